/*
 * Builds a tabbed editor for one User: an Account form, then five tabs that edit copies of the
 * user's view lists. validate checks the form, and applyChanges writes the fields and copied lists
 * back to the user and, for a saved user, persists it and refreshes the screens. The password
 * arrives in pendingName through the dialog opened by PasswordChangeListener, and saveNode and
 * onIndexChanged pass it on. lastTabIndex is static, so the last chosen tab carries over between
 * panels.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

public class UserEditPanel extends TaskEditorBase {

	private User user;
	TextField nameField;
	private TextField firstNameField;
	private TextField lastNameField;
	private ComboBox roleSelect;
	private ComboBox buildNumberSelect;
	private TextField emailField;
	private TextField uiUpdateField;
	private ComboBox liveAnimationSelect;
	private Button2 passwordButton;
	TabContainer tabs;
	static int lastTabIndex = -1;

	// Password entered in the password dialog; null until one has been set
	String pendingName;

	private List<ItemView> listColumnViews;
	private List<ItemView> apTagViews;
	private List<ItemView> staTagViews;
	private List<ItemView> apDetailViews;
	private List<ItemView> staDetailViews;
	private List<ItemView> multiDetailViews;

	@Override
	public final void setNodes(List<Node> nodes) {
		// Only the first node is used; an empty list throws and a non-User fails the cast.
		this.user = (User) nodes.get(0);
	}
	@Override
	public final List<Node> getNodes() {
		return user.getAsList();
	}
	@Override
	public final boolean usesForm() {
		return false;
	}
	@Override
	public final boolean isCreateMode() {
		return true;
	}

	private Widget createDeviceTagPreview() {
		apTagViews = rebuildViews(user.apTagViews);
		staTagViews = rebuildViews(user.staTagViews);

		SwitchPanel switchPanel = new SwitchPanel("Device tag preview for ");
		switchPanel.addWithValue(new DeviceTagEditor(apTagViews, " for Access Point", !editing, 0).setReadOnly(!editing), "Access Point");
		switchPanel.addWithValue(new DeviceTagEditor(staTagViews, "for Station", !editing, 1).setReadOnly(!editing), "Station");
		return switchPanel;
	}

	// Copies each view by serializing and reading it back
	private static List<ItemView> rebuildViews(List<ItemView> views) {
		// The tab editors work on these copies, so the user's own lists stay untouched until
		// applyChanges assigns the copies back.
		List<ItemView> rebuiltViews = new ArrayList<ItemView>();
		for (ItemView view : views) {
			BinarySerializer ser = new BinarySerializer();
			ser.writeObject(view, 0);
			rebuiltViews.add((ItemView) ser.readObject(0, null));
		}
		return rebuiltViews;
	}

	private Widget createListColumnsPanel() {
		Container2 container = new Container2();
		FirstChildLayout layout = new FirstChildLayout();
		container.setLayout(layout);
		listColumnViews = rebuildViews(user.listColumnViews);
		container.addWithValue(new DeviceListColumnsPanel(listColumnViews, " Control View", !editing).setReadOnly(!editing), "Control View");
		return container;
	}

	private Widget createApDetailPanel() {
		apDetailViews = rebuildViews(user.apDetailViews);
		return new SingleDevDetailsPanel(apDetailViews, " for Access Point", !editing, 0).setReadOnly(!editing);
	}
	private Widget createStaDetailPanel() {
		staDetailViews = rebuildViews(user.staDetailViews);
		return new SingleDevDetailsPanel(staDetailViews, " for Station", !editing, 1).setReadOnly(!editing);
	}
	private Widget createMultiDetailPanel() {
		multiDetailViews = rebuildViews(user.multiDetailViews);
		return new MultiDevDetailsPanel(multiDetailViews, "", !editing).setReadOnly(!editing);
	}

	@Override
	public final void buildForm() {
		FirstChildLayout contentLayout = new FirstChildLayout();
		contentPanel.setLayout(contentLayout);
		tabs = new PlotDecorator(this);
		// A user with no role gets the first child of the roles group, which must be a Role;
		// roleId is kept in step with that role.
		if (user.role == null) {
			Role defaultRole = (Role) context.getUserRolesGroup().getChildren().get(0);
			user.role = defaultRole;
			user.roleId = defaultRole.id;
		}
		Container2 accountTabContainer = new Container2();
		Insets2 spacer = new Insets2();
		accountTabContainer.addImage(spacer);
		Scroller scroller = new Scroller();
		GridBagProps baseProps = accountTabContainer.addWithResult(scroller);
		baseProps.ipadX = 3;
		baseProps.fill = 2;
		baseProps.newRow = true;

		Container2 formContainer = new Container2();
		Insets2 pad = new Insets2(5, 20, 5, 20);
		Insets2 spacing = new Insets2(2);
		formContainer.addImagePair(pad, spacing);

		GridBagProps baseProps1 = formContainer.addLabel("Role");
		baseProps1.newRow = true;
		baseProps1.anchor = 1;
		roleSelect = (ComboBox) new ComboBox().setWidth(120);
		List<Role> roles = context.getUserRolesGroup().collectNodesByClass(Role.class);
		for (Role role : roles) {
			roleSelect.addItem(role.name, Integer.valueOf(role.id));
		}
		roleSelect.selectByValue(Integer.valueOf(user.roleId));
		roleSelect.setDisabled(!editing);

		// Even in editing mode, the role cannot be changed unless the signed-in user's role can
		// manage users.
		if (editing) {
			User currentUser = context.getCurrentUser();
			Role currentRole = currentUser.role;
			if (!currentRole.canManageUsers) {
				roleSelect.setDisabled(true);
			}
		}
		formContainer.addWithResult(roleSelect);

		GridBagProps baseProps2 = formContainer.addLabel("Username");
		baseProps2.newRow = true;
		baseProps2.anchor = 1;
		// Name fields are disabled only when not editing and isRootNode is false; email and the
		// update interval are disabled whenever not editing.
		nameField = (TextField) new TextField(user.name).setWidth(120).setDisabled(!editing && !this.isRootNode());
		formContainer.addWithResult(nameField);

		GridBagProps baseProps3 = formContainer.addLabel("First Name");
		baseProps3.newRow = true;
		baseProps3.anchor = 1;
		firstNameField = (TextField) new TextField(user.firstName).setWidth(120).setDisabled(!editing && !this.isRootNode());
		formContainer.addWithResult(firstNameField);

		GridBagProps baseProps4 = formContainer.addLabel("Last Name");
		baseProps4.newRow = true;
		baseProps4.anchor = 1;
		lastNameField = (TextField) new TextField(user.lastName).setWidth(120).setDisabled(!editing && !this.isRootNode());
		formContainer.addWithResult(lastNameField);

		if (editing) {
			GridBagProps baseProps5 = formContainer.addLabel("");
			baseProps5.newRow = true;
			baseProps5.insetTop = 30;
			// The button exists only while editing, and its label depends on isRootNode.
			passwordButton = new Button2(this.isRootNode() ? "Set Password" : "Change Password", new PasswordChangeListener(this));
			passwordButton.setWidth(120);
			formContainer.addWithResult(passwordButton);
		}
		GridBagProps baseProps6 = formContainer.addLabel("E-Mail");
		baseProps6.newRow = true;
		baseProps6.anchor = 1;
		emailField = (TextField) new TextField(user.email).setWidth(120).setDisabled(!editing);
		formContainer.addWithResult(emailField);

		GridBagProps baseProps7 = formContainer.addLabel("UI Updates Interval (Seconds)");
		baseProps7.newRow = true;
		baseProps7.anchor = 1;
		uiUpdateField = (TextField) new TextField("" + user.uiUpdatePeriod).setWidth(120).setDisabled(!editing);
		formContainer.addWithResult(uiUpdateField);

		// The refresh-rate choice exists only when isShowProducts is true; applyChanges checks the
		// same condition before reading it, since the field stays null otherwise.
		if (user.isShowProducts()) {
			liveAnimationSelect = new ComboBox(
				new String[] {
					"Fast", "Medium", "Slow", "Very slow"
				}, new Object[] {
					Integer.valueOf(50), Integer.valueOf(100), Integer.valueOf(200), Integer.valueOf(1000)
				}
			);
			liveAnimationSelect.selectByValue(Integer.valueOf(user.liveAnimationDelay));
			liveAnimationSelect.setDisabled(!editing);
			liveAnimationSelect.setWidth(120);

			GridBagProps baseProps8 = formContainer.addLabel("Active Visualization Refresh Rate");
			baseProps8.newRow = true;
			baseProps8.anchor = 1;
			formContainer.addWithResult(liveAnimationSelect);
		}

		GridBagProps baseProps9 = formContainer.addLabel("Display Firmware Build Number");
		baseProps9.newRow = true;
		baseProps9.anchor = 1;
		buildNumberSelect = (ComboBox) new ComboBox().setWidth(120);
		buildNumberSelect.addItem("On", Boolean.valueOf(true));
		buildNumberSelect.addItem("Off", Boolean.valueOf(false));
		buildNumberSelect.selectByValue(Boolean.valueOf(user.isDisplayFirmwareBuildNumber()));
		formContainer.addWithResult(buildNumberSelect.setDisabled(!editing));
		scroller.add(formContainer);

		tabs.addTab(accountTabContainer, "Account");
		tabs.addTab(createDeviceTagPreview(), "Device Tag");
		tabs.addTab(createListColumnsPanel(), "Device List");
		tabs.addTab(createApDetailPanel(), "AP Details");
		tabs.addTab(createStaDetailPanel(), "STA Details");
		tabs.addTab(createMultiDetailPanel(), "Multiple Selection Details");

		contentPanel.add(tabs);

		if (nameField != null && editing) {
			nameField.select();
		}
		// -1 means no tab has been recorded yet; a recorded tab is restored only for a saved user.
		if (lastTabIndex != -1 && user.isSaved()) {
			tabs.selectTab(lastTabIndex);
		}
		// A new user resets the shared index, so the next saved user opens on the first tab unless
		// a tab change records another.
		if (!user.isSaved()) {
			lastTabIndex = 0;
		}
		tabs.addChangeListener(new TabPositionSaver(this));

	}

	@Override
	protected final void saveNode(Node node) {
		User user = (User) node;
		// Stamps createdOn with the current clock on each call, then hands the user, the dialog
		// password in pendingName and nodeType to the context.
		user.createdOn = Clock.now();
		context.setUserAttribute(user, pendingName, nodeType);
	}

	@Override
	public final void onIndexChanged(int id) {
		// Nothing is sent when no password was set in the dialog.
		if (pendingName != null) {
			context.setItemName(id, pendingName);
		}
	}

	@Override
	public final void addButtons(SegmentedButtonBar buttonBar) {
	}

	private String duplicateNameMessage() {
		return "User with a name '" + nameField.getText() + "' already exists. Please, choose a different name";
	}

	@Override
	public final boolean validate() {
		// The role is looked up by the id held as the role combo's selected value, before any
		// field is checked.
		Role role = (Role) context.getNode(roleSelect.getSelectedInteger().intValue());
		// When isRootNode is true, a password is required before anything else is checked.
		if (isRootNode() && pendingName == null) {
			validationError = "Please, set user password";
		} else if (validateRequired(nameField) && validateChoice(roleSelect) && validateOptionalEmail(emailField) && validateInt(uiUpdateField, Integer.valueOf(1), Integer.valueOf(3600))) {
			boolean dup = false;
			// With isRootNode true, every existing user counts toward a name clash; otherwise the
			// user being edited is skipped by id, so keeping one's own name passes.
			if (isRootNode()) {
				for (User user : context.getUsers()) {
					if (user.name.equals(nameField.getText())) {
						validationError = duplicateNameMessage();
						dup = true;
						break;
					}
				}
			} else {
				for (User user : context.getUsers()) {
					if (user.id != this.user.id && user.name.equals(nameField.getText())) {
						validationError = duplicateNameMessage();
						dup = true;
						break;
					}
				}
			}
			if (!dup) {
				// Choosing a non-administrator role needs some other user, by id, who holds an
				// administrator role; otherwise a separate message is shown and validation fails.
				if (!role.isAdministrator()) {
					boolean foundAdministrator = false;
					for (User user : context.getUsers()) {
						if (user.id != this.user.id && user.role.isAdministrator()) {
							foundAdministrator = true;
							break;
						}
					}
					if (!foundAdministrator) {
						Dialog.showMessageWithCallback("There should be at least one user account with administrative privileges assigned", "Error", this, null);
						return false;
					}
				}
				return true;
			}
		}
		// Reached on a failed field check or a duplicate name.
		Dialog.showMessageWithCallback(validationError, "Error", this, null);
		return false;
	}

	@Override
	public final void applyChanges() {
		user.name = nameField.getText();
		user.firstName = firstNameField.getText();
		user.lastName = lastNameField.getText();
		// The role combo's values are the Integer role ids added in buildForm.
		user.roleId = ((Integer) roleSelect.getSelectedValue()).intValue();
		user.email = emailField.getText();
		user.uiUpdatePeriod = uiUpdateField.getIntValue();
		if (user.isShowProducts())
			user.liveAnimationDelay = liveAnimationSelect.getSelectedInteger();
		// 0x10 sets one flag bit, and 0xffffffef, its complement, clears only that bit; for
		// example, flags 0x13 become 0x03 when Off is chosen.
		if (((Boolean) buildNumberSelect.getSelectedValue()).booleanValue()) {
			user.flags |= 0x10;
		} else
			user.flags &= 0xffffffef;
		// Copies the user's setting into a static flag, after the bit above has been updated.
		FirmwareVersion.SHOW_BUILD_NUMBER = user.isDisplayFirmwareBuildNumber();
		// Hands the edited copies from the tab editors to the user.
		user.listColumnViews = listColumnViews;
		user.apTagViews = apTagViews;
		user.staTagViews = staTagViews;
		user.apDetailViews = apDetailViews;
		user.staDetailViews = staDetailViews;
		user.multiDetailViews = multiDetailViews;
		// A new user is sent by saveChanges once its parent is set.
		if (!user.isSaved())
			return;
		// Persists the user and leaves editing mode before onIndexChanged sends any pending
		// password under the saved id.
		context.updateNode((Node) user);
		context.saveNode(user);
		editing = false;
		onIndexChanged(user.id);

		// In a dialog, the parent is notified and closed; otherwise this panel rebuilds with
		// editing now false.
		if (dialog) {
			parent.fireChange(new ActionEvent2(parent));
			((Dialog) parent).close();
		} else {
			rebuild();
		}

		// Editing yourself refreshes the main panel and the displayed user name. A device list takes
		// the new columns at once; a list not shown yet, or one of another kind, has none to take.
		if (getSelectedNode().id == context.getCurrentUser().id) {
			ListPanel list = MainController.getInstance().getPanelRoot();
			if ("devices".equals(list.viewKind)) {
				list.rebuildList(true);
			}
			if (MainController.getInstance().userNameLabel != null) {
				MainController.getInstance().userNameLabel.setText(context.getCurrentUser().name);
			}
			getRoot().invalidate();
		}
	}

	@Override
	public final boolean applyEdit() {
		// Changes are applied only after validation passes; every failing path has already shown
		// its message.
		if (validate()) {
			applyChanges();
			return true;
		}
		return false;
	}
}
