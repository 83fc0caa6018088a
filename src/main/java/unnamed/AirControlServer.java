/*
 * Runs the server side of the node model. It holds process-wide startup switches as public static
 * fields, writes and removes a pid file, takes an exclusive lock on a file under lib/db, and saves
 * each node change through the node registry. Besides normal start and stop through the session,
 * it has maintenance entry points. migrateData opens storage, runs a migration and exits the JVM.
 * repairDatabases locks lib/db and rebuilds the indexes of a chosen set of databases.
 * repairDevices reloads the nodes and passes devices with missing MAC or firmware data to
 * markDevices. openStorage loads settings and starts the store built by createStorageFactory, and
 * both migrateData and repairDevices call it before touching storage.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Backup;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.storage.StorageFactory;
import com.alvavia.ac.storage.migration.ServerMigration;
import com.alvavia.lib.tree.Node;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

/** 
 * Server side model of airControl.
 * Keeps the pid file, the database lock and the node store, and repairs or migrates the databases.
 */
public final class AirControlServer extends AbstractServerModel {

    /**
     * Four days in seconds: 3600 * 24 * 4 = 345600. It is the starting value of
     * backupRetentionSeconds.
     */
    private static final int DEFAULT_BACKUP_RETENTION_SECONDS = 3600 * 24 * 4;
    private static final int DEFAULT_MAX_BACKUP_COPIES = 2; 

    /**
     * Process-wide switches are held as public static fields, so every instance and every caller
     * sees one shared value.
     */
    public static boolean headless = false;
    public static boolean autoStart = true;
    public static boolean enableSchedule = true;
    public static boolean debugEnabled = false;
    public static boolean enableAlerts = true;
    public static boolean enableBackups = true;
    public static boolean simulationMode = false;
    /**
     * Must be set before construction. When it is true the constructor creates no session, so
     * methods that use session, such as startServices, openStorage and repairDevices, need it to
     * be false.
     */
    public static boolean skipInit = false;    
    /**
     * Default pid directory. getPidFile uses the JVM temp directory instead on Windows.
     */
    private static String pidDir = "/var/run";
    private static String pidFileName = "aircontrol2.pid";
    public static String stressTestNetworkName = "STRESS-TEST SIMULATION NETWORK";
    public static boolean disableServerIpUpdate = false;
    public static boolean forceRepair = false;
    public static boolean noSplash = false;
    public static boolean readOnly = false;
    public static boolean logEnabled = true;
    public static String serverLoggingConfig = "ac_server_logging.properties";
    public static String clientLoggingConfig = "ac_client_logging.properties";
    
    public static boolean supportStatusPage = false;    
    public static boolean verboseStartup = false;
    public static File pidFile;    
    public static boolean useHttps = false;    
    public static boolean demoMode = false;
    public static boolean bindToAllIPs = false;
    public static boolean rebootOnSave = false;    
    public static boolean noDevices = false;
    public static boolean deleteAllTasks = false;
    public static boolean checkUpdates = true;
    public static boolean enableCache = true;
    public static boolean generateBulkStatistics = false;
    /**
     * These start from the defaults above and, being public and non-final, any caller can change
     * them.
     */
    public static int backupRetentionSeconds = DEFAULT_BACKUP_RETENTION_SECONDS;
    public static int maxBackupCopies = DEFAULT_MAX_BACKUP_COPIES;
    public static boolean statisticsDisabled = false;
    public static boolean forceMigration = false;
    public static boolean disableWritingToDisk = false;
    public static boolean dryRun = false;
    
    public static String saveConfigCommand = "/usr/etc/rc.d/rc.softrestart save > /dev/null 2>&1";

    public static String restoreCommand = "cfgmtd -w -p /etc && " +
                                          "cp /tmp/system.cfg /tmp/running.cfg &&" +
                                          "/usr/etc/rc.d/rc.softrestart force > /dev/null 2>&1";
    
    /**
     * Relative to the working directory, like every other lib/db path in this class.
     */
    public static final String TASK_LOG_DIR = "lib/db"+File.separatorChar+"tasklogs";
    
    protected AirControlServer2 session;
    public Application storage;    
    public static long startTime;
            
	protected boolean paused = false;
        
