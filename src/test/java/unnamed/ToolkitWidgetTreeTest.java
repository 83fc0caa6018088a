package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Widget tree without a GL context: layout and measuring use AWT font metrics only.
 */
public class ToolkitWidgetTreeTest {
	private static final Canvas CANVAS = new Canvas(null, null, 400, 200);

	private static MouseClickEvent mouse(int type, Point p) {
		MouseClickEvent e = new MouseClickEvent();
		e.eventType = type;
		e.x = p.x;
		e.y = p.y;
		e.button = 1;
		return e;
	}

	/** Sends the events the way the canvas does: to the widget under the pointer. */
	private static void click(Widget root, Point p) {
		for (int type : new int[] { 20, 22 }) {
			root.findTargetAt(p).dispatchEvent(mouse(type, p));
		}
	}

	@Test
	public void clickReachesTheListenerOfTheButtonUnderThePointer() {
		final List<Object> clicked = new ArrayList<Object>();
		ActionListener2 listener = new ActionListener2() {
			@Override
			public void onAction(ActionEvent2 event) {
				clicked.add(event.source);
			}
		};
		Container2 dialog = new Container2();
		dialog.addImagePair(new Insets2(5), new Insets2(2));
		dialog.addWithResult(new TextBlock("Delete the selected devices?")).spanX = 2;
		Button2 ok = new Button2("OK", listener);
		Button2 cancel = new Button2("Cancel", listener);
		dialog.addWithResult(ok).newRow = true;
		dialog.addWithResult(cancel);
		dialog.setBounds(0, 0, 400, 200);
		dialog.layout(CANVAS);

		assertTrue(cancel.getBounds().left >= ok.getBounds().getRight());
		assertEquals(ok.getBounds().top, cancel.getBounds().top);

		click(dialog, cancel.getBounds().getCenterPoint());
		click(dialog, new Point(399, 199));
		assertEquals(1, clicked.size());
		assertSame(cancel, clicked.get(0));

		click(dialog, ok.getBounds().getCenterPoint());
		assertSame(ok, clicked.get(1));
	}

	@Test
	public void singleClickSwitchesTabs() {
		TabBar bar = new TabBar();
		TabItem diagram = bar.addItem("Diagram");
		TabItem map = bar.addItem("Map");
		bar.select(diagram);
		bar.setBounds(0, 0, 400, 30);
		bar.layout(CANVAS);

		click(bar, map.getBounds().getCenterPoint());
		assertTrue(map.isDisabled());
		assertFalse(diagram.isDisabled());
	}

	/** A tab's button covers its whole tab, so a click anywhere on the tab picks it (Tasks drawer filters). */
	@Test
	public void clickAnywhereOnATabStripTabSelectsIt() {
		TabStrip tabs = new TabStrip(100);
		Button2 running = tabs.addTab("Running", false);
		Button2 scheduled = tabs.addTab("Scheduled", false);
		tabs.selectTab(running);
		tabs.setBounds(0, 0, 114, 300);
		tabs.layout(CANVAS);

		Bounds tab = scheduled.getParent().getBounds();
		assertEquals(tab.width, scheduled.getBounds().width);
		click(tabs, new Point(tab.getRight() - 5, tab.top + tab.height / 2));
		assertTrue(((TabButton) scheduled.getParent()).selected);
		assertFalse(((TabButton) running.getParent()).selected);
	}

	/** An auto-complete list is as wide as its widest row, whatever the number of rows. */
	@Test
	public void aListIsAsWideAsItsWidestRow() {
		int one = new ListBox(Arrays.asList("192.168.1.20"), null).measure(null, CANVAS).width;
		int three = new ListBox(Arrays.asList("ap", "192.168.1.20", "sw"), null).measure(null, CANVAS).width;
		assertEquals(one, three);
	}

	/** A tab folder without tabs, new or after its last tab is removed, is laid out and hit-tested. */
	@Test
	public void aTabFolderWithoutTabsIsLaidOut() {
		TabFolder folder = new TabFolder();
		folder.setBounds(0, 0, 400, 200);
		folder.layout(CANVAS);
		Container2 log = new Container2();
		folder.addTab(log, "Log");
		folder.removeTab(log);
		folder.layout(CANVAS);
		assertSame(folder, folder.findTargetAt(new Point(200, 100)));
	}
}
