/*
 * Edits an integer metric value as a number plus a unit. addUnitsField picks a display unit, fills
 * the number text field and the unit chooser, and adds both to a container. getValue converts back
 * by multiplying the entered number by the chosen unit's divisor. validateInput should be checked
 * first, because getValue reads the text field as a float. For example, with units (till 1000,
 * divisor 1) and (till 1000000, divisor 1000), the value 2500 shows as "2.5" for a fractional unit
 * or "2" otherwise, and "2.5" converts back to 2500.
 */
package unnamed;

import com.alvavia.ac.statstracker.MetaField;

public final class MetaFieldEditor {
    private TextField nameField;
    private AutoCompleteField valueField;
    private MetaField field;

    /**
     * The field is remembered here because getValue looks up the units through it later.
     */
    public final GridBagProps addUnitsField(int value, MetaField f, Container2 c) {
        field = f;
        // the first unit whose limit lies above the value is used for display
        String[] valueAndUnit = null;
        // Units are scanned in list order, so they must be ordered by ascending till for the first
        // match to be the right scale.
        for (final SubUnit unit : f.units.subUnits) {
            if (value >= unit.till) {
                continue;
            }
            if (unit.fractional) {
                final float scaled = (float) value / unit.divisor;
                valueAndUnit = new String[]{SubUnitFormatter.decimalFormat.format(scaled), unit.name};
            } else {
                // Integer division truncates: 2500 with divisor 1000 shows as 2.
                valueAndUnit = new String[]{new StringBuilder().append(value / unit.divisor).toString(), unit.name};
            }
            break;
        }
        nameField = new TextField(valueAndUnit[0]);
        nameField.setWidth(50);
        valueField = new AutoCompleteField(f.units.getUnitNames());
        valueField.selectByValue((Object) valueAndUnit[1]);
        valueField.setWidth(200);
        final GridBagProps valueProps = c.addWithResult(nameField);
        final GridBagProps unitProps;
        (unitProps = c.addWithResult(valueField)).anchor = 2;
        // Returns the grid properties of the number field; the unit chooser is anchored with code
        // 2.
        return valueProps;
    }

    public final String validateInput() {
        if (nameField.isEmpty()) {
            nameField.select();
            return "Please, enter value";
        }
        if (!nameField.isFloat()) {
            nameField.select();
            return "Please, enter numeric value";
        }
        return null;
    }

    public final int getValue() {
        final SubUnitFormatter units = field.units;
        final float number = nameField.getFloatValue();
        final String unitName = (String) valueField.getSelectedValue();
        for (final SubUnit unit : units.subUnits) {
            if (unit.name.equals(unitName)) {
                // The product is truncated to int: 2.5 in a unit with divisor 1000 gives 2500.
                return (int) (number * unit.divisor);
            }
        }
        // -1 is returned when the selected unit name matches none of the sub-units.
        return -1;
    }
}