	protected NodeRegistry persistence;
	protected ConfigBackupStore2 nodeRepository;
	/**
	 * Set by acquireDbLock. It is null when tryLock found the file already locked by another
	 * process.
	 */
	FileLock dbLock;
    protected int counter;
    /**
     * The last id handed out by nextId. It starts at 0, so the first id is 1.
     */
    protected int idCounter;
    public static Integer cachedVersion;
	protected SecureSession secureSession;
	protected AlertingRuleEvaluator scheduler;
	protected HealthTracker eventBus;
	protected ReconnectScheduler tracker;
	protected TaskScheduler2 statistics;
    
    /**
     * Opened by writePidFile and closed by releasePidFile. It stays null if the runtime name had
     * no '@' or if opening failed.
     */
    private static RandomAccessFile pidLockFile;
    Backup lastBackup;
    
	public AirControlServer(){		
		super();
		if (!skipInit) {
			// Both fields refer to the same object. serverHandle is used to stop the server and to
			// add controllers, and session is used to start it and for the other session calls.
			serverHandle = session = new AirControlServer2(this);			
		}		
	}
	
    @Override
    public final int nextId() {
        // Locking this instance gives each concurrent caller a distinct id. The pre-increment
        // returns the new value, so ids run 1, 2, 3 and wrap to negative past Integer.MAX_VALUE.
        synchronized(this) {
            return ++idCounter;
        }
    }
    
	public final void setPaused(boolean paused){
		this.paused = paused;
	}
	    
    public final void startServices(){
    	session.start();
    }
    
    public final void stopServices(){
    	serverHandle.stop();
    }
    
    @Override
    public final DeviceService getServerHandle(){
    	return serverHandle;
    }
    
	private static File getPidFile(){
        File pidDirFile = new File(pidDir);	            
        if(SharedUtils.isWindows()){
            pidDirFile = new File(System.getProperty("java.io.tmpdir"));                
        }
        // The result of mkdirs is not checked. If the directory cannot be made, the write in
        // writePidFile fails and that failure is logged.
        if(!pidDirFile.exists()){
            pidDirFile.mkdirs();
        }
        return new File(pidDirFile,pidFileName);
	}    

    public static void writePidFile() {
        // The runtime name usually has the form pid@host, and the text before '@' is written as
        // the pid; for example "12345@box" writes "12345". Without an '@' nothing is written.
        String pid = ManagementFactory.getRuntimeMXBean().getName();
        int eofIndex = pid.indexOf('@');
        if (eofIndex != -1) {            
        	File pidFile = getPidFile();        	
            try {
            	SharedUtils.writeFile(pidFile, pid.substring(0, eofIndex).getBytes());         
                // The file is reopened in rw mode after the write and kept open until
                // releasePidFile. An exception from either step is logged and not rethrown.
                pidLockFile = new RandomAccessFile(getPidFile(), "rw");
            } catch (Exception e) {               
            	Loggers2.serverLog.error("failed opening pid file", e);
            }
        }
    }
    
	public static void releasePidFile() {
        if (pidLockFile != null) {
            try {           
            	pidLockFile.close();
            } catch (IOException e) {
            	Loggers2.serverLog.error("failed releasing pid file lock ", e);
            }
        }
        // The file is deleted even when pidLockFile is null or close failed.
        getPidFile().delete();
    }    
    
    @Override
    public final DeviceEventListener getSessionContext() {
        return session;
    }
    
	@Override
	public final void onNodeChanged(Node node, boolean wasRemoved) {
		// Each change is bracketed by allocateDataChunk and reset on the registry. The write is
		// logged as a started and then ended action under the current user name, which is null
		// when there is no session or user.
		persistence.allocateDataChunk();
		if(wasRemoved) {	
			LoggedAction removeNodeLog = new LoggedAction("Delete Node", getCurrentUserName(), "data", node.toString());
			LoggedAction.markStarted(Loggers2.serverLog, removeNodeLog);
			persistence.removeNode(node);
			LoggedAction.markEnded(Loggers2.serverLog, removeNodeLog);
		} else {			
			LoggedAction modifyNodeLog = new LoggedAction("Update Node", getCurrentUserName(), "data", node.toString());
			LoggedAction.markStarted(Loggers2.serverLog, modifyNodeLog);
			persistence.updateNode(node);
			LoggedAction.markEnded(Loggers2.serverLog, modifyNodeLog);
		}
		persistence.reset();
	}
			
