package com.alvavia.ac.ui.dialogs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alvavia.ac.ui.panels.UIUtils;

import unnamed.Bounds;
import unnamed.Button2;
import unnamed.Canvas;
import unnamed.ColumnModel;
import unnamed.Dialog;
import unnamed.GLColor;
import unnamed.GridBagProps;
import unnamed.PropertyDescriptor;
import unnamed.PropertySource;
import unnamed.Size;
import unnamed.TableColumn;
import unnamed.TreeList;
import unnamed.UploadCancelListener;
import unnamed.UploadIconRenderer;
import unnamed.UploadItemRenderer;

/**
 * Lists the firmware files being uploaded with each one's state: 0 waiting, 1 uploading, 2 done,
 * 3 failed. The button cancels the uploads, or closes the dialog once nothing is uploading.
 */
public final class FileUploadProgressDialog extends Dialog {

	public final List<UploadItem> items = new ArrayList<UploadItem>();
	public volatile boolean canceled;
	public Button2 actionButton;
	private TreeList list;

	public FileUploadProgressDialog() {
		super("Firmware Upload");
		list = new TreeList(new ColumnModel<UploadItem>(items));
		TableColumn file = list.addColumn(new TableColumn("text", "File", 420));
		file.renderer = new UploadIconRenderer(this, (byte) 0);
		TableColumn status = list.addColumn(new TableColumn("statusText", "Status", 220));
		status.renderer = new UploadItemRenderer(this, (byte) 0);
		GridBagProps props = addWithResult(UIUtils.decorateList(list));
		props.fill = props.ipadX = GridBagProps.XY_STRETCH;
		actionButton = new Button2("Cancel", new UploadCancelListener(this));
		addWithResult(actionButton).newRow = true;
	}

	public final void setItemStatus(UploadItem item, int status, String text) {
		item.status = status;
		item.statusText = text;
		list.invalidate();
		requestRedraw();
	}

	public final boolean isUploading() {
		for (UploadItem item : items) {
			if (item.status == 1) return true;
		}
		return false;
	}

	/**
	 * Done (2) and failed (3) rows get their icon at the left of the cell.
	 */
	public final void paintStatus(Canvas canvas, int status, Bounds bounds) {
		String icon = status == 2 ? "artwork/task_succ_icon.png" : "artwork/new_alert_critical_20.png";
		Size size = Canvas.getImageSize(icon);
		canvas.setColor(GLColor.WHITE);
		canvas.drawImage(icon, new Bounds(bounds.left, bounds.getCenteredTop(size.height), size.width, size.height));
	}

	/**
	 * One file of the upload, numbered from 1.
	 */
	public final class UploadItem implements PropertySource {
		public final String text;
		public final int number;
		public int status;
		public String statusText = "Waiting";

		public UploadItem(String text, int number) {
			this.text = text;
			this.number = number;
		}

		@Override
		public final Object getProperty(String name) {
			return "statusText".equals(name) ? statusText : "number".equals(name) ? (Object) number : text;
		}

		@Override
		public final String getPropertyAsText(String name) {
			return String.valueOf(getProperty(name));
		}

		@Override
		public final boolean hasProperty(String name) {
			return "text".equals(name) || "statusText".equals(name) || "number".equals(name);
		}

		@Override
		public final String getPropertyIcon(String name) {
			return null;
		}

		/**
		 * Rows are changed only through setItemStatus.
		 */
		@Override
		public final void setProperty(String name, Object value) {
			throw new UnsupportedOperationException(name);
		}

		@Override
		public final Comparator createComparator(String name) {
			return null;
		}

		@Override
		public final PropertyDescriptor getDescriptor(String name) {
			return null;
		}
	}
}
