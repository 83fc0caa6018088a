/*
 * Table model over a tag's items that labels each cell through the device the context finds for
 * the row's type.
 */
package unnamed;

import java.util.List;

final class DeviceIconList extends ColumnModel {
	private RestoreConfigEditor editor;

	DeviceIconList(RestoreConfigEditor editor, List items) {
		super(items);
		this.editor = editor;
	}

	@Override
	public final String getLabel(Object obj, String prop) {
		// Every row must be a BackupSettings, or the cast fails.
		return editor.context.getDeviceById(((BackupSettings)obj).type).getPropertyIcon(prop);
	}
}
