/*
 * Edits one property comparison as a row of widgets: a metric chooser, optional qualifier and
 * averaging selectors, an operator chooser, and a value given as text, as a label, or as a number
 * with a sub-unit. The populate methods read propName, opCode and valueStr into widgets.
 * attachWidgets lays the widgets out, and saveExpression writes them back in the same formats.
 * setMetricField resets the expression to defaults for a newly chosen metric and rebuilds the
 * view.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final 
class PropValueEditor extends ExpressionControlPanel {

    private AutoCompleteField qualifierSelector;
    private AutoCompleteField averagingSelector;
    private AutoCompleteField wirelessModeSelector;
    private AutoCompleteField unitSelector;

    private SubUnitFormatter units;

    private MetaField metaField;

    @Override
    public final void buildView() {
        // Clearing every optional widget first means only those the populate methods recreate for
        // the current expression get attached, so selectors from a previous metric cannot linger.
        qualifierSelector = null;
        averagingSelector = null;
        wirelessModeSelector = null;
        unitSelector = null;
        textField = null;
        metaField = null;
        units = null;
        super.buildView();
    }

    @Override
    protected final void createWidgets() {
        super.createWidgets();
    }

    @Override
    protected final void attachWidgets() {
    	// items is rebuilt in the same order as the added widgets but holds only the ones the user
    	// can change; fixed text blocks are left out.
    	items.clear();
        add(firstButton);
        items.add(firstButton);
        if (qualifierSelector != null) {
        	// A qualifier with a single option is shown as fixed "@label" text instead of a
        	// selector, and the same holds for a single sub-unit below.
        	if(qualifierSelector.getItems().size() == 1) {
                add(new TextBlock("@"+qualifierSelector.getItems().get(0).label));
        	}else {
	            add(new TextBlock("@"));
	            add(qualifierSelector);
	            items.add(qualifierSelector);
        	}
        }
        if (averagingSelector != null) {
            add(new TextBlock("~"));
            add(averagingSelector);
            items.add(averagingSelector);
        }
        add(secondButton);
        items.add(secondButton);
        if (textField != null) {
            if (units.flagged) {
                add(new TextBlock("-"));
            }
            add(textField);
            items.add(textField);
        }
        if (wirelessModeSelector != null) {
            add(wirelessModeSelector);
            items.add(wirelessModeSelector);
        }
        if (unitSelector != null) {
        	if(unitSelector.getItems().size() == 1) 
        		add(new TextBlock(unitSelector.getItems().get(0).label));
        	else {
        		add(unitSelector);
        		items.add(unitSelector);
        	}
        }
    }

    @Override
    protected final void populateFirst() {
        String name = null;
        String qualifier = null;
        String averaging = null;
        // Delimiters come back as tokens, so "m@q~a" yields name "m", qualifier "q" and averaging
        // "a". propName must start with a name and every '@' or '~' must be followed by text, or
        // nextToken throws NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(expression.propName, "@~", true);
        name = tokenizer.nextToken();
        while (tokenizer.hasMoreTokens()) {
            String token;
            if ((token = tokenizer.nextToken()).equals("@")) {
                qualifier = tokenizer.nextToken();
            } else if (token.equals("~")) {
                averaging = tokenizer.nextToken();
            }
        }

        List choices = new ArrayList();

        List displayChoices = DeviceMetaFields.getDisplayChoices();
        for (Iterator i = displayChoices.iterator(); i.hasNext(); ) {
            NamedValue2 nv;
            // Five device fields are kept out of the metric choices offered here.
            if ((nv = (NamedValue2) i.next()).value != DeviceMetaFields.apMac.name &&
                    nv.value != DeviceMetaFields.remoteMac.name &&
                    nv.value != DeviceMetaFields.operation.name &&
                    nv.value != DeviceMetaFields.deviceAddedTime.name &&
                    nv.value != DeviceMetaFields.pingLatency.name) {
                choices.add(nv);
            }
        }

        metaField = DeviceMetaFields.findByName(name);
        units = metaField.units;

        // While firstButton is active, as after setMetricField makes it activeItem, its items and
        // CommitAction listener are not set again.
        if(!isActive(firstButton)) {
            firstButton.setItemsFromPairs(choices);
            firstButton.selectByValue(name);
        }

        if (qualifier != null) {
            qualifierSelector = new AutoCompleteField();
            DeviceConfigUtil.applyFieldOptions(qualifierSelector, metaField);
            qualifierSelector.selectByValue(qualifier);
            qualifierSelector.setListener(this);
            qualifierSelector.setPopupHeight(500);
            qualifierSelector.withChangeListener(new RefreshAction2(this));
        }
        if (averaging != null) {
            averagingSelector = new AutoCompleteField(DeviceMetaFields.averagingLabels);
            averagingSelector.selectByValue(averaging);
            averagingSelector.setListener(this);
            averagingSelector.setPopupHeight(500);
            averagingSelector.withChangeListener(new ReloadAction(this));
        }
        if(!isActive(firstButton))
            firstButton.withChangeListener(new CommitAction(this));
        expression.setType(units);
    }

    public final void saveExpression() {
        // Rebuilds propName in the layout populateFirst parses: metric "m", qualifier "q" and
        // averaging "a" give "m@q~a".
        String property = (String) firstButton.getSelectedValue();
        if (qualifierSelector != null) {
            property += "@" + qualifierSelector.getSelectedValue();
        }
        if (averagingSelector != null) {
            property += "~" + averagingSelector.getSelectedValue();
        }
        String value;
        // Without a label selector, textField must exist. Example: text " 5 " with flagged units
        // and sub-unit "u" selected gives "-5u".
        if (wirelessModeSelector != null) {
            value = (String) wirelessModeSelector.getSelectedValue();
        } else {
            value = textField.getText().trim();
            if (units.flagged) {
                value = "-" + value;
            }
            if (unitSelector != null) {
                value += unitSelector.getSelectedValue();
            }
        }
        expression.propName = property;
        expression.opCode = (String) secondButton.getSelectedValue();
        expression.valueStr = value;
    }

    public final void setMetricField() {
        activeItem = firstButton;
        MetaField metaField = DeviceMetaFields.findByName((String) firstButton.getSelectedValue());
        String propName = metaField.name;
        String valueStr = "";
        // Metrics with network interfaces get a default qualifier: value 3 picks lanIf, 2 picks
        // wlanIf, and any other value picks the first entry of ifNames.
        if (metaField.hasNetworkInterfaces()) {
            if (metaField.applicableNetworkInterfaces == 3)
                propName += "@" + DeviceMetaFields.lanIf;
            else if (metaField.applicableNetworkInterfaces == 2)
                propName += "@" + DeviceMetaFields.wlanIf;
            else
                propName += "@" + DeviceMetaFields.ifNames[0];
        }
        // Numeric metrics without labels that support averaging start at "~current", so
        // populateFirst will create an averaging selector.
        if (metaField.units.useValues && !metaField.units.hasLabels() && metaField.supportsAveraging) {
            propName += "~current";
        }
        // Flagged numeric units start at "-1" and other numeric ones at "1". Labels then override
        // this with the first label; otherwise the first sub-unit name is appended, e.g. "1" plus
        // "u" gives "1u".
        if (metaField.units.useValues) {
            valueStr = metaField.units.flagged ? "-1" : "1";
        }
        if (metaField.units.hasLabels()) {
            valueStr = metaField.units.labels[0];
        } else if (metaField.units.hasSubUnits()) {
            valueStr += metaField.units.subUnits[0].name;
        }
        // The expression is updated before buildView so the populate methods parse the new
        // defaults instead of the old metric's values.
        expression.propName = propName;
        expression.setType(metaField.units);
        expression.valueStr = valueStr;
        expression.opCode = "=";
        parent.invalidate();
        buildView();
    }

    @Override
    protected final void populateTextField() {
        // Surrounding single quotes are stripped, so the default "''" becomes an empty string; a
        // quoted value needs at least two characters or substring throws.
        String value = expression.valueStr;
    	if(value.startsWith("'"))
    		value = value.substring(1,value.length()-1);
        // Labelled units replace the text field with a selector and return early, so no sub-unit
        // or sign handling applies.
        if (units.hasLabels()) {
            textField = null;
            wirelessModeSelector = null;
            // For the wlanOpMode kind only the names at indices 3 and 2 are offered, and a stored
            // name at index 0 is shown as the one at index 3 so that it matches an offered item.
            if (metaField.kind == DeviceMetaFields.wlanOpMode.kind) {
                String[] wlans = {Device.WMODE_NAMES[3], Device.WMODE_NAMES[2]};
                wirelessModeSelector = new AutoCompleteField(wlans);
                if (value.equals(Device.WMODE_NAMES[0])) {
                    value = Device.WMODE_NAMES[3];
                }
            } else {
                wirelessModeSelector = new AutoCompleteField(units.labels);
            }
            wirelessModeSelector.selectByValue(value);
            wirelessModeSelector.setListener(this);
            wirelessModeSelector.setPopupHeight(500);
            wirelessModeSelector.withChangeListener(new ResetAction(this));
            return;
        }
        if (units.hasSubUnits()) {
            unitSelector = new AutoCompleteField(units.getUnitNames());
            unitSelector.setListener(this);
            unitSelector.setPopupHeight(500);
            // The first sub-unit whose name ends the value wins and is cut off, e.g. "5u" becomes
            // "5" with "u" selected; if none matches, nothing is selected here.
            for (SubUnit subUnit : units.subUnits) {
                if (value.endsWith(subUnit.name)) {
                    value = value.substring(0, value.length() - subUnit.name.length());
                    unitSelector.selectByValue(subUnit.name);
                    break;
                }
            }
            unitSelector.withChangeListener(new RevertAction(this));
        }
        // A leading '-' is dropped for flagged units because saveExpression adds it back from
        // units.flagged.
        if (metaField.units.useValues) {
            if (metaField.units.flagged && value.startsWith("-")) {
                value = value.substring(1);
            }
            textField.setDisabled(false);
        }
        // Needs textField to have been created beforehand; this method only fills it.
        textField.setText(value);
        textField.withChangeListener(new ClearAction(this));
    }

    @Override
    protected final void populateSecond() {
    	// Numeric operators need values plus a non-null subUnits array, enum operators need values
    	// alone, and anything else gets string operators.
    	if(metaField.units.useValues && metaField.units.subUnits != null)
            secondButton.setItemsFromArray(PropValueExpression.NUMERIC_OPERATIONS);
    	else if(metaField.units.useValues)
            secondButton.setItemsFromArray(PropValueExpression.ENUM_OPERATIONS);
    	else
            secondButton.setItemsFromArray(PropValueExpression.STRING_OPERATIONS);
    	secondButton.invalidate();
        // The stored opCode is selected only after the operator list is set, so it can match an
        // item.
        secondButton.selectByValue(expression.opCode);
        secondButton.withChangeListener(new DiscardAction(this));
    }

}