	final boolean acquireDbLock() {
		try {
			// The path is relative, so the lock file is lib/db/db.lock under the working
			// directory, and RandomAccessFile creates it if it is absent. The file stays open here
			// because closing it would release the lock held on its channel.
			RandomAccessFile raf = new RandomAccessFile("lib/db" + "/db.lock", "rw");
			try {
				// tryLock returns null when another process holds the lock. It throws
				// OverlappingFileLockException when this JVM already holds a lock on the file.
				// Both cases give false.
				dbLock = raf.getChannel().tryLock();
			} catch (OverlappingFileLockException e) {
				return false;
			}
			return dbLock != null;
		} catch (IOException e) {
			Loggers2.serverLog.error("Error while trying to create lib/db/db.lock file", e);
			return false;
		}
	}
	
	/**
	 * "tasklogs" migrates only the task logs, "all" migrates statistics of every month (0), and any other value
	 * must parse as an int month count, otherwise NumberFormatException is thrown. The method ends the JVM
	 * with status 0.
	 */
	public final void migrateData(String version){
		// Storage must be started before the context can take the node settings and the store from
		// it.
		openStorage();

		MigrationContext context = new MigrationContext();
		context.app = this;		
		context.settings = storage.getNodes().getSettings();
		context.database = storage;
		
		if("tasklogs".equals(version)) {
			// The task-log path passes the registry's nodes by id and does not use the context
			// built above.
			DatabaseMigrator.migrateAll(storage, this, storage.getNodeRegistry().getById());
		} else {
			int statisticsMonths;
			if("all".equals(version)){
				statisticsMonths = 0;
			} else{
			    // For example "12" gives 12 months. "abc" throws NumberFormatException before any
			    // migration runs, and the started storage is then left open.
			    statisticsMonths = Integer.parseInt(version);
			}
			context.statisticsMonths = statisticsMonths;
			ServerMigration.migrateToPostgresDb(context);
		}
		storage.reset();
		Loggers2.serverLog.info("Data migrated successfully.");
		// Reached only when the migration returns normally; an exception skips reset, the success
		// log and the exit.
		System.exit(0);		
	}
	
	private void openStorage(){
		final ServerSetupFile setupFile = new ServerSetupFile();
		// The order matters: the properties and setup files are loaded and the overrides are
		// applied to the session before createStorageFactory reads serverSettings.dbFactoryClass.
		serverSettings.loadFromPropertiesFile();
		setupFile.load();
		session.applyPropertyOverrides(setupFile.settings);
		storage = createStorageFactory().createDataStore(this);
		storage.start();
	}

	public final void repairDatabases(String which){
		// Exits with status 1 when the lock cannot be taken, so no index is rebuilt while another
		// process holds lib/db/db.lock.
		if(!acquireDbLock()){
        	Loggers.libraryLog.info("Cannot acquire exclusive access database files. Please, ensure that airControl server is not running");
        	System.exit(1);	            	
        }        
        
        long start = System.currentTimeMillis();
        List<IndexedDatabase> dbs = new ArrayList<IndexedDatabase>();
        String baseDir = "lib/db";
        // The value of which selects the set. "core" adds the node and config backup stores,
        // "statistics" adds the event store and the seconds, minutes and hours stats stores, and
        // "all" adds all six. Any other value leaves the list empty and reports 0 out of 0, and a
        // null throws NullPointerException.
        if(which.equals("all")||which.equals("core")){
        	dbs.add(new NodeDatabase(baseDir));        	
        	dbs.add(new ConfigBackupStore(baseDir));
        }      
        if(which.equals("all")||which.equals("statistics")){
        	dbs.add(new DbSegment(EventStore.DAYS, baseDir + "/ac_events_",null).store);        	
        	dbs.add(new DbSegment(StatsTracker.SECONDS_SCALE, baseDir + "/ac_stats_",null).store);        	
        	dbs.add(new DbSegment(StatsTracker.MINUTES_SCALE, baseDir + "/ac_stats_",null).store);        	
        	dbs.add(new DbSegment(StatsTracker.HOURS_SCALE, baseDir + "/ac_stats_",null).store);       	
        }        
        // Each database is repaired on its own: a Throwable from one is counted and logged, and
        // the loop goes on. For example, six databases with one failure report "5 out of 6".
        int failed = 0;
        for (IndexedDatabase db : dbs) {        	
        	Loggers.libraryLog.info("");
        	Loggers.libraryLog.info("=== Repairing " + db.name + " database ... ===");
        	Loggers.libraryLog.info("");
        	try {
            	db.repairIndex();            	
            	Loggers.libraryLog.info("Database " + db.name + " repaired successfully");
        	} catch(Throwable e) {
        		failed++;
        		Loggers.libraryLog.info("Failed repairing " + db.name + " database", e);
        	}
        }
        Loggers.libraryLog.info("");
        // Elapsed time uses integer division, so it is in whole seconds rounded down; 2999 ms
        // prints 2.
        Loggers.libraryLog.info("Successfully repaired " + (dbs.size() - failed) + " out of " + dbs.size() + " databases in " + ((System.currentTimeMillis() - start)/1000) + " second(s)");				
	}
    
