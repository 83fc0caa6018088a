package unnamed;

import static org.junit.Assert.assertEquals;

import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.PropView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeviceListColumnsPanelTest {

	/** A field added on the Device List tab is chosen in its Field cell, which the column's edit guard paints and handles. */
	@Test
	public void addedRowTakesTheFieldPickedInItsFieldCell() {
		if (!BinarySerializer.isRegistered(21)) {
			ModelTypeRegistry.registerModelTypes();
		}
		int[] ids = { 8000 };
		// the server answers field ids only
		ReportingSettingsPageTest.becomeWindowClient(new ClientSession((DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DeviceService.class }, (p, m, a) -> ++ids[0]), null, false));
		List<ItemView> views = new ArrayList<ItemView>();
		views.add(new ColPropView(DeviceMetaFields.hostname.name, 170));
		DeviceListColumnsPanel panel = new DeviceListColumnsPanel(views, " Control View", false);

		new AddItemAction(panel, ColPropView.class).onAction(null);
		PropView added = (PropView) panel.items.get(panel.items.size() - 1);
		MapItem row = new MapItem();
		row.node = added;
		TableColumn fieldColumn = panel.table.findColumn(PropView.PROP_NAME);
		ComboBox fields = (ComboBox) ((StateGuard) fieldColumn.renderer).createEditor(row, fieldColumn, "");
		fields.selectByValue(DeviceMetaFields.memFree.name);
		fields.fireChange(new ActionEvent2(fields));
		assertEquals(DeviceMetaFields.memFree.name, added.propName);
	}
}
