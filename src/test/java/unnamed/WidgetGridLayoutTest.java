package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WidgetGridLayoutTest {

	/** A widget of a fixed preferred size, so no canvas is needed to measure it. */
	private static final class Box extends Widget {
		private final Size size;

		Box(int width, int height) {
			size = new Size(width, height);
		}

		@Override
		public Size measure(Size available, Canvas canvas) {
			return new Size(size.width, size.height);
		}

		@Override
		public void draw(Canvas canvas) {
		}
	}

	private static String at(Widget w) {
		Bounds b = w.getBounds();
		return b.left + "," + b.top + " " + b.width + "x" + b.height;
	}

	@Test
	public void formRowsColumnsStretchFillAndAnchor() {
		Container2 form = new Container2();
		form.addImagePair(new Insets2(10), new Insets2(0));
		Box label = new Box(50, 20);
		Box field = new Box(100, 20);
		Box wide = new Box(30, 10);
		form.addWithResult(label).anchor = GridBagProps.EAST;
		form.addWithResult(field);
		GridBagProps wideCell = form.addWithResult(wide);
		wideCell.newRow = true;
		wideCell.spanX = 2;
		wideCell.fill = GridBagProps.X_STRETCH;
		wideCell.ipadX = GridBagProps.XY_STRETCH;

		// Preferred size: columns 50 + 100, rows 20 + 10, plus the 10 margin all round.
		Size preferred = form.measure(null, null);
		assertEquals(170, preferred.width);
		assertEquals(50, preferred.height);

		// 100 extra width goes to the two columns of the stretching cell, 50 each, and 40 extra
		// height to its row. The label sits at the right of its column; the spanning cell fills
		// both columns and stays centered in its 50 high row; the field is centered in its column.
		form.setBounds(0, 0, 270, 90);
		form.layout(null);
		assertEquals("60,10 50x20", at(label));
		assertEquals("135,10 100x20", at(field));
		assertEquals("10,50 250x10", at(wide));
	}

	/** A row spanning two columns that is wider than both widens the column holding the stretching list. */
	@Test
	public void spanningRowWidensTheStretchingColumn() {
		Container2 dialog = new Container2();
		dialog.addImagePair(new Insets2(0), new Insets2(0));
		Box list = new Box(0, 50);
		Box fields = new Box(200, 20);
		GridBagProps listCell = dialog.addWithResult(list);
		listCell.fill = GridBagProps.XY_STRETCH;
		listCell.ipadX = GridBagProps.XY_STRETCH;
		GridBagProps fieldsCell = dialog.addWithResult(fields);
		fieldsCell.newRow = true;
		fieldsCell.spanX = 2;

		dialog.setBounds(0, 0, 200, 70);
		dialog.layout(null);
		assertEquals("0,0 200x50", at(list));
		assertEquals("0,50 200x20", at(fields));
	}
}