	public final void repairDevices(String which){
		// Only "devices" or "all" do anything. Any other value returns without a log entry.
		if(which.equals("devices")||which.equals("all")){
			Loggers2.serverLog.info("Fixing device records ...");
			openStorage();
			// the stored fields, the node store and the device credentials registry, as the normal start builds them
			TaggedFieldRegistry.loadFields(storage.getFieldStore().load());
			persistence = storage.getNodeRegistry();
			session.deviceRegistry = new DeviceRecordStore(this);
			session.deviceRegistry.reload();
			// Starts from an empty activeDevices list before the stored nodes are loaded.
			activeDevices = new ArrayList<Device>();
			loadNodes(storage.getNodeRegistry().getById());
			// the devices are given this server's addresses and port from the file, as at the normal start
			serverSettings.loadFromPropertiesFile();
			session.bindToIps = AirControlServer2.resolveBindAddresses(session, serverSettings.bindToToIps);
			List<Device> ds = new ArrayList<Device>();
			for(Device device: getOnlineDevices()){
				// A device is included when its MAC is null or empty, or when its firmware version
				// is null. For example, a device with a MAC but no firmware version is included.
				if(device.getMac()==null || device.getMac().isEmpty() || device.getFirmwareVersion() == null){
					ds.add(device);
				}
			}					
			markDevices(ds);
			Loggers2.serverLog.info("Device records fixed");
			Loggers2.serverLog.info("Remove --repairData argument and restart server.");
			
		}            						
	}
	
	public final void logoutUser(User user) {
		user.logOut();
		// The logged-out state is saved through updateNode, like any other node change.
		updateNode(user);
	}
	
	public final void logInfo(String msg) {
		Loggers2.serverLog.info(msg);
	}
	
	public final SecureSession getResources(){
		return secureSession;
	}
	
	@Override
	public final void requireServer(ControllerListener sl){
    	serverHandle.addController(sl);    	
    }

	/**
	 * Every failure path ends in DatabaseException: a null class name, or a class that cannot be
	 * loaded or instantiated after its error is logged.
	 */
	public final StorageFactory createStorageFactory() {
		Class<?> factoryClass;
		String className = serverSettings.dbFactoryClass;
		if(className != null) {
			try {
				// The class is loaded by name and created through its no-argument constructor.
				// Each of the three caught exceptions is logged, and control then falls through to
				// the throw below.
				factoryClass = Class.forName(className);
				return (StorageFactory)factoryClass.newInstance();
			} catch (ClassNotFoundException ex) {
				DatabaseException.logError("Failed to initialize storage factory", ex);
			} catch (InstantiationException ex) {
				DatabaseException.logError("Failed to initialize storage factory", ex);
			} catch (IllegalAccessException ex) {
				DatabaseException.logError("Failed to initialize storage factory", ex);
			}			
		} 
		throw new DatabaseException("Storage factory class not specified");
	}
	
	public final AlertingRuleEvaluator getScheduler() {
		return scheduler;
	}
	
    final String getCurrentUserName() {
    	// Returns null when there is no session or no current user, and onNodeChanged passes that
    	// null into its log entries.
    	String name = null;
    	if(session != null) {
    		User user = session.getCurrentUser();
    		if(user != null) {
    			name = user.getNodeName();
    		}
    	}
    	return name;
    }
}
