/*
 * Edit form for one DevicesGroup: buildControls lays out the name, inclusion type, an optional
 * criteria editor and optional subdivision controls from the group's fields, and applyChanges
 * writes the existing widgets back into that same group. The subdivision property is a string of
 * the form field[@property][~averaging]; updateSubdivisionFields parses it into selectors and
 * applyChanges rebuilds it. Inclusion and subdivide changes call applyChanges and then
 * buildControls, so edits survive each full rebuild through the group object. A change of
 * subdivision field goes through SubdivisionDefaultsUpdater, which writes defaults into the group
 * and rebuilds only the subdivision row.
 */
package unnamed;

import com.alvavia.ac.model.expressions.NodePropValueExpression;
import com.alvavia.ac.model.nodes.DevicesGroup;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class DevicesGroupDialog extends TaskEditorBase {
	/**
	 * The node being edited. buildControls reads it and applyChanges writes it. Package access
	 * lets SubdivisionDefaultsUpdater write its subdivision strings directly.
	 */
	DevicesGroup group;
	private ComboBox includedTypeSelector;
	private CheckBox subdivideCheckbox;
	private ComboBox groupByApSelector;
	private ConditionEditor criteriaEditor;
	private Container2 subdivisionPanel;
	/**
	 * Package access lets SubdivisionDefaultsUpdater read the chosen field name.
	 */
	AutoCompleteField fieldSelector;
	private AutoCompleteField propertyAveragingField;
	private AutoCompleteField averagingField;
	private TextField intervalField;
	private AutoCompleteField intervalUnitField;
	private ComboBox ipMaskSelector;
	/**
	 * Parsed from subdivideByProperty in updateSubdivisionFields; selectedUnits holds its units
	 * for the interval widgets.
	 */
	private MetaField selectedField;
	private SubUnitFormatter selectedUnits;
	private TextField nameField;
	/**
	 * Passed to AbstractServerModel.indexOfChild in saveNode to pick the insert position.
	 */
	private Comparator comparator;

	public DevicesGroupDialog() {
		comparator = new NodeNameCollator();
	}

	@Override
	public final boolean isCreateMode() {
		return false;
	}
	
	@Override
	public final void setNodes(List<Node> nodes) {
		// Only the first node is used. The list must be non-empty and start with a DevicesGroup,
		// or the cast fails.
		group = (DevicesGroup)nodes.get(0);
	}
	
	@Override
	public final List<Node> getNodes() {
		return group.getAsList();
	}
	
	@Override
	public final void buildForm() {
		buildControls();
	}

	/**
	 * Rebuilds the whole form from the group's fields, both on first build and after each
	 * inclusion or subdivide change.
	 */
	private void buildControls() {
		// All widgets are recreated, so the widget fields are nulled below. applyChanges checks
		// them for null, so it skips controls this pass does not build, such as the criteria
		// editor when inclusion type is not 0.
		contentPanel.disposeChildren();
		
		criteriaEditor = null;
		groupByApSelector = null;

		// condition
		criteriaEditor = null;
		// subdivision
		intervalField = null;
		propertyAveragingField = null;
		averagingField = null;
		intervalUnitField = null;

		Container2 cont;
		GridBagProps props;
		
		cont = new Container2();
		cont.setLayout(new Border2());
		cont.add(new TextBlock("Group Name"));
		
		nameField = new TextField(group.getName());
		// Every input is disabled unless editing, so the same form serves both viewing and
		// editing.
		nameField.setDisabled(!editing);
		
		cont.add(nameField);
		nameField.setWidth(200);
		
		props = contentPanel.addWithResult(cont);
		props.newRow = true;
		props.ipadX = 1;
		props.fill = 1;
		props.insetTop = 20;
		
		props = contentPanel.addWithResult(new DividerLine());
		props.newRow = true;
		props.fill = 1;
		props.insetTop = 20;
		
		// inclusion type
		cont = new Container2();
		cont.setLayout(new Border2());
		cont.add(new TextBlock("Included Devices"));
		includedTypeSelector = new ComboBox(DevicesGroup.INCL_TYPES_NAMES, DevicesGroup.INCL_TYPES);
		includedTypeSelector.selectByValue(Integer.valueOf(group.inclusionType));
		includedTypeSelector.withChangeListener(new OnInclusionChangedHandler(this));
		includedTypeSelector.setDisabled(!editing);
		cont.add(includedTypeSelector);
		props = contentPanel.addWithResult(cont);
		props.newRow = true;
		props.ipadX = 1;
		props.fill = 1;
		
		// The criteria editor exists only for inclusion type 0; for other types criteriaEditor
		// stays null and applyChanges keeps the stored criteria.
		if(group.inclusionType==0) {
			criteriaEditor = new ConditionEditor();
			criteriaEditor.deviceStatusEnabled = false;
			criteriaEditor.timeOfDayEnabled = false;
			criteriaEditor.groupMembershipEnabled = false;
			
			// A missing criteria is replaced by a default expression on the group itself, so the
			// editor always receives one.
			if(group.criteria == null)
				group.criteria = new NodePropValueExpression("signal@ath0~current", "<", "-70dBm");
			criteriaEditor.setReadOnly(!editing);
			criteriaEditor.setExpression(group.criteria);
			props = contentPanel.addWithResult(criteriaEditor);
			props.newRow = true;
			props.ipadX = 1;
			props.fill = 1;
			criteriaEditor.buildUi();
		}
		
		// subdivide
		props = contentPanel.addWithResult(new DividerLine());
		props.newRow = true;
		props.fill = 1;
		props.insetTop = 20;

		subdivideCheckbox = new CheckBox("Subdivide:",group.subdivided);
		subdivideCheckbox.setDisabled(!editing);
		props = contentPanel.addWithResult(subdivideCheckbox);
		props.newRow = true;
		props.anchor = 0;
		subdivideCheckbox.withChangeListener(new OnSubdivideToggleHandler(this));
		// Subdivision controls are built only when the group is already subdivided; toggling the
		// checkbox rebuilds the form to add or drop them.
		if(group.subdivided) {
			subdivisionPanel = new Container2();
			subdivisionPanel.setLayout(new Border2());
			
			props = contentPanel.addWithResult(subdivisionPanel);
			props.newRow = true;
			props.insetTop = 20;
			props.anchor = 0;
			
			subdivisionPanel.add(new TextBlock("By field:"));
			
			String byProperty = group.subdivideByProperty;
			String intervalText =  group.subdivisionInterval;
			
			// The default is written back to the group because updateSubdivisionFields parses
			// group.subdivideByProperty, not this local copy.
			if(byProperty==null || byProperty.isEmpty()) {
				byProperty = DeviceMetaFields.signal.name + "@ath0~current";
				group.subdivideByProperty = byProperty;
			}
			
			// Delimiters are returned as tokens, so "signal@ath0~current" yields signal, @, ath0,
			// ~, current. Only the first token, the field name, is needed here.
			StringTokenizer tokeniser = new StringTokenizer(byProperty, "@~", true);
			String field = tokeniser.nextToken();
			fieldSelector = new AutoCompleteField();
			fieldSelector.setItemsFromPairs(DeviceMetaFields.getDisplayChoices());
			fieldSelector.selectByValue(field);
			fieldSelector.setDisabled(!editing);
			subdivisionPanel.add(fieldSelector);
			
			MetaField meta = DeviceMetaFields.findByName((String)fieldSelector.getSelectedValue());
			
			// An empty interval defaults to "10", followed by the field's default sub-unit name
			// when it has sub-units. It is stored before updateSubdivisionFields reads it.
			if(intervalText==null || intervalText.isEmpty()) {
				String intervalLabel = "10";
				if(meta.units.hasSubUnits())
					intervalLabel += meta.units.getDefaultSubUnit().name;
				
				group.subdivisionInterval = intervalLabel;
			}
				
			// Picking another field resets the group's property and interval to that field's
			// defaults and rebuilds only the subdivision row.
			fieldSelector.addChangeListener(new SubdivisionDefaultsUpdater(this));
			
			// Must come after subdivisionPanel, fieldSelector and the defaults above exist, since
			// it appends after fieldSelector and parses the group's strings.
			updateSubdivisionFields();
			
			// by ap
			groupByApSelector = new ComboBox(DevicesGroup.BY_AP_NAMES, DevicesGroup.BY_AP_TYPES);
			groupByApSelector.setDisabled(!editing);
			groupByApSelector.selectByValue(Integer.valueOf(group.groupByApType));

			props = contentPanel.addWithResult(new ChildGroup(5, "Group by SSID", groupByApSelector));
			props.newRow = true;
			props.insetTop = 10;
			props.anchor = 0;
		}
		
		invalidate();
	}

	/**
	 * Rebuilds the widgets after fieldSelector from group.subdivideByProperty and
	 * group.subdivisionInterval. The fields are reset to null first, so applyChanges only reads
	 * widgets this call creates.
	 */
	final void updateSubdivisionFields() {
		propertyAveragingField = null;
		averagingField = null;
		
		intervalField = null;
		intervalUnitField = null;
		ipMaskSelector = null;

		// Keeps the "By field:" label and the field selector, and drops the previous property,
		// averaging and interval widgets.
		subdivisionPanel.removeAfter(fieldSelector);

		fieldSelector.getSelectedValue();
		String property = null;
		String averaging = null;
		
		StringTokenizer tokeniser = new StringTokenizer(group.subdivideByProperty, "@~", true);
		String field = tokeniser.nextToken();
		
		String token;
		// Each @ or ~ takes the next token as property or averaging: "signal@ath0~current" gives
		// property ath0 and averaging current. A bare field name leaves both null, so neither
		// selector is added. A delimiter must be followed by a value, or nextToken throws.
		do {
			if(!tokeniser.hasMoreTokens()) break;
			token = tokeniser.nextToken();
			if(token.equals("@"))
				property = tokeniser.nextToken();
			else if(token.equals("~"))
				averaging = tokeniser.nextToken();
		} while(true);
		
		// The field comes from the parsed string, not from the selector, so callers must update
		// the group before calling this.
		selectedField = DeviceMetaFields.findByName(field);
		selectedUnits = selectedField.units;
		if(property!=null) {
			propertyAveragingField = new AutoCompleteField();
			DeviceConfigUtil.applyFieldOptions(propertyAveragingField, selectedField);
			propertyAveragingField.selectByValue(property);
			propertyAveragingField.setPopupHeight(150);
			propertyAveragingField.setDisabled(!editing);
		}
		
		if(averaging!=null) {
			averagingField = new AutoCompleteField(DeviceMetaFields.averagingLabels);
			averagingField.selectByValue(averaging);
			averagingField.setPopupHeight(150);
			averagingField.setDisabled(!editing);
		}
		
		// Added in @ then ~ order, the same order in which applyChanges joins them back.
		if(propertyAveragingField!=null) {
			subdivisionPanel.add(new TextBlock("@"));
			subdivisionPanel.add(propertyAveragingField);
		}
		
		if(averagingField!=null) {
			subdivisionPanel.add(new TextBlock("~ (averaged over)"));
			subdivisionPanel.add(averagingField);
		}
		
		String intervalText =  group.subdivisionInterval;
		
		// The ip field gets a mask selector, and applyChanges stores its mask in preference to any
		// interval field value.
		if(selectedField==DeviceMetaFields.ip) {
			ipMaskSelector = new ComboBox(DevicesGroup.IP_MASK_LABELS, DevicesGroup.IP_MASK_VALUES);
			ipMaskSelector.selectByValue(Integer.valueOf(resolveIpMaskInterval()));
			subdivisionPanel.add(new TextBlock(" into IP-address ranges by "));
			subdivisionPanel.add(ipMaskSelector);
		}
		
		// intervalText is assumed non-null here; buildControls and SubdivisionDefaultsUpdater both
		// set it beforehand.
		if(selectedField.units.subUnits!=null) {
			subdivisionPanel.add(new TextBlock(" into intervals of "));
			intervalField = new TextField();
			intervalField.setDefaultSize(30, 20);
			intervalField.setNumeric(true);
			intervalField.setDisabled(!editing);
			subdivisionPanel.add(intervalField);

			intervalUnitField = null;
			intervalUnitField = new AutoCompleteField(selectedUnits.getUnitNames());
			intervalUnitField.setPopupHeight(150);
			
			// Splits intervalText at the first sub-unit name it ends with: with a sub-unit named
			// "m", "15m" gives text 15 and unit m. With no match, both stay unset.
			for(int i = 0; i<selectedUnits.subUnits.length; i++) {
				SubUnit su = selectedUnits.subUnits[i];
				if(intervalText.endsWith(su.name)) {
					intervalField.setText(intervalText.substring(0, intervalText.length() - su.name.length()));
					intervalUnitField.selectByValue(su.name);
					break;
				}
			}

			intervalUnitField.setDisabled(!editing);
			subdivisionPanel.add(intervalUnitField);
		}
	}

	/**
	 * Returns the stored interval when it is all digits and listed in IP_MASK_VALUES, else 8. For
	 * example, "16" returns 16 only if 16 is listed, while "16m", null, or a value too large for
	 * int returns 8.
	 */
	private int resolveIpMaskInterval() {
		try {
			String intervalText =  group.subdivisionInterval;
			if(intervalText == null)
				throw new NumberFormatException();
			
			for(int i = 0; i!=intervalText.length(); i++) {
				if(intervalText.charAt(i)<'0' || intervalText.charAt(i)>'9')
					throw new NumberFormatException();
			}

			int interval = Integer.valueOf(intervalText);
			for(Object ipMaskValue : DevicesGroup.IP_MASK_VALUES) {
				if(((Integer)ipMaskValue).intValue()==interval)
					return interval;
			}
		}
		catch(NumberFormatException ignored) {
			// not a plain number: fall back to the default mask
		}
		return 8;
	}

	/**
	 * applyChanges runs first so that the rebuild reads the user's current entries from the group
	 * rather than the previously stored ones.
	 */
	public final void onSubdivideChanged() {
		applyChanges();
		buildControls();
		requestRedraw();
	}

	/**
	 * Same store-then-rebuild sequence as onSubdivideChanged, triggered by the inclusion-type
	 * combo.
	 */
	public final void onInclusionChanged() {
		applyChanges();
		buildControls();
		requestRedraw();
	}

	@Override
	public final void addButtons(SegmentedButtonBar buttonRow) {
	}

	/**
	 * A name is required. The interval is checked only when subdivide is ticked and intervalField
	 * exists, which happens only for fields with sub-units. On failure it shows an error dialog
	 * and returns false.
	 */
	@Override
	public final boolean validate() {
		String text = null;
		if(nameField.isEmpty())
			text = "Please, enter group name";
		else if(subdivideCheckbox.isChecked() && intervalField!=null && (intervalField.isEmpty() || !intervalField.isValid()))
			text = "Please, enter valid subdivision interval";
		
		if(text!=null) {
			Dialog.showMessageWithCallback(text, "Error", this,null);
			return false;
		}
		return true;
	}

	/**
	 * Needs buildForm to have run first, since nameField is created there.
	 */
	@Override
	public final void onInit() {
		nameField.select();
	}

	/**
	 * Writes the current widgets back into the group. Widgets that are null in the current layout
	 * leave their group fields untouched, except the two subdivision strings, which are cleared
	 * first.
	 */
	@Override
	public final void applyChanges() {
		group.setNodeName(nameField.getText());
		group.inclusionType = ((Integer)includedTypeSelector.getSelectedValue()).intValue();
		if(criteriaEditor!=null)
			group.criteria = criteriaEditor.toExpression();
		group.subdivided = subdivideCheckbox.isChecked();
		// Cleared first so both end up null when no field selector exists.
		group.subdivisionInterval = null;
		group.subdivideByProperty = null;
		if(fieldSelector!=null) {
			Object field = fieldSelector.getSelectedValue();
			String property =  (String)field;
			// Rebuilds field[@property][~averaging], the format that updateSubdivisionFields
			// parses.
			if(propertyAveragingField!=null)
				property += "@" + propertyAveragingField.getSelectedValue();
			
			if(averagingField!=null)
				property += "~" + averagingField.getSelectedValue();
			group.subdivideByProperty = property;

			// The ip mask takes precedence; otherwise the interval is the integer plus the unit
			// name, so 15 and m give "15m".
			if(ipMaskSelector!=null) {
				group.subdivisionInterval = (new StringBuilder()).append(ipMaskSelector.getSelectedInteger()).toString();
			}
			else if(intervalField!=null) {
				String intervalText =  (new StringBuilder()).append(intervalField.getIntValue()).toString();
				if(intervalUnitField!=null)
					intervalText += intervalUnitField.getSelectedValue();
				
				group.subdivisionInterval = intervalText;
			}
		}
		if(groupByApSelector!=null)
			group.groupByApType = ((Integer)groupByApSelector.getSelectedValue()).intValue();
	}

	@Override
	protected final void saveNode(Node node) {
		// Inserts at the index that indexOfChild computes within parentNode using the name
		// collator.
		int i = AbstractServerModel.indexOfChild(node, parentNode, comparator);
		context.insertNode(node, i);
	}

	/**
	 * Three layouts: Cancel/Create for the root node, Close/Remove/Edit when viewing one item, and
	 * Cancel/Apply when editing one. Close appears only if the group's first listed node is not a
	 * DevicesGroup, and Remove only if the selected node can be removed.
	 */
	@Override
	public final void addDefaultButtons() {
		if(isRootNode()) {
			Button2 cancelButton = new Button2("Cancel", new StartListener(this));
			cancelButton.setWidth(80);
			buttonBar.add(cancelButton);
			
			Button2 applyButton = new Button2("Create", new StopListener2(this));
			applyButton.setWidth(80);
			applyButton.setStyle(1);
			buttonBar.add(applyButton);
		} else if(hasSingleItem() && !editing && isClosable()) {
			if(!(group.getAsList().get(0) instanceof DevicesGroup)) {
				Button2 closeButton = new Button2("Close", new RestartListener(this));
				closeButton.setWidth(80);
				buttonBar.add(closeButton);
			}
			if(getSelectedNode().canBeRemoved(context)) {
				Button2 removeButton = new Button2("Remove", new RefreshListener4(this));
				removeButton.setWidth(80);
				buttonBar.add(removeButton);
			}

			Button2 editButton = new Button2("Edit", new ClearListener(this));
			editButton.setWidth(80);
			buttonBar.add(editButton);
		} else if(hasSingleItem() && editing) {
			Button2 cancelButton = new Button2("Cancel", new CloseListener2(this));
			cancelButton.setWidth(80);
			buttonBar.add(cancelButton);

			Button2 applyButton = new Button2("Apply", new ApplyHandler(this));
			applyButton.setWidth(80);
			applyButton.setStyle(1);
			buttonBar.add(applyButton);
		}
	}

	@Override
	public final void deleteSelected() {
		// Registers this dialog as pendingTask, when none is set, before the inherited delete
		// runs.
		if(pendingTask==null)
			pendingTask = this;
		super.deleteSelected();
	}
}
