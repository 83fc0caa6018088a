/*
 * Builds the four input widgets for one row of the field-set editor from a stored field: a sorted
 * metric dropdown, an interface dropdown, a color dropdown and a custom-name box. All four are
 * disabled together when the flag passed in is true. If the stored field id resolves to a tagged
 * field, the row preselects that field's metric and interface.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet.FieldSetField;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FieldRow {
   ComboBox fieldSelect;
   ComboBox interfaceSelect;
   ComboBox colorSelect = new ComboBox();
   TextField customNameField;

   FieldRow(FieldSetField field, boolean enabled) {
      List fields = new ArrayList();
      MetaField[] allFields = DeviceTask.graphFields;

      // Only the first 22 entries of DeviceTask.graphFields are offered in the dropdown.
      for(int i = 0; i < 22; ++i) {
         MetaField mf = allFields[i];
         fields.add(new NamedValue2(mf.description, mf));
      }

      // Sorted so the list order follows NamedValue2's natural ordering rather than the array
      // order.
      Collections.sort(fields);
      this.fieldSelect = new ComboBox(fields);
      this.fieldSelect.setWidth(180);
      this.fieldSelect.setDisabled(enabled);
      this.fieldSelect.addChangeListener(new FieldChangeListener(this));
      this.colorSelect = new ComboBox(ColorPalette.COLOR_NAMES, ColorPalette.COLOR_INDEXES);
      this.colorSelect.selectByValue(Integer.valueOf(field.color));
      this.colorSelect.setWidth(90);
      this.colorSelect.setDisabled(enabled);
      this.customNameField = new TextField(field.customName == null?"":field.customName);
      this.customNameField.setWidth(100);
      this.customNameField.setDisabled(enabled);
      this.interfaceSelect = new ComboBox(DeviceMetaFields.ifLabels, DeviceMetaFields.ifNames);
      // Defaults the interface to the first item, so a new row starts with a selection.
      this.interfaceSelect.setSelectedItem(this.interfaceSelect.getItems().get(0));
      this.interfaceSelect.setWidth(90);
      this.interfaceSelect.setDisabled(enabled);
      // If the id does not resolve, the defaults stay; if the kind has no matching metric, the
      // interface is still selected by name.
      TaggedField f = TaggedFieldRegistry.getField(field.fieldId);
      if(f != null) {
         MetaField mf;
         if((mf = DeviceMetaFields.findByKind(f.kind)) != null) {
            this.fieldSelect.selectByValue(mf);
            // Interface options are adjusted for the metric before the stored interface is
            // selected, so the selection is made among that metric's options.
            DeviceConfigUtil.applyFieldOptions(this.interfaceSelect, mf);
         }

         this.interfaceSelect.selectByValue((Object) f.interfaceName);
      }

   }
}
