/*
 * Edits an ordered list of item views in a table with add, delete, up and down buttons, and puts a
 * content area beside it in a split pane. buildView creates the table and a column model over the
 * same list, and the small action classes call back into addItemOfClass, removeItem and moveItem.
 * Each of these changes the list in place and, if validation is on, checks it against a copy taken
 * beforehand and restores that copy on failure. They then reset the table rows and call the
 * onItemsChanged hook. Subclasses supply item classes, columns, title, content widget and
 * validation through overridable methods.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.PropView;
import com.alvavia.ac.model.viewitems.TagPropView;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.ac.statstracker.TaggedField;
import com.alvavia.ac.ui.panels.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemListPanel extends SplitPane {

	/**
	 * One Add button is built per class, and instantiate creates each one reflectively, so each
	 * class needs a no-argument constructor and must produce an ItemView.
	 */
	protected Class[]         itemClasses;
    protected TreeList table;
    /**
     * Changed in place by add, remove and move; refreshTable points the column model at this same
     * list.
     */
    protected List<ItemView>  items;

	/**
	 * buildView reads this to decide whether the edit buttons exist, and each edit guard reads it
	 * to allow editing, so set it before buildView.
	 */
	protected boolean readOnly;
	private   ColumnModel<ItemView> model;
	protected String  title;

	// The following field is only used to preview custom views
	protected int deviceIndex;

    /**
     * Builds a sample device for previews with fixed values, picking one of two value sets by
     * whether deviceIndex is 0, then attaches monitored fields.
     */
    protected final Device createPreviewDevice() {
		Device device = new Device();
        device.currUser = user;
		
		device.setEssid("SAMPLE_SSID");
		device.setIp(deviceIndex == 0 ? "192.168.1.1" : "192.168.1.2");
		device.setMac("E0:2A:82:AD:C7:37");
		device.setFirmwareVersionFromString("XM.v5.6.1.27826.150630.1324");
		device.setHostname(deviceIndex == 0 ? "previewhost_1" : "previewhost_2");
		device.setProduct(deviceIndex == 0 ? "Rocket M5" : "NanoStation M5");
		device.setWmode(deviceIndex == 0 ? 3 : 2);
		device.status = HardwareItem.STATUS_HEARTBEATING;
		device.operation = null;
		device.setPlatform(deviceIndex == 0 ? "R5N" : "N5N");
		device.resetConnTime(1234);
		device.setDescription("preview-description");
		device.operation = "preview-operation";
		device.alertsCount = 0;
		device.setDisabled(false);
		
		MetaField[] fields = DeviceMetaFields.graphFields;
		// Only the first 22 graph fields are used. Fields with network interfaces get one
		// monitored field for each of the first two interface names, and the rest get one without
		// an interface.
		for ( int i = 0; i < 22; i++ ) {
			MetaField field = fields[i];
			if (field.hasNetworkInterfaces()) {
				String[] ifNames = DeviceMetaFields.ifNames;
				for ( int j = 0; j < 2; j++ ) {
					addMonitoredField(device, field, ifNames[j]);
				}
			}
			else {
				addMonitoredField(device, field, null);
			}
		}
		
		return device;
	}

	/**
	 * Both of the user's tag lists are set to the same list object, so the two views added here
	 * appear in each.
	 */
	protected final void initTagViews() {
		ArrayList<ItemView> staTagViews = new ArrayList<>();
        ArrayList<ItemView> apTagViews  = staTagViews;

        user.apTagViews  = apTagViews;
        user.staTagViews = staTagViews;
        
		PropView item = new TagPropView("", DeviceMetaFields.hostname.name, "ath0", "current", "");
        staTagViews.add(item);
        
		item = new TagPropView(" - ", DeviceMetaFields.ip.name, "ath0", "current", "");
        item.style = 1;
        staTagViews.add(item);

	}

	public void onSaved() {
		// Override as you like
	}

	/**
	 * The tagged field is looked up on the current client, and monitored values are recreated
	 * after each addition.
	 */
	private static void addMonitoredField(Device device, MetaField field, String iface) {
		TaggedField f = MainController.getCurrentClient().getTaggedField(field, iface);
		device.monitoredFields.add(new MonitoredField(f, 1, 0));
		device.createMonitoredValues();
	}
	
	protected User                user = new User();

    protected void addItemButtons(Container2 mainContainer) {
    	// Each class is instantiated once, only to read its type name for the button label, which
    	// is Add followed by that name.
    	for ( Class itemClass : itemClasses ) {
			ItemView item = instantiate(itemClass);
			String title = "Add " + item.getTypeName();
    		Button2 addItem = new Button2(title, new AddItemAction(this, itemClass));
    		addItem.setAlignment(65);
    		mainContainer.add(addItem);
    	}
	}

	protected Widget createContentLayout() {
		return new Frame2();
	}

    /**
     * Moves the focused item one place. Nothing happens without a focus, or when moving up from
     * the first place or down from the last.
     */
    public final void moveItem(boolean up) {
    	ItemView item = (ItemView) table.getFocus();
    	if ( item == null ) {
    		return;
    	}
		//
		// The item is moved in place; a copy of the original list
		// is kept so that validation can revert the change.
		//
    	int index = items.indexOf(item);
    	List<ItemView> original = new ArrayList<>(items);
    	if ( up ) {
    		if ( index == 0 ) {
    			return;
    		}
    		items.remove(index);
    		items.add(index - 1, item);
    	}
    	else {
    		if ( index == items.size() - 1 ) {
    			return;
    		}
    		items.remove(index);
    		items.add(index + 1, item);
    	}
		// On a failed validation the list has already been restored, so the table is left
		// untouched and the selection is kept.
		if ( needsValidation() ) {
			if ( !validateItems(original)) {
				return;
			}
		}
    	refreshTable();
    	table.selectOnly(item);
    	refreshAll();
    }

	/**
	 * Warning, the original list is changed and the caller will have to copy the list
	 * before the change if he wants to rollback it if it's invalid. 
	 */
	private boolean validateItems(List<ItemView> original) {
		// The rules are that the list is non-empty, starts with a section, and has at least one
		// non-section item after every section before the next section or the end.
		String error = null;
		if ( items.size() == 0 ) {
			error = "There should be at least one item in the view";
		}
		else if ( items.get(0).isSection() ) {
			// count stays -1 until the first section, so that section never raises the error. For
			// S, a, S the loop ends with count 0 and fails; for S, S, a the second section sees
			// count 0.
			int count = -1;
			for ( ItemView itemView : items ) {
				if ( itemView.isSection()) {
					if (count != -1 && count == 0 ) {
						error = "There should be at least one item in each section";
						break;
					}
					count = 0;
				}
				else {
					count++;
				}
			}
			if ( count == 0 ) {
				error = "There should be at least one item in each section";
			}
		}
		else {
			error = "A view must start with a section";
		}
		
		if ( error != null ) {
			items.clear(); // Revert back to the original list
			items.addAll(original);
			// Returning false makes every caller return at once, skipping refreshTable and the new
			// selection.
			Dialog.showMessageWithCallback(error, "Error", getParent(), null);
			return false;
		}
		
		return true;
	}
    
    public final void removeItem() {
    	final ItemView item = (ItemView) table.getFocus();
    	if ( item == null ) {
    		return;
    	}
    	// A single remaining item is never removed, whether or not validation is on.
    	if ( items.size() == 1 ) {
			Dialog.showMessageWithCallback("There should be at least one item in the list", "Error", table, null);
    		return;
    	}
    	List<ItemView> original = new ArrayList<>(items);
    	int index = items.indexOf(item);
    	items.remove(item);
		if ( needsValidation() ) {
			if ( !validateItems(original)) {
				return;
			}
		}
		refreshTable();
		// Keeps the selection at the same position, which now holds the next item, and steps back
		// if the last item was removed. For example, removing index 2 of 3 leaves size 2, so index
		// 1 is selected.
		if ( index == items.size()) {
			index--;
		}
		if ( index >= 0 ) {
			table.selectOnly(items.get(index));
		}

    	refreshAll();
    }

    /**
     * Subclasses return true to run validateItems after every add, remove and move.
     */
    public boolean needsValidation() {
		// No validation by default
		return false;
	}

	/**
	 * Inserts right after the focused item, or at the end when nothing is focused; with the focus
	 * at index 1, the new item goes to index 2.
	 */
	protected final void addItem(ItemView item) {
    	List<ItemView> original = new ArrayList<>(items);
		int insertAt = items.size();
		ItemView selected = (ItemView) table.getFocus();
		if ( selected != null ) {
			insertAt = items.indexOf(selected) + 1;
		}
		items.add(insertAt, item);
		if ( needsValidation() ) {
			if ( !validateItems(original)) {
				return;
			}
		}
    	refreshTable();
    	table.selectOnly(item);
    	refreshAll();
	}

    public final void addItemOfClass(Class itemClass) {
 		ItemView item = instantiate(itemClass);
		item.reset();
		addItem(item);
	}
    	
	/**
	 * Resets the rows and points the model at the current list before redrawing, so the table
	 * shows the in-place changes.
	 */
	public final void refreshTable() {
		table.resetRows();
		model.items = items;
		invalidate();
	}

	/**
	 * Creates an instance through the no-argument constructor and rethrows any failure as an
	 * unchecked RuntimeException. The result is cast unchecked to whatever type the caller
	 * expects.
	 */
	private static <T> T instantiate(Class clazz) {
		try {
			return (T) clazz.newInstance();
		} 
		catch ( Throwable e ) {
			throw new RuntimeException(e);
		}
	}
    /**
     * Each column helper gives its column its own edit guard as renderer, so editing follows
     * readOnly and each change calls refreshAll. The table must already exist, as it does once
     * buildView reaches onSetup.
     */
    protected final void addNameField() {
		TableColumn nameCol = new TableColumn("name", "Field", 180);
		ColumnEditor editGuard = createEditGuard();
		nameCol.renderer = editGuard;
		table.addColumn(nameCol);
	}

    protected final void addInterfaceField() {
    	TableColumn col = table.addColumn(new TableColumn("iface", "Interface", 80));
    	ColumnEditor editGuard = createEditGuard();
		col.renderer = editGuard;
    }

    protected final ColumnEditor createEditGuard() {
		return new ReadOnlyGuardState(this);
	}

	protected final void addAvgPeriodField() {
		TableColumn col = table.addColumn(new TableColumn("avgPeriod", "Averaging period", 95));
		ColumnEditor editGuard = createEditGuard();
		col.renderer = editGuard;
	}

    protected final void addStyleField() {
		TableColumn col = new TableColumn("style", "Text style", 95);
		ColumnEditor editGuard = createEditGuard();
		col.renderer = editGuard;
		table.addColumn(col);
	}

	protected final void addCustomNameField() {
		TableColumn col = table.addColumn(new TableColumn("custName", "Custom name", 130));
		ColumnEditor editor = createEditGuard();
		col.renderer = editor;
	}

	protected void onItemsChanged() {
		// Hook for subclasses, called whenever the item list changes
	}

    /**
     * Runs the subclass hook before redrawing; edit guards also call this after a cell change.
     */
    protected final void refreshAll() {
		onItemsChanged();
    	invalidate();
    }


	public ItemListPanel() {
	}

	/**
	 * Called while the view is being built
	 */
	public void onSetup() {
		// Override me
	}

	/**
	 * The given list itself, not a copy, becomes both the edited list and the model's data.
	 */
	public void buildView(final List<ItemView> items ) {
		initTagViews();
        this.items = items;
    	table = new TreeList();
    	table.setRowHeight(32);
    	table.setHeaderHeight(28);
    	model = new ColumnModel<>(items);
    	table.setModel(model);
		table.setDragEnabled(false);

        Container2 mainContainer = new Container2();
        mainContainer.addImagePair(new Insets2(3), new Insets2(0));

        // The table and model already exist here, so subclasses can add columns in onSetup.
        onSetup();

        // Add title
    	GridBagProps label = mainContainer.addLabel(getTitle());
    	label.newRow = true;
    	label.insetTop = 2;
    	label.insetLeft = 5;
		GridBagProps gridBagProps = mainContainer.addWithResult(UIUtils.decorateList(table));
		gridBagProps.newRow = true;
	gridBagProps.ipadX = 3;
	gridBagProps.fill = 3;

        Container2 buttonContainer = new Container2();
    	buttonContainer.setLayout(new Border2(2, 5));
    	GridBagProps directionProps = mainContainer.addWithResult(buttonContainer);
		directionProps.newRow = true;
		directionProps.fill = 2;
		directionProps.insetTop = 5;
        // Buttons are created only when the panel is not read only, so setReadOnly has to be
        // called first.
        if ( !readOnly ) {
 	        addItemButtons(buttonContainer);
 	
 	        Button2 deleteItem = new Button2("Delete", new DeleteItemAction(this));
 	        deleteItem.setAlignment(65);
 			buttonContainer.add(deleteItem);
 	
 	        Button2 moveUpItem = new Button2("Up", new MoveUpAction(this));
 	        moveUpItem.setAlignment(65);
 			buttonContainer.add(moveUpItem);
 	
 	        Button2 moveDownItem = new Button2("Down", new MoveDownAction(this));
 	        moveDownItem.setAlignment(65);
 			buttonContainer.add(moveDownItem);
        }
        
        applyDefaultLayout();

        // addLayouts makes the list side and the content widget the two halves of the split pane.
        Widget widget = createContentLayout();
		addLayouts(mainContainer, widget);

		// An empty list leaves the table with no selection.
		if ( items.size() != 0 ) {
        	table.selectOnly(items.get(0));
        }
        // The table's attach callback is forwarded to onSaved.
        table.addListener(new ApplyListener(this));

	}
	
	public String getTitle() {
		return "Configuration";
	}

	public void addLayouts(Widget left, Widget right) {
		add(left);
		add(right);
	}
	
	/**
	 * Sets the split position from getDefaultHeight, so subclasses change it by overriding that
	 * method.
	 */
	public void applyDefaultLayout() {
		setOrientation(2);
		setDirection(1);
		setPosition(getDefaultHeight());
		useLightTheme();
	}
	
	public int getDefaultHeight() {
		return 600;
	}

	/**
	 * Returns the panel for chaining; buildView must come after this call for the flag to affect
	 * the buttons.
	 */
	public final ItemListPanel setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		return this;
	}

}
