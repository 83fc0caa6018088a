package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;
import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog$UploadItem;

public final class UploadItemRenderer implements ColumnEditor {
	private FileUploadProgressDialog dialog;

	private UploadItemRenderer(FileUploadProgressDialog uploadProgressDialog) {
		this.dialog = uploadProgressDialog;
	}

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList table, Canvas canvas, int t, int u) {
		// Item values in this table must be upload items, or the cast fails.
		FileUploadProgressDialog$UploadItem uploadItem = (FileUploadProgressDialog$UploadItem) item.value;
		Bounds bounds = new Bounds(t, u, column.width, table.getRowHeight());
		// Status codes 2 and 3 get a status painting behind the text; other codes draw only the
		// text.
		if (FileUploadProgressDialog$UploadItem.getStatus(uploadItem) == 3 || FileUploadProgressDialog$UploadItem.getStatus(uploadItem) == 2) {
			FileUploadProgressDialog.paintStatus(this.dialog, canvas, FileUploadProgressDialog$UploadItem.getStatus(uploadItem), bounds);
		}
		canvas.setColor(GLColor.BLACK);
		canvas.setFontSize(table.getIconIndex());
		canvas.drawText(table.getCellText(item, column), t + table.getIndent(), u, bounds.height);
	}

	@Override
	public final boolean isCellEditable(BaseEvent event, MapItem item, TableColumn column) {
		return false;
	}

	@Override
	public final boolean isSelectable(MapItem item) {
		return false;
	}

	/**
	 * The byte argument is ignored and only makes this constructor callable from outside.
	 */
	public UploadItemRenderer(FileUploadProgressDialog dialog, byte b) {
		this(dialog);
	}
}
