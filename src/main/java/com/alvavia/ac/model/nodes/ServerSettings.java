/*
 * Holds the server's configuration as a tree node: timing periods, ports, SMTP and database
 * settings, feature bit flags and the reconnect schedule. It also keeps lazily computed counts of
 * devices, logged-in users and running tasks. Settings persist in two ways. saveAsBinary and
 * loadFromBinary move tagged fields, and the default monitoring credentials travel in a separately
 * encrypted block that processAfterLoad decrypts. loadFromPropertiesFile overrides a subset of
 * settings from lib/ac_server.properties, or writes that file when it is absent. Statistics are
 * served through getProperty, which refreshes them before returning, and recalcStatistics locks
 * model, so model must be set before any statistic is read.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import unnamed.AirControlServer;
import unnamed.Clock;
import unnamed.SharedUtils;
import unnamed.BinarySerializer;
import unnamed.EncodedBytesA;
import unnamed.NodeTree;
import unnamed.DeviceConfigHelper;
import unnamed.AbstractServerModel;
import unnamed.NodeVisitor;
import unnamed.ServerSettingsWriter;

public class ServerSettings extends GroupNodeBase {

	/**
	 * Bit masks combined into flags; each uses its own bit, so any combination fits one int. For
	 * example, the default of bits 2, 4, 5, 7 and 8 is 4 + 16 + 32 + 128 + 256 = 436.
	 */
	public static final int FLAG_INITIAL_SCAN_COMPLETED = 1 << 0;
	public static final int FLAG_INITIAL_WIZARD_COMPLETED = 1 << 1;
	public static final int FLAG_RESOLVE_ROUTED_TOPOLOGY = 1 << 2;
	public static final int FLAG_RESOLVE_THRID_PARTY_ROUTERS = 1 << 3;
	public static final int FLAG_GEN_EVENTS_FOR_ALERTS = 1 << 4;
	public static final int FLAG_ENABLE_TRAFFIC_ACCOUNTING = 1 << 5;
	public static final int FLAG_ALLOW_SIMULATION = 1 << 6;
	public static final int FLAG_CHECK_FOR_AIRCONTROL_UPDATES = 1 << 7;
	public static final int FLAG_CHECK_FOR_AIROS_UPDATES = 1 << 8;
	public static final int FLAG_RUN_SYSLOG = 1 << 9;
	public static final int FLAG_WEBSTATUS = 1 << 10;

    /**
     * time in seconds. Period when device membership within groups
     * (incl. GMs and LMs) is being reevaluated
     */
	@Expose
    public int groupReevaluationPeriod = 3;
    
    /**
     * time in seconds. Period when scheduled rules are reevaluated 
     * (including those attached to devices and networks)
     */
    @Expose
    public int rulesReevaluationPeriod = 3;

    /**
     * time in seconds. Period when tracking monitored fields, 
     * e.g. heartbeats and incidents
     */
    @Expose
    public int heartbeatTrackingPeriod = 2;

    /**
     * time in milliseconds. Period when aggregated statistics is distributed
     * to subscribers
     */
    @Expose
    public int heartbeatsAggregationPeriod = 1000;
    
    /**
     * time in seconds. Period of discovering new devices and reporting about
     * the changes to the server
     */
    @Expose
    public int discoveryScanDuration = 7;

    /**
     * max number of missing TCP heartbeats
     */
    @Expose
    public int maxMissingTcpHeartbeats = 5;

    /**
     * SSH port used for all devices; a value of 0 or less means none is set
     */
    @Expose
    public int globalSSHPort = 0;
    
    /**
     * max number of missing UDP heartbeats
     */
    @Expose
    public int maxMissingUdpHeartbeats = 10;

    /**
     * UDP Port
     */
    @Expose
    public int reportingUdpPort = 9091;

    /**
     * Persisted at binary tag 31 only; the properties file does not set it.
     */
    @Expose
    private String serverAddress;

    /**
     * TCP Port
     */
    @Expose
    public int serverPort = 9081;

    /**
     * TCP Management Port
     */
    @Expose
    public int managementPort = 9081;
    
    @Expose
    public int sslPort = 443;

    @Expose
    public String smtpServer = "myserver.mydomain";

    @Expose
    public int smtpPort = 25;
    
    @Expose
    public String smtpServerUser;


    @Expose
    public String smtpServerPassword;

    @Expose
    public int smtpAuthType;

    /**
     * Ciphertext of the default monitoring credentials, rebuilt on every saveAsBinary and
     * decrypted by processAfterLoad.
     */
    @Expose
    byte[] encryptedData;
    
    public String defaultMonitoringUsername;

    public String defaultMonitoringPassword ;
	
    @Expose
    public int heartbeatingIntervalAP = 15;

    @Expose
    public int heartbeatingIntervalSTA = 30;

    @Expose
    public int maxTunnels = 50; 

    @Expose
    public int maxParallelSshConns = 500; 

    @Expose
    public String jdbcDriverClassName = "org.postgresql.Driver"; 

    @Expose
    public String dbFactoryClass = "com.alvavia.ac.storage.jdbc.postgres.PostgresDbFactory";

    @Expose
    public String dbUserName = ""; 

    @Expose
    public String dbUserPassword = ""; 

    @Expose
    public String dbUrl = ""; 
    
    @Expose
    public String firmwareFolder = "lib/db/firmwareimages"; 


    @Expose
    public String taskLogsFolder = AirControlServer.TASK_LOG_DIR; 
    

    /**
     * Addresses the server binds to, replaced from server.listen_on when the properties file is
     * loaded; an empty list makes hasBindAddresses false.
     */
    @Expose
    public List<String> bindToToIps = new ArrayList<String>();
    
    @Expose
    public boolean eulaAccepted = false;
    
    /**
     * Cached statistics, written only by recalcStatistics and read through getProperty and the
     * private getters.
     */
    private int numConnected, numDisconnected, numOffline, numActiveUsers, numActiveTasks;
            
    /**
     * Defaults to 436, as traced at FLAG_INITIAL_SCAN_COMPLETED; simulation, syslog and web status
     * start off.
     */
    @Expose    
    public int flags = FLAG_RESOLVE_ROUTED_TOPOLOGY | FLAG_GEN_EVENTS_FOR_ALERTS | FLAG_ENABLE_TRAFFIC_ACCOUNTING
    		| FLAG_CHECK_FOR_AIRCONTROL_UPDATES | FLAG_CHECK_FOR_AIROS_UPDATES;
    
    /**
     * Periods (in seconds) between reconnect attempts.
     */
    @Expose      
    public int[] reconnectSchedule;

    /**
     * Time (absolute, in system clock rather than calendar time) when
     * server should refresh its statistics. 
     * 
     * 0 means scheduled statistics refresh is disabled at the moment. 
     */
    public long nextRecalcTime;

	/**
	 * recalcStatistics synchronizes on this and queries its devices, users and running tasks, so
	 * it must be non-null before any statistic is read.
	 */
	public AbstractServerModel model;

	
	/**
	 * Counts as set only when non-null and non-empty; see hasGlobalServerIp.
	 */
	@Expose
    public String globalServerIp;

	@Expose
    public int globalServerPort = 9081;

	@Expose
    public int rangeScanBatchSize = 100;
    
	/**
	 * Milliseconds; the properties file gives this value in seconds.
	 */
	@Expose
    public int rangeScanBatchTime = 2000;

	@Expose
    public int rangeScanMaxTries = 3;

	@Expose
	private String bingKey;
	
	@Expose
	private int maxEventsHistory = 90;

	@Expose
	private int maxTasksHistory = 90;

	@Expose
	private int maxStatisticsHistory = 30;

	@Expose
	private int maxDbSize = 8192;
	
	@Expose
	public String dbBackupsFolder = "lib/db/dbbackups";
	
	@Expose
	public String postgresInstallationFolder = "";

	/**
	 * recalcStatistics decrements currentStatInvalidationRetry only while it lies in the range 1
	 * to 10.
	 */
	private static final int MAX_STAT_INVALIDATION_RETRY_NUMBER = 10;
	
	/**
	 * Number of remaining forced statistics recalculations. While positive,
	 * statistics are recalculated every time they are inquired.
	 */
	public int  currentStatInvalidationRetry = 0;
	
    public ServerSettings() {
        super("Server Settings");
    }
    
    /**
     * Reconnect waits in seconds: 10 minutes, 30 minutes, 1 hour and 4 hours.
     */
    @Override
    public void initDefaults() {
        reconnectSchedule = new int[] {600, 1800, 3600, 4 * 3600};
    }
    
    @Override
    public boolean isEditable() {
        return true;
    }
    
    @Override
    public String getPropertyIcon(String propertyName) {
        return "artwork/srv_settings_icon.png";
    }
    
    /**
     * permBit is ignored: every permission is granted exactly when the current user's role can
     * manage the server. ctx must be an AbstractServerModel, or the cast fails.
     */
    @Override
    public boolean hasPermission(int permBit, NodeTree ctx) {
		User u = ((AbstractServerModel)ctx).getCurrentUser();        
		return u.role.canManageServer; 
    }
    
    /**
     * Each statistic name triggers a staleness check before its cached count is returned; other
     * names go to the superclass. numTotal sums three getters, e.g. 4 connected, 1 offline and 2
     * disconnected give 7.
     */
    @Override
	public Object getProperty(String name) {
		if (name.equals("numConnected"))
		    return getNumConnected();
		if (name.equals("numDisconnected"))
            return getNumDisconnected();
		if (name.equals("numOffline"))
            return getNumOffline();
		if (name.equals("numActiveUsers")) {
			refreshStatisticsIfStale();
            return numActiveUsers;			
		}
		if (name.equals("numActiveTasks")) {
			refreshStatisticsIfStale();
            return numActiveTasks;			
		}
		if (name.equals("numTotal"))
            return getNumConnected() + 
            		getNumOffline() + getNumDisconnected();

		return super.getProperty(name);
	}

	/**
	 * Updates transient statistics visible by clients.
	 */
	public final void recalcStatistics() {
		// Holding the model lock keeps all counts drawn from one view of devices, users and tasks.
		// The device list is also locked separately while it is iterated.
		synchronized (model) {
		    // Every count below is built by incrementing, so each starts again from zero.
		    numConnected = 0;
		    numDisconnected = 0;
		    numOffline = 0;
		    numActiveUsers = 0;
		    numActiveTasks = 0;
		    final List<Device> devices = model.getOnlineDevices();
			synchronized (devices) {
				for (Device d: devices) {
					// Devices with no permission bits are left out of every count.
					if (d.permissionBits == 0)
						continue;
					// Each device lands in at most one count, tested in the order discovered,
					// offline, online. A device in none of these states is not counted.
					if (d.isDiscovered()) {
					    ++numDisconnected;
					    continue;
					}
					if (d.isOffline()) {
					    ++numOffline;
					    continue;
					}
					if (d.isOnline()) 
					    ++numConnected;			
				}
			}
			for (User u: model.getUsers())
			    if (u.loggedIn)
			        ++numActiveUsers;
			// Active tasks are the children of the model's running tasks group.
			numActiveTasks = model.getRunningTasksGroup().getChildren().size();
			
			// nextRecalcTime = 1 makes the time test in refreshStatisticsIfStale pass once
			// Clock.now reaches 1. So after the counter reaches 0, one more inquiry still
			// recalculates and then clears nextRecalcTime. Starting from 2, inquiries recalculate
			// at 2→1, at 1→0, once more through nextRecalcTime, and then stop.
			if (currentStatInvalidationRetry > 0 && 
					currentStatInvalidationRetry <= MAX_STAT_INVALIDATION_RETRY_NUMBER) {
				
				nextRecalcTime = 1;
				currentStatInvalidationRetry--;
			} else {
				// Allow lazy recalculation on demand.
				nextRecalcTime = 0;
			}
		}
	}

	/**
	 * Lazily refreshes statistics by pre-calculating them only when statistics are 
	 * inquired. The transient fields for statistics are reevaluated if they're stale
	 * (time for refresh is expired) or if they were explicitly invalidated recently.
	 */
	private void refreshStatisticsIfStale() {

		// A zero nextRecalcTime disables the time test. With no invalidation pending, the cached
		// counts are then returned unchanged until recalcStatistics is called directly.
		if (currentStatInvalidationRetry > 0 || 
				(nextRecalcTime != 0 && Clock.now >= nextRecalcTime)) {
			
			recalcStatistics();
		}
	}

    /**
     * Fields follow the superclass's data under fixed numeric tags. loadFromBinary reads the same
     * tags in the same order, so a new field needs a new tag appended to both methods.
     */
    @Override
    public void saveAsBinary(BinarySerializer target) {
        super.saveAsBinary(target);
        target.writeInt(groupReevaluationPeriod, 12);
        target.writeInt(rulesReevaluationPeriod, 13);
        target.writeInt(heartbeatsAggregationPeriod, 14);
        target.writeInt(discoveryScanDuration, 15);
        target.writeInt(heartbeatTrackingPeriod, 16);
        target.writeInt(maxMissingUdpHeartbeats, 17);
        target.writeInt(maxMissingTcpHeartbeats, 18);
        target.writeInt(reportingUdpPort, 19);
        target.writeInt(managementPort, 21);
        target.writeString(smtpServer, 22);
        target.writeInt(smtpPort, 23);
        target.writeInt(smtpAuthType, 24);
        target.writeString(smtpServerUser, 25);
        target.writeString(smtpServerPassword, 26);
        target.writeInt(serverPort, 27);
        target.writeInt(heartbeatingIntervalSTA, 28);
        target.writeInt(heartbeatingIntervalAP, 29);
        target.writeObject(reconnectSchedule, 30);
        target.writeString(serverAddress, 31);
        target.writeInt(maxTunnels, 32);
        target.writeObject(bindToToIps, 33);
        target.writeInt(flags, 34);
        target.writeString(globalServerIp, 35);
        target.writeInt(globalServerPort, 36);
        target.writeInt(rangeScanBatchSize, 37);
        target.writeInt(rangeScanBatchTime, 38);
        target.writeInt(rangeScanMaxTries, 39);
        target.writeString(bingKey, 40);
        target.writeInt(maxEventsHistory, 41);
        target.writeInt(maxTasksHistory, 42);
        target.writeInt(maxStatisticsHistory, 43);
        target.writeInt(maxDbSize, 44);
        target.writeInt(maxParallelSshConns, 45);
        // Tags 46 and 47 carry fixed values; loadFromBinary reads and discards them so the
        // following tags stay aligned.
        target.writeInt(0, 46);
        target.writeString(null, 47);
        
        // Save and encrypt settings.
        final BinarySerializer encryptedBlock = new BinarySerializer();
        encryptedBlock.writeString(defaultMonitoringUsername, 1);
        encryptedBlock.writeString(defaultMonitoringPassword, 2);
        
        // The credentials are written with their own serializer at tags 1 and 2, and only that
        // block's encrypted bytes go out at tag 48. processAfterLoad reverses this with
        // decryptFrame and the same key bytes.
        encryptedData = SharedUtils.encryptFrame(encryptedBlock.toByteArray(), EncodedBytesA.getDecoded());
        target.writeObject(encryptedData, 48);
        
        // loadFromBinary reads tags from 49 onward leniently, so data that ends before them still
        // loads.
        target.writeInt(globalSSHPort, 49);
        target.writeString(dbFactoryClass, 50);
        target.writeString(dbUrl, 51);
        target.writeString(dbUserName, 52);
        target.writeString(dbUserPassword, 53);
        target.writeString(jdbcDriverClassName, 54);
        target.writeString(firmwareFolder, 55);
        target.writeString(taskLogsFolder, 56);
        target.writeInt(sslPort, 57);
        target.writeString(dbBackupsFolder, 58);
        target.writeString(postgresInstallationFolder, 59);
    }
    
    @Override
    public void loadFromBinary(BinarySerializer source) {
        // Tags up to 48 are read strictly in the order saveAsBinary writes them.
        super.loadFromBinary(source);
        groupReevaluationPeriod = source.readInt(12);
        rulesReevaluationPeriod = source.readInt(13);
        heartbeatsAggregationPeriod = source.readInt(14);
        discoveryScanDuration = source.readInt(15);
        heartbeatTrackingPeriod = source.readInt(16);
        maxMissingUdpHeartbeats = source.readInt(17);
        maxMissingTcpHeartbeats = source.readInt(18);
        reportingUdpPort = source.readInt(19);
        managementPort = source.readInt(21);
        smtpServer = source.readString(22);
        smtpPort = source.readInt(23);
        smtpAuthType = source.readInt(24);
        smtpServerUser = source.readString(25);
        smtpServerPassword = source.readString(26);
        serverPort = source.readInt(27);
        heartbeatingIntervalSTA = source.readInt(28);
        heartbeatingIntervalAP = source.readInt(29);
        reconnectSchedule = source.readObject(30, null);
        serverAddress = source.readString(31);
        maxTunnels = source.readInt(32);
        bindToToIps = source.readObject(33, null);
        flags = source.readInt(34);
        globalServerIp = source.readString(35);
        globalServerPort = source.readInt(36);
        rangeScanBatchSize = source.readInt(37);
        rangeScanBatchTime = source.readInt(38);
        rangeScanMaxTries = source.readInt(39);
        bingKey = source.readString(40);
        maxEventsHistory = source.readInt(41);
        maxTasksHistory = source.readInt(42);
        maxStatisticsHistory = source.readInt(43);
        maxDbSize = source.readInt(44);
        maxParallelSshConns = source.readInt(45);
        source.readInt(46);
        source.readString(47);
        encryptedData = source.readObject(48, null);
        // Runs right after tag 48 is read, filling the monitoring credentials from encryptedData
        // along with the superclass's post-load work.
        processAfterLoad();

        // A missing tag 49 yields 0, which hasGlobalSshPort treats as no port set.
        globalSSHPort = source.readIntOrDefault(49, 0);
        
        // Tags 50 to 57 are read as one group. If any read throws, the rest of the group is
        // skipped and those fields keep their current values, while fields already read keep their
        // new ones.
        try {
        	
	        dbFactoryClass = source.readString(50);
	        dbUrl = source.readString(51);
	        dbUserName = source.readString(52);
	        dbUserPassword = source.readString(53);
	        jdbcDriverClassName = source.readString(54);
	        firmwareFolder = source.readString(55);
	        taskLogsFolder = source.readString(56);
	        
	        sslPort = source.readInt(57);
	        
        } catch (Exception ignored) {}
		
        // Tags 58 and 59 are read only if they come next in the stream; otherwise the folders keep
        // their current values.
        if (source.peekTagId() == 58)
        	dbBackupsFolder = source.readString(58);

        if (source.peekTagId() == 59)
        	postgresInstallationFolder = source.readString(59);

        // Takes defaults.
    }

    /**
     * Access points use the AP interval (default 15); every other device uses the station interval
     * (default 30).
     */
    public final int getHeartbeatingInterval(Device d) {
    	if (d.isAccessPoint())
    		return heartbeatingIntervalAP;
    	return heartbeatingIntervalSTA;
    }

    private int getNumConnected() {
    	refreshStatisticsIfStale();
        
        return numConnected;
    }

    private int getNumDisconnected() {
    	refreshStatisticsIfStale();
        return numDisconnected;
    }

    private int getNumOffline() {
    	refreshStatisticsIfStale();
        return numOffline;
    }

    /**
     * Hides all children by returning the shared empty list, cast to the caller's element type.
     */
    @Override
    public <T extends Node> List<T> getVisibleChildren() {
        return (List<T>)(List)EMPTY_LIST;
    }

	/**
	 * bindToToIps must be non-null here; an empty list means no bind addresses.
	 */
	public final boolean hasBindAddresses() {
		return bindToToIps.size() != 0;
	}
	
	public final boolean isCheckForAirControlUpdates() {
		return (flags & FLAG_CHECK_FOR_AIRCONTROL_UPDATES) != 0;
	}
	
	public final boolean hasGlobalServerIp() {
		return globalServerIp != null && globalServerIp.length() != 0;
	}

	/**
	 * Both the username and the password must be non-blank, as judged by
	 * DeviceConfigHelper.isBlank.
	 */
	public final boolean hasDefaultMonitoringCredentials() {
		
		return !DeviceConfigHelper.isBlank(defaultMonitoringUsername) && 
				!DeviceConfigHelper.isBlank(defaultMonitoringPassword);
	}

	public final boolean hasGlobalSshPort() {
		return globalSSHPort > 0;
	}
	
	public final boolean isResolveThirdPartyRouters() {
		
		return (flags & FLAG_RESOLVE_THRID_PARTY_ROUTERS) != 0; 
	}

	/**
	 * Sets or clears only the third-party-router bit and leaves the other flags unchanged.
	 */
	public final void setResolveThirdPartyRouters(boolean on) {
		if (on)
			flags |= FLAG_RESOLVE_THRID_PARTY_ROUTERS;
		else
			flags &= ~FLAG_RESOLVE_THRID_PARTY_ROUTERS;
	}

	/**
	 * Write failures are logged, not thrown.
	 */
	public final void saveToPropertiesFile() {
		
		try {
			
			new ServerSettingsWriter(this).writeSettings();
			
		} catch (IOException e) {
			error("Failed saving settings to ac_server.properties", e);
		}
	}

	/**
	 * Reads lib/ac_server.properties relative to the working directory and overrides only settings
	 * whose keys are present. When the file is missing, it writes the current settings instead and
	 * returns. Any exception is logged, and settings applied before it stay applied.
	 */
	public final void loadFromPropertiesFile() {
		
		try {
			
			final ServerSettingsWriter w = new ServerSettingsWriter(this);
			
			final File libDir = new File("lib");
			
			final File fs = new File(libDir, "ac_server.properties");
			
			if (fs.exists()) {
				
				w.properties = new Properties();
				debug(w.settings, "Loading ac_server.properties");
				
				final FileInputStream fis = new FileInputStream(fs);
				w.properties.load(fis);
				fis.close();
				
			} else {
				
				debug(w.settings, "Settings file not found. Saving current settings to ac_server.properties");
				w.writeSettings();
				return;
			}
	
			// The bind list is cleared even when server.listen_on is absent. The value is trimmed,
			// lowercased and split on commas, skipping empty tokens, so " A, b ,,c" gives [a, b,
			// c].
			w.settings.bindToToIps.clear();
			if (w.properties.containsKey("server.listen_on")) {
				
				String l = w.properties.getProperty("server.listen_on").trim().toLowerCase();
				final StringTokenizer st = new StringTokenizer(l, ",");
				while (st.hasMoreTokens()) {
					l = st.nextToken().trim();
					w.settings.bindToToIps.add(l);
				}
			}

			// server.reporting_port sets serverPort, the TCP port, not reportingUdpPort.
			if (w.properties.containsKey("server.reporting_port")) 
				w.settings.serverPort = w.getIntProperty("server.reporting_port");

			if (w.properties.containsKey("server.management_port")) 
				w.settings.managementPort = w.getIntProperty("server.management_port");

			if (w.properties.containsKey("server.group_evaluation_interval")) 
				w.settings.groupReevaluationPeriod = w.getIntProperty("server.group_evaluation_interval");

			if (w.properties.containsKey("server.rules_evaluation_interval")) 
				w.settings.rulesReevaluationPeriod = w.getIntProperty("server.rules_evaluation_interval");

			if (w.properties.containsKey("server.status_evaluation_interval"))
				w.settings.heartbeatTrackingPeriod = w.getIntProperty("server.status_evaluation_interval");
		
		    if (w.properties.containsKey("server.statistics_redist_period"))
		    	w.settings.heartbeatsAggregationPeriod = w.getIntProperty("server.statistics_redist_period");
		    
		    if (w.properties.containsKey("server.max_tunnels"))
		    	w.settings.maxTunnels = w.getIntProperty("server.max_tunnels");

		    if (w.properties.containsKey("server.max_concurrent_ssh_connections"))
		    	w.settings.maxParallelSshConns = w.getIntProperty("server.max_concurrent_ssh_connections");
		    
		    if (w.properties.containsKey("server.jdbc_class_name"))
		    	w.settings.jdbcDriverClassName = w.properties.getProperty("server.jdbc_class_name").trim();

		    if (w.properties.containsKey("server.db_factory_class"))
		    	w.settings.dbFactoryClass = w.properties.getProperty("server.db_factory_class").trim();

		    if (w.properties.containsKey("server.db_url"))
		    	w.settings.dbUrl = w.properties.getProperty("server.db_url").trim();

		    if (w.properties.containsKey("server.db_user_name"))
		    	w.settings.dbUserName = w.properties.getProperty("server.db_user_name").trim();

		    if (w.properties.containsKey("server.db_user_password"))
		    	w.settings.dbUserPassword = w.properties.getProperty("server.db_user_password").trim();

		    if (w.properties.containsKey("server.firmware_folder"))
		    	w.settings.firmwareFolder = w.properties.getProperty("server.firmware_folder").trim();

		    if (w.properties.containsKey("server.task_logs_folder"))
		    	w.settings.taskLogsFolder = w.properties.getProperty("server.task_logs_folder").trim();
		    
		    if (w.properties.containsKey("server.db_backup_folder"))
		    	w.settings.dbBackupsFolder = w.properties.getProperty("server.db_backup_folder").trim();

		    if (w.properties.containsKey("server.postgres_installation_folder"))
		    	w.settings.postgresInstallationFolder = w.properties.getProperty("server.postgres_installation_folder").trim();

		    if (w.properties.containsKey("server.secure.port"))
		    	w.settings.sslPort = w.getIntProperty("server.secure.port");

			if (w.properties.containsKey("discovery.scan_duration"))
				w.settings.discoveryScanDuration= w.getIntProperty("discovery.scan_duration");
		    
			if (w.properties.containsKey("discovery.range_scan_batch_size")) 
				w.settings.rangeScanBatchSize= w.getIntProperty("discovery.range_scan_batch_size");

			// Converted from seconds to milliseconds: a value of 3 becomes 3000.
			if (w.properties.containsKey("discovery.range_scan_batch_time")) 
				w.settings.rangeScanBatchTime = 1000 * 
					w.getIntProperty("discovery.range_scan_batch_time");

			if (w.properties.containsKey("discovery.range_scan_max_retries")) 
				w.settings.rangeScanMaxTries= w.getIntProperty("discovery.range_scan_max_retries");
			
			// Only "yes", in any case and with surrounding spaces allowed, turns the bit on; any
			// other value turns it off.
			if (w.properties.containsKey("discovery.resolve_third_party_routers")) 
				w.settings.setResolveThirdPartyRouters(w.properties.getProperty("discovery.resolve_third_party_routers")
						.trim().toLowerCase().equals("yes"));

		} catch (Exception e) {
			error("Failed loading settings from ac_server.properties: "
					+ e.getLocalizedMessage(), e);
		}
	}
	
	@Override
    public void accept(NodeVisitor v) {
        v.visit(this);
    }

	/**
	 * Without encrypted data, the credentials keep their current values.
	 */
	@Override
    public void processAfterLoad() {
		super.processAfterLoad();
		
		// Decrypt settings.
		if (encryptedData != null) {
			final byte[] decr = SharedUtils.decryptFrame(encryptedData, EncodedBytesA.getDecoded());
			final BinarySerializer loader = new BinarySerializer(decr);

			defaultMonitoringUsername = loader.readString(1);
			defaultMonitoringPassword = loader.readString(2);
		}
		
	}

	/**
	 * Logs through the given node's dbg, so settings must be non-null.
	 */
	public static void debug(ServerSettings settings, String message) {
		settings.dbg(message);
	}

}
