/*
 * Paints one cell of the upload table. For status 2 or 3, the dialog paints its status background;
 * for status 1, a spinner image is drawn first and the text is moved past it. The item's own text
 * is then drawn in black. The renderer handles no events and is never editable.
 */
package unnamed;

import com.alvavia.ac.ui.dialogs.FileUploadProgressDialog;

public final class UploadIconRenderer implements ColumnEditor {
	private FileUploadProgressDialog dialog;

	private UploadIconRenderer(FileUploadProgressDialog uploadProgressDialog) {
		this.dialog = uploadProgressDialog;
	}

	@Override
	public final void paint(MapItem item, TableColumn column, TreeList table, Canvas canvas, int t, int u) {
		FileUploadProgressDialog.UploadItem uploadItem = (FileUploadProgressDialog.UploadItem) item.node;
		Bounds bounds = new Bounds(t, u, column.width, table.getRowHeight());
		int x = t;
		if (uploadItem.status == 3 || uploadItem.status == 2) {
			this.dialog.paintStatus(canvas, uploadItem.status, bounds);
		}
		if (uploadItem.status == 1) {
			String spinnerImage = "artwork/spinner_12-14-14_sprite.png";
			Size imageSize = TextureCache.getSize(spinnerImage);
			// With t = 10, an indent of 4 and a 14-wide image, the spinner is drawn at 14 and the
			// text at 32; without the spinner the text starts at 14.
			t += table.getIndent();
			canvas.drawImage(spinnerImage, new Bounds(t, bounds.getCenteredTop(imageSize.height), imageSize.width, imageSize.height));
			x = t + imageSize.width;
		}
		canvas.setColor(GLColor.BLACK);
		canvas.setFontSize(table.getIconIndex());
		canvas.drawText(uploadItem.text, x + table.getIndent(), u, bounds.height);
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
	public UploadIconRenderer(FileUploadProgressDialog dialog, byte b) {
		this(dialog);
	}
}
