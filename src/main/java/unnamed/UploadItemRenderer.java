/*
 * Paints one non-editable cell of the upload table. Rows with status 2 or 3 first get the dialog's
 * status painting, then the table's cell text for this column is drawn in black after the indent.
 * Unlike UploadIconRenderer, it draws no spinner and takes its text from the table rather than
 * from the item.
 */
package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;

public final class UploadItemRenderer implements ColumnEditor {
	private FileUploadProgressDialog dialog;

	private UploadItemRenderer(FileUploadProgressDialog uploadProgressDialog) {
		this.dialog = uploadProgressDialog;
	}

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList table, Canvas canvas, int t, int u) {
		FileUploadProgressDialog.UploadItem uploadItem = (FileUploadProgressDialog.UploadItem) item.node;
		Bounds bounds = new Bounds(t, u, column.width, table.getRowHeight());
		if (uploadItem.status == 3 || uploadItem.status == 2) {
			this.dialog.paintStatus(canvas, uploadItem.status, bounds);
		}
		canvas.setColor(GLColor.BLACK);
		canvas.setFontSize(table.getIconIndex());
		canvas.drawText(table.getCellText(item, column), t + table.getIndent(), u, bounds.height);
	}

	@Override
	public final boolean handleEvent(BaseEvent event, MapItem item, TableColumn column) {
		return false;
	}

	@Override
	public final boolean isEditable(MapItem item) {
		return false;
	}

	/**
	 * The byte argument is ignored; this is the public way to build the renderer.
	 */
	public UploadItemRenderer(FileUploadProgressDialog dialog, byte b) {
		this(dialog);
	}
}
