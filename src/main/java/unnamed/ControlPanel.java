/*
 * Landing page of the control panel: a list of menu items, each a styled button with a one-line
 * description that asks the owning ControlPanel2 to open a settings page. The constructor builds
 * every button through createItem, which gives the button the same transparent image in every
 * state and wraps it in a MenuItemButton that draws the hover background and the description. Each
 * action class keeps this panel and reads owner only when its button fires, so owner can be set
 * after the buttons are built; with the no-argument constructor it stays null.
 */
package unnamed;

public class ControlPanel extends PanelPage
{
	/**
	 * The RowLayout in the constructor reads this; field initializers run before the constructor
	 * body, so the value 4 is already set.
	 */
	private int padding = 4;
	/**
	 * Spacing applied to every button through setGap2 in createItem.
	 */
	private int itemGap = 7;
	private GLColor textStyle = GLColor.DARK_GRAY;
	/**
	 * Object the item actions call openPage on; it is null until the two-argument constructor
	 * assigns it.
	 */
	protected ControlPanel2 owner;
	
	public ControlPanel()
	{
		setLayout(new RowLayout(0, padding, padding, true));
		
		Button2 infoButton = new Button2("Server Information");
		infoButton.setLabel("artwork/cpanel-server-information-icon.png");
	    infoButton.addChangeListener(new ServerInfoAction(this));
	    add(this.createItem(infoButton, "View server information"));
		
		Button2 serverSettings = new Button2("Server Settings");
		serverSettings.setLabel("artwork/cpanel-server-settings-icon.png");
		serverSettings.addChangeListener(new ServerSettingsAction(this));
        add(this.createItem(serverSettings, "Connectivity and performance settings"));
		
		Button2 deviceDiscovery = new Button2("Device Discovery");
		deviceDiscovery.setLabel("artwork/cpanel-discover-icon.png");
		deviceDiscovery.addChangeListener(new DeviceDiscoveryAction(this));
        add(this.createItem(deviceDiscovery, "Configure discovery settings"));
		
		Button2 mailServer = new Button2("Mail Server");
		mailServer.setLabel("artwork/cpanel-smtp-icon.png");
		mailServer.addChangeListener(new MailServerAction(this));
        add(this.createItem(mailServer, "Configure and test SMTP settings"));
		
		Button2 monitoringSettings = new Button2("Monitoring Settings");
		monitoringSettings.setLabel("artwork/cpanel-status-icon.png");
		monitoringSettings.addChangeListener(new MonitoringSettingsAction(this));
        add(this.createItem(monitoringSettings, "Device monitoring and reporting settings"));
		
		Button2 users = new Button2("Users");
		users.setLabel("artwork/cpanel-users-icon.png");
		users.addChangeListener(new UsersAction(this));
        add(this.createItem(users, "Manage user accounts"));
		
		Button2 groups = new Button2("User Roles"); 
		groups.setLabel("artwork/cpanel-user-groups-icon.png");
		groups.addChangeListener(new UserRolesAction(this));
        add(this.createItem(groups, "Manage user roles and permissions"));
		
		Button2 firmwares = new Button2("Firmwares");
		firmwares.setLabel("artwork/cpanel-firmwares-icon.png");
		firmwares.addChangeListener(new FirmwaresAction(this));
        add(this.createItem(firmwares, "Add or remove firmwares"));
		
		Button2 automationRules = new Button2("Automation Rules");
		automationRules.setLabel("artwork/cpanel-automation-icon.png");
		automationRules.addChangeListener(new AutomationRulesAction(this));
        add(this.createItem(automationRules, "Configure automation rules"));
		
		Button2 databaseBackup = new Button2("Database Backup");
		databaseBackup.setLabel("artwork/cpanel-backup-icon.png");
		databaseBackup.addChangeListener(new BackupAction(this));
        add(this.createItem(databaseBackup, "Manage database backups"));
		
		Button2 chartSets = new Button2("Chart Sets");
		chartSets.setLabel("artwork/cpanel-charts-icon.png");
		chartSets.addChangeListener(new ChartSetsAction(this));
        add(this.createItem(chartSets, "Add or remove chart sets"));
		
		Button2 configurationTags = new Button2("Configuration Tags");
		configurationTags.setLabel("artwork/cpanel-tags-icon.png");
		configurationTags.addChangeListener(new ConfigTagsAction(this));
        add(this.createItem(configurationTags, "View or remove configuration tags"));
		
		Button2 taskTemplates = new Button2("Task Templates");
		taskTemplates.setLabel("artwork/cpanel-automation-icon.png");
		taskTemplates.addChangeListener(new TaskTemplatesAction(this));
        add(this.createItem(taskTemplates, "Add or edit tasks run by automation rules"));
	}
	
	/**
	 * this() builds all items first, and owner is set afterwards; this works because the actions
	 * look up owner only on click.
	 */
	public ControlPanel(ControlPanel2 owner)
	{
		this();
		this.owner = owner;
	}
	
	@Override
	public final Insets2 getTexture() { return new Insets2(12); }
	
	/**
	 * Gives a menu button alignment 0, the panel text colour and the itemGap spacing, and returns
	 * the MenuItemButton wrapper, which is what gets added to the page.
	 */
	private Widget createItem(Button2 button, String description)
	{
		button.setAlignment(0);
		button.setColor(textStyle);
		button.setGap2(itemGap);

	    // With one transparent image for all four states, the button itself never changes its
	    // look; MenuItemButton.draw swaps its own background on hover and press.
	    String buttonBg = "artwork/ubntnew_transparent_placeholder_9.png";
	    button.setNormalImage(buttonBg);
	    button.setDisabledImage(buttonBg);
	    button.setHoverImage(buttonBg);
	    button.setPressedImage(buttonBg);
	    
	    // The description becomes the wrapper's subtitle, which the wrapper draws itself.
	    return new MenuItemButton(this, button, description);
	}
}
