/*
 * Chart view that tears down and rebuilds its layout on every updateNodes call. The layout is a
 * menu row with an optional zoom slider, a PlotSetup plot, an optional legend of field toggles
 * and, when maximized, a Close bar. Display choices are read from user settings under keyPrefix,
 * and the pause, zoom and legend state lives in fields inherited from StatsChartView. The listener
 * classes it creates send clicks, chart zooms and menu choices back into it.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.tree.Node;

import java.util.HashMap;
import java.util.List;

public class StatsChartPanel extends StatsChartView {

	private ChartTimeRangePanel timeline;
	private ContextMenuButton optionsMenu;
	private PlayPauseButton legendToggle;

	public StatsChartPanel(String prefix) {
		super(prefix);
	}

	@Override
	protected StatsChartView copy() {
		StatsChartPanel panel = new StatsChartPanel(keyPrefix);
		panel.copyStateFrom(this);
		return panel;
	}

	/**
	 * updateNodes checks optionsMenu for null, so an override may leave it unset.
	 */
	protected void createOptionsMenu() {
		optionsMenu = new ContextMenuButton();
		optionsMenu.setText("chart options menu");
		optionsMenu.addChangeListener(new OptionsMenuAction(this));
	}

	@Override
	public final void updateNodes(List<Node> nodes, Boolean showZoom) {
		this.nodes = nodes;

		// Old children are disposed before anything is added, so each call starts from an empty
		// panel.
		relayout();
		disposeChildren();
		showLegends = MainController.getInstance()
				.getUserSettingOr(keyPrefix + "cp_sl", true);
		// A null showZoom falls back to the saved setting, which defaults to true.
		showZoomSlider = showZoom != null ? showZoom : MainController
				.getInstance().getUserSettingOr(keyPrefix + "cp_ss", true);
		// Hidden fields are keyed by field id as a string.
		hiddenFields = MainController.getInstance()
				.getUserSettingOr(keyPrefix + "cp_hp",
						new HashMap());
		loadSelectedFieldSet();

		addBox(1, 0);

		createOptionsMenu();

		// The range panel exists only with the slider, which is why the later bind is guarded by
		// the same test.
		if (showZoomSlider) {
			Container2 menuGroup = new Container2();
			menuGroup.addBox(0, 0);

			timeline = new ChartTimeRangePanel();
			GridBagProps timelineCell = menuGroup.addWithResult(timeline);
			timelineCell.fill = 1;
			timelineCell.ipadX = 1;
			timelineCell.insetRight = 60;
			if (optionsMenu != null) {
				menuGroup.addWithResult(optionsMenu).insetRight = 15;
			}

			GridBagProps menuCell = addWithResult(menuGroup);
			menuCell.fill = 1;
			menuCell.ipadX = 1;
			menuCell.insetLeft = 15;
		} else {
			Container2 menuGroup = new Container2();
			menuGroup.setLayout(new AttachmentLayout());
			if (optionsMenu != null) {
				menuGroup.addWithValue(optionsMenu, new AttachmentData(8));
			}
			GridBagProps menuCell = addWithResult(menuGroup);
			menuCell.fill = 1;
			menuCell.ipadX = 1;
		}

		int deviceCount = 0;
		int otherCount = 0;
		Device foundDevice = null;
		// Counts devices, and separately those that are not stress-test nodes; the plot gets
		// single-device mode only when both counts are 1. For [group, devA] with devA not a
		// stress-test node both counts are 1; if devA were a stress-test node the second count
		// would be 0.
		for (Node node : nodes) {
			if (node.isDevice()) {
				deviceCount = deviceCount + 1;
				Device device = (Device) node;
				foundDevice = device;
				if (!device.isStresstestNode()) {
					otherCount = otherCount + 1;
				}
			}
		}

		boolean isSingle = deviceCount == 1 && otherCount == 1;
		// The single device is the one found in the loop above, wherever it sits in the list.
		Device singleDevice = isSingle ? foundDevice : null;

		plot = new PlotSetup(this, isSingle, singleDevice);
		plot.addPlugin(new PlotListener(this));
		plot.setLayout(new AttachmentLayout());

		if (tracking) {
			legendToggle = new PlayPauseButton();
			legendToggle.withChangeListener(new LegendListener(this));
			plot.addWithValue(legendToggle, new AttachmentData(8));
		}

		// With pausing enabled, the toggle shows stopped and the plot accepts input only while
		// paused. Otherwise the toggle shows playing and the plot never accepts input.
		if (pauseEnabled) {
			if (tracking)
				legendToggle.setPlaying(false);
			plot.setInteractive(!paused);
		} else {
			if (tracking)
				legendToggle.setPlaying(true);
			plot.setInteractive(false);
		}

		plot.applyEnabled(true);
		plot.setLabelsEnabled(true);
		plot.enableMark(true);
		plot.scrollOffset = dataSource.getScrollOffset();
		if (!Component.debugEnabled)
			plot.setHighlightColor(new GLColor(0.2f, 0.2f, 0.2f, 0.5f));

		GridBagProps plotCell = addWithResult(plot);
		plotCell.newRow = true;
		plotCell.ipadX = 3;
		plotCell.fill = 3;

		// The window starts 60 * 3 clock units before now. Its width comes from timeOffset when
		// pausing is off or the chart is paused, and the saved zoom level (default 0.05) is
		// applied last.
		TimeScale timeScale = new TimeScale(Clock.now() - 60 * 3,
				Clock.now());
		if (!pauseEnabled || paused)
			timeScale.setZoomFromWidth(timeOffset);
		timeScale.resetTargetSlope(0);
		timeScale.setZoomLevel(MainController.getInstance().getUserSettingOr(
				keyPrefix + "cp_zm", 0.05f));
		plot.setTimeScale(timeScale);

		if (showZoomSlider) {
			timeline.bind(plot);
		}

		List<FieldSet.FieldSetField> fields = collectFields(selectedFieldSet);

		Container2 legendGroup = null;
		if (showLegends) {
			legendGroup = new Container2();
			legendGroup.addImagePair(new Insets2(0), new Insets2(0, 4, 0, 4));
			// Legend items start hidden for the field ids saved in hiddenFields.
			for (FieldSet.FieldSetField field : fields) {
				ChartLegendItem legendItem = new ChartLegendItem(
						getFieldLabel(field),
						ColorPalette.COLORS[field.color],
						hiddenFields.containsKey(field.fieldId + ""));
				legendItem.withChangeListener(new FieldToggleListener(this,
						field));
				legendGroup.addWithResult(legendItem);
			}
		}

		addFieldSeries(fields, timeScale);

		// The legend is added after the plot on a new row, so it sits below the plot.
		if (showLegends) {
			GridBagProps legendCell = addWithResult(legendGroup);
			legendCell.anchor = 3;
			legendCell.insetTop = 4;
			legendCell.newRow = true;
			legendCell.insetLeft = 5;
		}

		if (maximized) {
			GridBagProps closeCell = addWithResult(new SegmentedButtonBar().addButton("Close",
					new CloseAction2(this)));
			closeCell.newRow = true;
			closeCell.ipadX = 1;
			closeCell.fill = 1;
		}

		// Registers the new plot with the controller after each rebuild.
		MainController.getInstance().setChartPanel(plot);
	}

	@Override
	public final void buildChart(List<Node> node) {
		// Null lets updateNodes use the saved zoom slider setting.
		updateNodes(node, (Boolean) null);
	}

	@Override
	public final void showOptionsMenu() {
		final Menu menuList = new Menu();
		for (final FieldSet set : dataSource.getFieldSets()) {
			menuList.addItemByPath(set.getNodeName(), null,
					new FieldSetSelectAction(this, set)).setChecked(
					set == selectedFieldSet);
		}

		menuList.addEmptyItem();

		menuList.addItemByPath("Show Legends", null, new LegendsToggleAction(this))
				.setChecked(showLegends);
		menuList.addItemByPath("Show Device Events", null,
				new DeviceEventsToggleAction(this)).setChecked(showDeviceEvents);
		if (!maximized) {
			menuList.addItemByPath("Maximize Plot Area", null,
					new MaximizeListener(this));
		}
		menuList.showAt(optionsMenu, 0);
	}

	@Override
	protected final void updatePauseIcon(boolean b) {
		if (legendToggle != null) {
			legendToggle.setPlaying(paused);
		}
	}

}
