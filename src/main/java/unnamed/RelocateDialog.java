/*
 * Lets the user choose a new location for a list of nodes, either by searching addresses or by
 * typing latitude and longitude. buildContent wipes and rebuilds every widget for the current mode
 * and wires small listener classes that call back into the package-visible fields here.
 * buildResultsView redraws only the results area after a search. confirmRelocation validates the
 * choice, fills target (and selectedLocation in address mode), closes the dialog and fires a
 * change event. Listeners can then read target together with confirmed and includeSubBranches. The
 * last search text and results are static, so a new dialog starts with them.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

public final class RelocateDialog extends Dialog {
	private List<Node> nodes;

	TextField searchField;
	ComboBox modeSelector, subBranchSelector;
	private Container2 locationPanel;
	private TextField latitudeField, longitudeField;
	TruncatedLabel messageLabel;

	EarthPoint target;
	NamedLocation selectedLocation;
	boolean confirmed;
	private Button2 searchButton;
	private TreeList resultsTable;

	boolean includeSubBranches;

	/**
	 * Null means no search has run and is shown as an empty table without a message; an empty list
	 * means a search found nothing.
	 */
	List<NamedLocation> results;

	/**
	 * Current input mode, MODE_ADDRESS or MODE_GPS, read by buildContent and confirmRelocation.
	 */
	int mode;

	private static final int MODE_ADDRESS = 1;
	private static final int MODE_GPS = 2;

	// last search and its results, kept across dialog instances and shown again on reopening
	static String lastSearchText = "";
	static List<NamedLocation> lastResults = null;

	public RelocateDialog(List<Node> nodes2) {
		super("Relocate " + nodes2.size() + " node(s)");
		this.nodes = nodes2;
	}

	@Override
	protected final void initStyle() {
		super.initStyle();
		applyNoMarginSkin();
		applyEnabled(true);
		enableResizing(true);
		this.setMinSize(new Size(750, 500));

		// These defaults must be set before buildContent, which reads mode and includeSubBranches
		// to build and preselect the widgets.
		this.mode = MODE_ADDRESS;
		this.includeSubBranches = false;

		buildContent();
	}

	/**
	 * Runs again on every mode change, so it clears the previous choice and recreates every child,
	 * including the mode selector itself.
	 */
	final void buildContent() {
		this.disposeChildren();
		this.addImagePair(new Insets2(5,0,0,0), new Insets2(0));
		modeSelector = new ComboBox(new String[]{"Address", "GPS Coordinates"}, new Object[]{MODE_ADDRESS, MODE_GPS});
		modeSelector.selectByValue(mode);
		modeSelector.addChangeListener(new ModeChangeListener(this));
		selectedLocation = null;
		target = null;

		if (mode == MODE_ADDRESS) {
			this.results = lastResults;

			searchButton = new Button2("Search", new SearchListener(this));
			addWithResult(new ChildGroup(5,
					modeSelector,
					searchField = new TextField(lastSearchText),
					searchButton))
					.selfNewRow().selfAnchorRight().selfInsetBottom(10).selfInsetLeft(10);
			searchField.setWidth(220);

			locationPanel = new Container2();
			buildResultsView();
			addWithResult(locationPanel).selfNewRow().selfFillBoth().selfExpand();

			// The text is selected so that typing replaces the previous search, and focus goes to
			// the field.
			searchField.selectAll();
			searchField.addTouchListener(searchButton);
			searchField.select();
		} else {
			// coordinates panel
			final Container2 c = new Container2();
			c.addImagePair(new Insets2(0), new Insets2(5));
			c.addWithResult(modeSelector).selfNewRow().selfAnchorCenter().selfInsetBottom(10);

			c.addLabel("Latitude").selfAnchorLeft();
			c.addWithResult(latitudeField = (TextField) new TextField("").setWidth(100))
					.selfAnchorRight();

			c.addLabel("").selfNewRow();

			c.addLabel("Longitude").selfAnchorLeft();
			c.addWithResult(longitudeField = (TextField) new TextField("").setWidth(100))
					.selfAnchorRight();

			addWithResult(c).selfNewRow().selfExpandHorizontal().selfFillVertical();
			addLabel("").selfNewRow().selfFillBoth().selfExpand();
			c.addLabel("").selfNewRow();

			c.addLabel("Relocate " + nodes.size() + " node(s)");

			c.addWithResult(buildSubBranchSelector());

			latitudeField.select();
		}

		// The Relocate button confirms through CancelListener2, which passes showOnMap false; Show
		// on the Map passes true.
		final Button2 relocate = new Button2("Relocate", new CancelListener2(this));
		relocate.setStyle(1);
		SegmentedButtonBar bar = new SegmentedButtonBar()
				.addButton("Cancel", 50)
				.addButton("Show on the Map", new ShowOnMapListener(this));
		bar.add(relocate);
		addWithResult(bar).selfNewRow().selfFillBoth();
	}

	/**
	 * Each call replaces subBranchSelector, so SubBranchToggleListener reads whichever selector
	 * was built last; the selector starts on the current includeSubBranches value.
	 */
	private ComboBox buildSubBranchSelector() {
		subBranchSelector = new ComboBox(new String[]{"with sub-branches", "without sub-branches"}
				, new Object[]{true, false})
				.selectByValue(includeSubBranches);
		subBranchSelector.setWidth(155);
		subBranchSelector.addChangeListener(new SubBranchToggleListener(this));
		return subBranchSelector;
	}

	void buildResultsView() {
		locationPanel.disposeChildren();
		locationPanel.addImagePair(new Insets2(0), new Insets2(0));

		resultsTable = new TreeList();
		// Null results become an empty list for the table model.
		resultsTable.setModel(new ColumnModel(results == null ? new ArrayList<NamedLocation>() : results));
		resultsTable.setRowClickable(true);
		resultsTable.setDragEnabled(true);
		resultsTable.setMultiSelectable(false);
		resultsTable.addColumn(new TableColumn("displayName", "Locations Found", 360).selfSortable());
		resultsTable.addColumn(new TableColumn("type", "Type", 80));
		resultsTable.addColumn(new TableColumn("country", "Country", 80));
		resultsTable.addColumn(new TableColumn("state", "State", 80));
		resultsTable.addColumn(new TableColumn("county", "County", 80));
		resultsTable.addColumn(new TableColumn("city", "City", 80));
		resultsTable.addColumn(new TableColumn("suburb", "Suburb", 80));
		resultsTable.addColumn(new TableColumn("road", "Road/House No.", 100));
		resultsTable.addColumn(new TableColumn("lat", "Latitude", 80));
		resultsTable.addColumn(new TableColumn("lon", "Longitude", 80));

		locationPanel.addWithResult(resultsTable).selfFillBoth().selfExpand();
		// Empty results show only a not-found message. Non-empty results add the sub-branch
		// selector and a prompt that LocationSelectListener later overwrites with the picked name.
		if (results != null && results.size() == 0)
			locationPanel.addWithResult(this.messageLabel = new TruncatedLabel("No locations found", 2, 320))
					.selfNewRow().selfAnchorRight();
		else if (results != null) {
			Container2 panel = new Container2();
			panel.addImagePair(new Insets2(0), new Insets2(0, 3, 0, 3));
			messageLabel = new TruncatedLabel("Please pick a location to relocate " + nodes.size() + " selected node(s) to", 2, 320);
			panel.addLabel("Relocate " + nodes.size() + " node(s)").selfNewRow();

			panel.addWithResult(buildSubBranchSelector());

			panel.addWithResult(messageLabel)
					.selfExpandHorizontal().selfFillVertical();
			locationPanel.addWithResult(panel).selfNewRow().selfAnchorRight();
		}

		resultsTable.addListener(new LocationSelectListener(this));
	}

	/**
	 * Checks the chosen location; if it is valid, closes the dialog and notifies listeners.
	 *
	 * @param showOnMap true when triggered by the "Show on the Map" button
	 */
	public final void confirmRelocation(boolean showOnMap) {
		// confirmed records which button was used and is set even when validation then fails.
		this.confirmed = showOnMap;
		if (mode == MODE_ADDRESS) {
			// The error callback refocuses the search field after the message closes.
			if (results == null || results.size() == 0)
				Dialog.showErrorMessageWithCallback("Please search and pick a location to relocate nodes to", this, new LocationErrorCallback(this));
			else if (resultsTable.getFocus() == null)
				Dialog.showErrorMessage("Please pick a location", this);
			else {
				// The table's focused row is the chosen location, and its lat and lon become the
				// target.
				selectedLocation = (NamedLocation) resultsTable.getFocus();
				target = new EarthPoint(selectedLocation.lat, selectedLocation.lon);
				close();
				fireChange(new ActionEvent2(this));
			}
		} else {
			String errorMessage = null;
			// Each field must be non-empty and parse as a float. Latitude is checked first, so
			// only one error shows at a time.
			if (latitudeField.isEmpty() || !latitudeField.isFloat())
				errorMessage = "Please enter valid latitude";
			else if (longitudeField.isEmpty() || !longitudeField.isFloat())
				errorMessage = "Please enter valid longitude";

			if (errorMessage != null)
				Dialog.showErrorMessage(errorMessage, this);
			else {
				// The values are narrowed to float for EarthPoint, keeping about seven significant
				// digits.
				this.target = new EarthPoint((float) latitudeField.getDoubleValue(), (float) longitudeField.getDoubleValue());
				close();
				fireChange(new ActionEvent2(this));
			}
		}
	}

	@Override
	public final Dialog show(Widget container) {
		// Opens at 750 by 500, matching the minimum size set in initStyle.
		return showAt(container, 750, 500);
	}
}
