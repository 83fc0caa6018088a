/*
 * Represents one user account as a tree node, holding login state, a role, preference flags,
 * free-form UI properties and the user's saved view layouts. initDefaults seeds every layout list
 * with a default set of column, tag, detail and bar views, and the binary save and load methods
 * write and read the fields under fixed tags 20 to 48 in the same order. The role object is not
 * persisted; initializeExternalReferences must rebuild it from roleId before isAdministrator,
 * hasPermission or canRemoveNow can run. Permission and removal checks ask the owning model for
 * the current user and the full user list.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.ac.model.viewitems.ItemView;
import com.alvavia.ac.model.viewitems.MultiDevSummPropView;
import com.alvavia.ac.model.viewitems.PropSpanView;
import com.alvavia.ac.model.viewitems.SingleDevPropView;
import com.alvavia.ac.model.viewitems.TagPropView;
import com.alvavia.ac.ui.liveview.SceneInfo;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.DeviceMetaFields;
import unnamed.MainController;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.UserEmailComparator;
import unnamed.UserIdComparator;
import unnamed.UserNameComparator;

public class User extends Node 
{

	/**
	 * Bit masks for the flags field; each is a distinct power of two so they combine with OR, e.g.
	 * 0x01|0x10 = 0x11 means remember auth infos plus display firmware build number.
	 */
	private static final int FLAG_REMEMBER_AUTH_INFOS = 0x01;
	private static final int FLAG_ADVANCED_UI = 0x02;
	private static final int FLAG_SHOW_PRODUCTS = 0x04;
	private static final int FLAG_ADVANCED_EVENTS = 0x08;
	private static final int FLAG_DISPLAY_FIRMWARE_BUILD_NUMBER = 0x10;

	/**
	 * Static field readers; a null user throws NullPointerException here.
	 */
	public static int getRoleId(User user)
	{
		return user.roleId;
	}
	
	public static String getName(User user)
	{
		return user.name;
	}
	
	public static String getEmail(User user)
	{
		return user.email;
	}
	
	@Expose
	public String name = "";
	@Expose
	public String email = "";
	@Expose
	public Map<String,Object> uiProperties = new HashMap<String,Object>();	
	
	/**
	 * Persisted id of the role node; only this id is saved, and the role field below is resolved
	 * from it by initializeExternalReferences.
	 */
	@Expose
	public int roleId;
	/**
	 * Not exposed and not written to binary, so it stays null after construction or load until
	 * initializeExternalReferences runs.
	 */
	public Role role;
	
	
	@Expose
	private int activeTabIndex;
	
	@Expose
	public List<ViewInfo> liveViews;
	@Expose
	public List<ItemView> apTagViews;
	@Expose
	public List<ItemView> staTagViews;
	@Expose
	public List<ItemView> listColumnViews;
	/**
	 * Still filled by initDefaults and kept in binary tag 29 so the tag sequence stays intact.
	 */
	@Deprecated
	@Expose
	private List<ItemView> topoColumnViews;
	@Expose
	public List<ItemView> apDetailViews;
	@Expose
	public List<ItemView> staDetailViews;
	@Expose
	public List<ItemView> multiDetailViews;
	
	@Expose
	private List<ItemView> hooverBarViews;
	@Expose
	private List<ItemView> linkViews;
	@Expose
	private List<ItemView> deviceGlyphViews;
	
	
	@Expose
	public boolean loggedIn;
	@Expose
	public int uiUpdatePeriod;
	@Expose
	public int loggedInOn;
	@Expose
	public int numSessions;
	@Expose
	public int lastFocusedNodeIdInControl;
	@Expose
	public int liveAnimationDelay = 50;
	/**
	 * A new user starts with only FLAG_REMEMBER_AUTH_INFOS set (value 1); loadFromBinary
	 * overwrites it from tag 43.
	 */
	@Expose
	public int flags = FLAG_REMEMBER_AUTH_INFOS;
	@Expose // create time
	public int createdOn;
	@Expose
	private int uiTheme;
	@Expose
	private String uiColors;
	@Expose
	public String firstName;
	@Expose
	public String lastName;

	/**
	 * Neither exposed nor written by saveAsBinary, so it is always false after a load.
	 */
	public boolean passwordChangeRequired;

	public User() {
		super();
	}	

    public final boolean isAdministrator()
    {
        // Depends on role having been resolved; before initializeExternalReferences this throws
        // NullPointerException.
        return this.role.isAdministrator();
    }
    
	public User(String name) 
	{
		super();
		this.name = name;
	}

	@Override
	public String getNodeName() 
	{
		return this.name;
	}

	@Override
	public void setNodeName(String name) 
	{
		this.name = name;
	}
	
	/**
	 * The cast is unchecked, so a value of the wrong type only fails with ClassCastException where
	 * the caller assigns the result.
	 */
	public final <T> T getUiProperty(String name)
	{
		return (T)(this.uiProperties.get(name));
	}
	
	public final void setUiProperty(String name, Object property)
	{
		this.uiProperties.put(name, property);
	}
	
	public final <T> T getUiPropertyOrDefault(String name, T defaultValue)
	{
		// The default is used only when the key is absent or maps to null; a stored value of
		// another type is still returned and fails at the caller.
		T property = (T)(this.uiProperties.get(name));
		if( null!= property )
			return property;
		else
			return defaultValue;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void saveAsBinary(BinarySerializer s) 
	{
		// Parent fields go first; the tag numbers and the order below must match loadFromBinary
		// exactly.
		super.saveAsBinary(s);

		s.writeString(this.name,20);
		s.writeObject(this.uiProperties,21);
		
		s.writeInt(this.roleId,22);
		s.writeInt(this.activeTabIndex,23);
		
		s.writeString(this.email,24);
		
		s.writeObject(this.liveViews,25);
		s.writeObject(this.apTagViews,26);
		s.writeObject(this.staTagViews,27);
		s.writeObject(this.listColumnViews,28);
		s.writeObject(this.topoColumnViews, 29);		
		s.writeObject(this.apDetailViews,30);
		s.writeObject(this.staDetailViews,31);
		s.writeObject(this.multiDetailViews,32);
		
		s.writeBoolean(this.loggedIn,33);
		s.writeInt(this.uiUpdatePeriod,34);
		s.writeInt(this.loggedInOn,35);
		s.writeInt(this.numSessions,36);
		// Tag 37 is written as null and read and discarded on load, keeping the slot in the
		// sequence.
		s.writeObject(null,37);
		s.writeObject(this.linkViews,38);
		s.writeObject(this.hooverBarViews,39);
		s.writeObject(this.deviceGlyphViews,40);
		
		s.writeInt(this.lastFocusedNodeIdInControl, 41);
		s.writeInt(this.liveAnimationDelay, 42);
		s.writeInt(this.flags, 43);
		
		// uiTheme is written with writeTaggedInt but read back with readByte, so these two calls
		// must be changed together.
		s.writeTaggedInt(this.uiTheme, 44);
		s.writeString(this.uiColors, 45);
		s.writeInt(this.createdOn, 46);
		s.writeString(this.firstName, 47);
		s.writeString(this.lastName, 48);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadFromBinary(BinarySerializer s) 
	{

		// Reads mirror saveAsBinary tag for tag.
		super.loadFromBinary(s);
		
		this.name = s.readString(20);
		// The null argument is the value used when the tag yields nothing, so this map and the
		// lists below can end up null.
		this.uiProperties = (Map<String,Object>)s.readObject(21, null);
		
		this.roleId = s.readInt(22);	
		this.activeTabIndex = s.readInt(23);
		
		this.email = s.readString(24);
		
		this.liveViews = (List<ViewInfo>)s.readObject(25, null);
		this.apTagViews = (List<ItemView>)s.readObject(26,null);
		this.staTagViews = (List<ItemView>)s.readObject(27,null);		
		this.listColumnViews = (List<ItemView>)s.readObject(28,null);
		this.topoColumnViews = (List<ItemView>)s.readObject(29,null);
		this.apDetailViews = (List<ItemView>)s.readObject(30,null);
		this.staDetailViews = (List<ItemView>)s.readObject(31,null);
		this.multiDetailViews = (List<ItemView>)s.readObject(32,null);
		
	
		this.loggedIn = s.readBoolean(33);
		this.uiUpdatePeriod = s.readInt(34);
		
		this.loggedInOn = s.readInt(35);
		this.numSessions = s.readInt(36);
		s.readObject(37, null);
		
		this.linkViews = (List<ItemView>)s.readObject(38,null);
		this.hooverBarViews = (List<ItemView>)s.readObject(39,null);
		this.deviceGlyphViews = (List<ItemView>)s.readObject(40,null);
		
		this.lastFocusedNodeIdInControl = s.readInt(41);
		this.liveAnimationDelay = s.readInt(42);
		this.flags = s.readInt(43);
		// The global switch is only ever set to true here; a user without the flag leaves whatever
		// value it already holds.
		if( isDisplayFirmwareBuildNumber() )
			FirmwareVersion.SHOW_BUILD_NUMBER = isDisplayFirmwareBuildNumber();
		
		this.uiTheme = s.readByte(44);
		this.uiColors = s.readString(45);

		// Tags 46 to 48 are read in a guarded block; if one read throws, that field and the ones
		// after it keep their prior values, e.g. a failure on tag 47 leaves firstName and lastName
		// unchanged while createdOn is updated.
		try{
			this.createdOn = s.readInt(46);			
			this.firstName = s.readString(47);
			this.lastName = s.readString(48);
		}catch(Exception ex){
			// these trailing fields may be missing, keep the defaults
		}
		
	}

	@Override
	public void initDefaults() 
	{
		// Builds fresh default layouts; the list and topology columns get identical content from
		// the same helper.
		this.listColumnViews = new ArrayList<ItemView>();
		addListColumnViews( this.listColumnViews );
		
		this.topoColumnViews = new ArrayList<ItemView>();
		addListColumnViews( this.topoColumnViews );		
		
		this.apDetailViews = new ArrayList<ItemView>();
		// The boolean selects access-point versus station variants of the detail rows.
		addDeviceDetailViews( this.apDetailViews, true );
		
		this.staDetailViews = new ArrayList<ItemView>();
		addDeviceDetailViews( this.staDetailViews, false );
			
		this.multiDetailViews = new ArrayList<ItemView>();
		{
			//	create the multi selection view items
			{
				List<ItemView> multiViews = this.multiDetailViews;
				
				// The multi-selection summary starts with a device count row whose style is 1,
				// followed by throughput and byte totals, then a "[None]" row labelled "State
				// Averages:" ahead of the signal, uptime and CCQ rows.
				MultiDevSummPropView countView = new MultiDevSummPropView( "[Device Count]", "ath0", null, 1, "Traffic:", 1 );
				countView.style = 1;
				multiViews.add( countView );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.txThroughput.name, "ath0", null, 0, "TX Throughput", 0 ) );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.rxThroughput.name, "ath0", null, 0, "RX Throughput", 0 ) );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.txBytesTotal.name, "ath0", null, 1, "TX Total", 0 ) );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.rxBytesTotal.name, "ath0", null, 1, "RX Total", 0 ) );			
				multiViews.add( new MultiDevSummPropView( "[None]", "ath0", null, 1, "State Averages:", 1 ) );				
			
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.signal.name, "ath0", null, 0, "Signal Strength", 0 ) );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.uptime.name, "ath0", null, 0, "Uptime", 0 ) );
				multiViews.add( new MultiDevSummPropView( DeviceMetaFields.ccq.name, "ath0", null, 0, "CCQ", 0 ) );		
			}		
		}
		
		// create the tag views for devices
		this.apTagViews = new ArrayList<ItemView>();
		// Access-point and station tag views get the same two parts.
		addTagViews( this.apTagViews );
		
		this.staTagViews = new ArrayList<ItemView>();
		addTagViews( this.staTagViews );
		
		//	-- create the hoover bar views		
		this.hooverBarViews = new ArrayList<ItemView>();
		// The hoover bar includes the signal span; the link labels below reuse the helper without
		// it, giving 7 and 6 entries respectively.
		addHooverBarViews( this.hooverBarViews, true );

		//	-- create the link labels		
		this.linkViews = new ArrayList<ItemView>();
		addHooverBarViews( this.linkViews, false );

		// Tab index starts at -1 and is set to 0 at the end once a live view exists to point at.
		this.activeTabIndex = -1;
		this.uiUpdatePeriod = 1;		
		this.numSessions = 0;
		this.loggedIn = false;
		
		this.liveViews = new ArrayList<ViewInfo>();
		ViewInfo vi = new ViewInfo();
		// The first live view's id is taken from the current Clock.now() value.
		vi.id = Clock.now();
		vi.setLocked( false );
		vi.name = "Live #1";
		{
			SceneInfo si = new SceneInfo("Area #1");			
			// Guards against ViewInfo leaving scenes null before adding the first area.
			if( vi.scenes == null )
				vi.scenes = new ArrayList<SceneInfo>();
			vi.scenes.add(si);
		}	
		this.liveViews.add(vi);		
		this.activeTabIndex = 0;

	}	

    /**
     * Each call ends one session: numSessions is clamped at zero and loggedIn follows it, e.g. 2
     * becomes 1 and stays logged in, 1 becomes 0 and logs out, 0 stays 0.
     */
    public final void logOut()
    {
    	this.numSessions--;
    	if( this.numSessions<0 ) this.numSessions = 0;    	
    	this.loggedIn = (0!=this.numSessions);
    }
	
	
	/**
	 * Appends 20 list columns in display order; the number argument is the column width.
	 */
	private static void addListColumnViews(List<ItemView> columnViews)
	{
		columnViews.add( new ColPropView( DeviceMetaFields.status.name, 100 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.hostname.name, 170 ) );
		{
			ColPropView ipView = new ColPropView( DeviceMetaFields.ip.name, 92 );
			// IP is the only default column with sort set.
			ipView.sort = 1;
			columnViews.add( ipView );
		}
		columnViews.add( new ColPropView( DeviceMetaFields.fwVersion.name, 100 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.wlanOpMode.name, 85 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.essid.name, 100 ) );
		{
			// Signal, airMAX quality and capacity columns use the four-argument constructor,
			// naming the wlan interface and the "current" value set.
			ColPropView signalView = new ColPropView( DeviceMetaFields.signal.name, DeviceMetaFields.wlanIf, "current", 140 );
			signalView.customName = "Signal Strength";
			columnViews.add( signalView );
		}
		{
			ColPropView amqView = new ColPropView( DeviceMetaFields.amq.name, DeviceMetaFields.wlanIf, "current", 140 );
			amqView.customName = "airMAX Quality";
			columnViews.add( amqView );
		}
		{
			ColPropView amcView = new ColPropView( DeviceMetaFields.amc.name, DeviceMetaFields.wlanIf, "current", 140 );
			amcView.customName = "airMAX Capacity";
			columnViews.add( amcView );
		}
		{
			ColPropView ccqView = new ColPropView( DeviceMetaFields.ccq.name, 35 );
			ccqView.customName = "CCQ";
			columnViews.add( ccqView );
		}
		{
			ColPropView freqView = new ColPropView( DeviceMetaFields.freq.name, 100 );
			freqView.customName = "Frequency";
			columnViews.add( freqView );
		}
		columnViews.add( new ColPropView( DeviceMetaFields.uptime.name, 100 ) );
		{
			ColPropView connectionView = new ColPropView( DeviceMetaFields.wlanUpTime.name, 100 );
			connectionView.customName = "Connection Time";
			columnViews.add( connectionView );
		}
		columnViews.add( new ColPropView( DeviceMetaFields.mac.name, 100 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.product.name, 100 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.lastContactTime.name, 120 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.membershipType.name, 120 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.deviceAddedTime.name, 120 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.description.name, 200 ) );
		columnViews.add( new ColPropView( DeviceMetaFields.operation.name, 350 ) );
	}
	
	/**
	 * Two tag parts: the IP with empty surrounding strings, then the ESSID with " (" and ")"
	 * around it.
	 */
	private static void addTagViews(List<ItemView> tagViews)
	{
		// build tag views
		tagViews.add( new TagPropView( "", DeviceMetaFields.ip.name, null, null, "" ) );
		tagViews.add( new TagPropView( " (", DeviceMetaFields.essid.name, null, null, ")" ) );			
	}	
	
	/**
	 * Shared by hoover bar and link labels; displaySignal decides whether the signal span is
	 * included.
	 */
	private static void addHooverBarViews(List<ItemView> barViews, boolean displaySignal)
	{		

		barViews.add( new PropSpanView( DeviceMetaFields.deviceTag.name, null, null, "", 2  ) );
		if( displaySignal ) barViews.add( new PropSpanView( DeviceMetaFields.signal.name, "ath0", "current", "S", 0  ) );
		barViews.add( new PropSpanView( DeviceMetaFields.txThroughput.name, "ath0", "current", "TX", 2 ) );
		barViews.add( new PropSpanView( DeviceMetaFields.rxThroughput.name, "ath0", "current", "RX", 0 ) );
		barViews.add( new PropSpanView( DeviceMetaFields.rxRate.name, "ath0", "current", "RX", 0 ) );
		barViews.add( new PropSpanView( DeviceMetaFields.txRate.name, "ath0", "current", "TX", 0 ) );
		barViews.add( new PropSpanView( DeviceMetaFields.wlanLatency.name, "ath0", "current", "Latency", 0 ) );
	}
	
	/**
	 * Fills one device detail list: a summary block, then current statistics, then 30-minute
	 * averages.
	 */
	private static void addDeviceDetailViews(List<ItemView> detailViews, boolean apType)
	{
		detailViews.add( new SingleDevPropView( "[None]", null, null, "Device Summary", 1 ) );
		
		{
			SingleDevPropView apView = new SingleDevPropView( DeviceMetaFields.hostname.name, null, null, "", 0 );
			apView.style = 1;
			detailViews.add( apView );
		}
		
		{
			SingleDevPropView essidView = new SingleDevPropView( DeviceMetaFields.essid.name, null, null, "", 0 );
			essidView.style = 1;
			detailViews.add( essidView );
		}
		detailViews.add( new SingleDevPropView( DeviceMetaFields.ip.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.deviceType.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.wlanOpMode.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afOpmode.name, null, null, "Operating Mode", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.membershipType.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.product.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.mac.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.fwVersion.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.description.name, null, null, "", 0 ) );
		
		{
			SingleDevPropView statusView = new SingleDevPropView( DeviceMetaFields.status.name, null, null, "Status: ", 1 );
			statusView.style = 1;
			detailViews.add( statusView );
		}
		
		detailViews.add( new SingleDevPropView( DeviceMetaFields.uptime.name, null, null, "Uptime", 0 ) );
		// Exactly one of these two rows is added: stations get connection time, access points get
		// connected clients.
		if( !apType )
			detailViews.add( new SingleDevPropView( DeviceMetaFields.wlanUpTime.name, "ath0", null, "Connection Time", 0 ) );		
		if( apType )
			detailViews.add( new SingleDevPropView( DeviceMetaFields.numClients.name, null, null, "Connected Clients", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.freq.name, "ath0", null, "Frequency", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.lastContactTime.name, null, null, "", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afLinkState.name, null, null, "Link State", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afDuplex.name, null, null, "Duplex", 0 ) );				
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxmodrate.name, null, null, "TX Modulation Rate", 0 ) );				
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxpower.name, null, null, "TX Power", 0 ) );				
		
		detailViews.add( new SingleDevPropView( DeviceMetaFields.remoteMac.name, null, null, "Remote MAC", 0 ) );				
		detailViews.add( new SingleDevPropView( DeviceMetaFields.remoteIp.name, null, null, "Remote IP", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxfreq.name, null, null, "Frequency TX", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afRxfreq.name, null, null, "Frequency RX", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxchanbw.name, null, null, "Channel Width TX", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.afRxchanbw.name, null, null, "Channel Width RX", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.txBytesTotal.name, "ath0", null, "TX Total", 0 ) );
		detailViews.add( new SingleDevPropView( DeviceMetaFields.rxBytesTotal.name, "ath0", null, "RX Total", 0 ) );
		
		detailViews.add( new SingleDevPropView( DeviceMetaFields.lanSpeed.name, DeviceMetaFields.lanIf, null, "LAN Speed", 0 ) );
		
		detailViews.add( new SingleDevPropView( DeviceMetaFields.operation.name, null, null, "Current Operation", 0 ) );
		
		{
			// now add the current stats
			detailViews.add( new SingleDevPropView( "[None]", null, null, "Current Statistics", 1 ) );
			// Current statistics rows use the "current" value set; the block below repeats most
			// metrics with "30min".
			detailViews.add( new SingleDevPropView( DeviceMetaFields.signal.name, "ath0", "current", "Signal Strength", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.chain0Signal.name, "ath0", "current", "Chain 0", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.chain1Signal.name, "ath0", "current", "Chain 1", 0 ) );			
			detailViews.add( new SingleDevPropView( DeviceMetaFields.noise.name, "ath0", "current", "Noise Floor", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.ccq.name, "ath0", "current", "CCQ", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.txThroughput.name, "ath0", "current", "TX Throughput", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.rxThroughput.name, "ath0", "current", "RX Throughput", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.txRate.name, "ath0", null, "TX Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.rxRate.name, "ath0", null, "RX Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.txModRate.name, "ath0", null, "TX Modulation Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.rxModRate.name, "ath0", null, "RX Modulation Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.amq.name, null, "current", "airMAX Quality", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.amc.name, null, "current", "airMAX Capacity", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.memUsage.name, null, null, "Memory Usage", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.loadAvg.name, null, "current", "CPU Load Average", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.afRxcapacity.name, null, "current", "RX Capacity Average", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxcapacity.name, null, "current", "TX Capacity Average", 0 ) );			
		}

		{
			// The 30-minute block has no TX or RX modulation rate rows, unlike the current block.
			detailViews.add( new SingleDevPropView( "[None]", null, null, "Average Statistics for the Last 30min.", 1 ) );		
			detailViews.add( new SingleDevPropView( DeviceMetaFields.signal.name, "ath0", "30min", "Signal Strength", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.chain0Signal.name, "ath0", "30min", "Chain 0", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.chain1Signal.name, "ath0", "30min", "Chain 1", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.noise.name, "ath0", "30min", "Noise Floor", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.ccq.name, "ath0", "30min", "CCQ", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.txThroughput.name, "ath0", "30min", "TX Throughput", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.rxThroughput.name, "ath0", "30min", "RX Throughput", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.txRate.name, "ath0", "30min", "TX Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.rxRate.name, "ath0", "30min", "RX Rate", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.amq.name, null, "30min", "airMAX Quality", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.amc.name, null, "30min", "airMAX Capacity", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.memUsage.name, null, "30min", "Memory Usage", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.loadAvg.name, null, "30min", "CPU Load Average", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.afRxcapacity.name, null, "30min", "RX Capacity Average", 0 ) );
			detailViews.add( new SingleDevPropView( DeviceMetaFields.afTxcapacity.name, null, "30min", "TX Capacity Average", 0 ) );
		}
	}
	
	@Override
	public String getGenericNodeName() 
	{		
		return "User";
	}

	
	@Override
	public boolean isEditable() 
	{
		return true;
	}

	@Override
	public boolean canBeRemoved(NodeTree nt) 
	{
		return true;		
	}
	

	@Override
	public boolean hasPermission( int permission, NodeTree nt )
	{
		
		// The tree must be an AbstractServerModel or the cast throws; the decision depends on the
		// current user, not on this user's role.
		AbstractServerModel model = (AbstractServerModel)nt;				
		User client = model.getCurrentUser();
		
		// we can change some stuff when its your own stuff
		if( 2==permission && client.id==this.id ) return true;
		if( 3==permission && client.id==this.id ) return false;
		
		// everything else goes by role
		Role role = client.role;
		return role.canManageUsers;
	}
	
	@Override
	public String canRemoveNow(NodeTree nt) 
	{		
		// at least one node must remain
		AbstractServerModel model = (AbstractServerModel)nt;
		// Returns null when removal is allowed, otherwise the reason text.
		List<User> users = model.getUsers();
		
		boolean hasAdminleft = false;
		for( User user : users )
		{
			// This user is skipped so its own administrator role cannot count as the remaining
			// admin.
			if( user.id==this.id ) continue;
			
			if( false==user.role.isAdministrator() ) continue;
			hasAdminleft = true;
			break;
		}		
		
		// Checks run in this order, so a logged-in user gets the login message first; e.g. two
		// users where this one is the only admin and is logged out yields the administrator
		// message.
		if( this.loggedIn )
			return "Cannot remove user that is currently logged in";
		
		if( users.size()==1 )
			return "Cannot remove last remaining user";
		
		if( !hasAdminleft )
			return "Cannot remove last remaining user with administrative privileges";
		
		return null;
	}

	@Override
	public Comparator createComparator(String column) 
	{
		// Each column name maps to its comparator; any other name returns null.
		if( column.equals("roleName") )
			return new UserIdComparator(this);
		
		if( column.equals("nodeName") )
			return new UserNameComparator(this);
		
		if( column.equals("email") )
			return new UserEmailComparator(this);
		
		return null;
	}
	
	@Override
	public void initializeExternalReferences( NodeTree nt ) 
	{
		// Resolves the role from roleId; a node of another type throws ClassCastException here.
		this.role = (Role)nt.getNode( this.roleId );
	}
	
	@Override
	public Object getProperty(String property )
	{
		// Null first and last names and a missing role read as ""; email is returned as is; ints
		// and booleans come back boxed; other names go to the parent.
		if( property.equals("firstName" ) )
			return (this.firstName!=null) ? this.firstName : "" ;
		
		if( property.equals("lastName" ) )
			return (this.lastName!=null) ? this.lastName : "" ;
		
		if( property.equals("roleName") )
			return (null!=this.role) ? this.role.name : "";
		
		if( property.equals("email") )
			return this.email;		
	
		if( property.equals("loggedInOn") )
			return this.loggedInOn;
		
		if( property.equals("numSessions") )
			return this.numSessions;
		
		if( property.equals("loggedIn") )
			return this.loggedIn;
		
		if( property.equals("passwordChangeRequired") )
			return this.passwordChangeRequired;
			
		return super.getProperty(property);
	}
	
	@Override
	public String getPropertyAsText(String property )
	{
		// Zero counts and times and a false login flag show as empty text, e.g. numSessions 3
		// gives "3" while 0 gives "".
		if( property.equals("numSessions") )
			return (0!=this.numSessions) ? ""+this.numSessions : "";

		if( property.equals("loggedInOn") )
			return (0!=this.loggedInOn) ? Clock.format(this.loggedInOn, Clock.DATE_TIME_FORMAT) : "";
		
		if( property.equals("loggedIn") )
			return (this.loggedIn) ? "Yes" : "";
		
		return super.getPropertyAsText(property);
	}

	/**
	 * Each flag test masks one bit of flags and checks it is non-zero.
	 */
	public final boolean isRememberAuthInfos()
	{
		return 0!=(this.flags&FLAG_REMEMBER_AUTH_INFOS);
	}

	public final boolean isAdvancedUi()
	{
		return 0!=(this.flags&FLAG_ADVANCED_UI);
	}

	public final boolean isAdvancedEvents()
	{
		return 0!=(this.flags&FLAG_ADVANCED_EVENTS);
	}
	
	public final boolean isDisplayFirmwareBuildNumber()
	{
		return 0!=(this.flags&FLAG_DISPLAY_FIRMWARE_BUILD_NUMBER);
	}

	public final boolean isShowProducts()
	{
		// Each call also copies the flag into the global MainController.showProducts, so calling
		// it has a side effect.
		MainController.showProducts = (0!=(this.flags&FLAG_SHOW_PRODUCTS));
		return 0!=(this.flags&FLAG_SHOW_PRODUCTS);
	}

	@Override
	public void accept(NodeVisitor nodeVisitor) {
		// Double dispatch so the visitor's User overload handles this node.
		nodeVisitor.visit( this );
		
	}
	
}
