/*
 * Starts the desktop client. The constructor sets up logging, copies command-line options into
 * static switches on other classes and sizes the frame. main then calls start. onStart sets the
 * window icon, writes an environment banner to the client log, installs the log handler, resets
 * the frame geometry and hands control to MainController2. logout saves and removes the current
 * client's user and logs any failure.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.lib.tree.Node;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Entry class of airControl client.
 * 
 */
public final class ClientLauncher extends BaseApplication {

	private String serverIp; 
	/**
	 * Default port; a serverPort option replaces it.
	 */
	private int serverPort = 9081;
	
	public ClientLauncher(String[] args) {
		
		// A client logging config file, when present, decides the whole log setup. Otherwise logs
		// go to a fixed directory under the user's home with a clientlog_ file prefix.
		File clientLogConfig = new File(AirControlServer.clientLoggingConfig);
		if(clientLogConfig.exists()) {
			LogFileManager.getInstance().loadConfig(clientLogConfig); 
		} else {
			// fall back on hard-coded logging
			LogFileManager logManager = LogFileManager.getInstance();
			logManager.fileNamePrefix = "clientlog_";
			logManager.logsDir = new File(System.getProperty("user.home") + "/.AirControl2" + "/logs");
			logManager.refreshLoggers();
		}

		offsetX 			= 30; 
		offsetY 			= 0;
		autoSize	= true;
		frameWidth 			= 1200;
		frameHeight 			= 750;
		title = "airControl";
		
		AppOptions startOptions = new AppOptions(args);
		
		{
			// Console logging is on only when logToConsole is given as true.
			boolean lc = startOptions.getBoolean("logToConsole", false);
			boolean copyLogToConsole = false;
			if(lc) {
				copyLogToConsole = lc;
			}
			
			LogFileManager.getInstance().logToConsole = copyLogToConsole;
		}
		

		{
			// File logging stays on unless dontLogToFile is true. The loggers are refreshed after
			// the flag is set.
			boolean lc = startOptions.getBoolean("dontLogToFile", false);
			LogFileManager logManager = LogFileManager.getInstance();
			logManager.logToFile = lc == false;
			logManager.refreshLoggers();
		}
		
		{
            // Option names differ from the fields they set, e.g. disableVersionMatching sets
            // debugMode. Each of these defaults to false.
            MainController.debugMode = startOptions.getBoolean("disableVersionMatching", false);
		}
		{
            MainController.devicePanelDocked = startOptions.getBoolean("topobarFullHeight", false);
		}
		{
            MainController.offlineMode = startOptions.getBoolean("neverTimeoutConnection", false);
		}
		{
            Canvas.useImageSize = startOptions.getBoolean("enableTextureCoordFix", false);
		}
		{
            DiscoverPanel.debugScan = startOptions.getBoolean("skipScan", false);
		}
		if(startOptions.getBoolean("slowAnimations", false)) {
            LiveView.lastFrameTime = 100;
		}
		// If both slow options are given, this one wins because it is checked second: 200 replaces
		// 100.
		if(startOptions.getBoolean("verySlowAnimations", false)) {
            LiveView.lastFrameTime = 200;
		}
		{
            AirControlServer.verboseStartup = startOptions.getBoolean("supportTS", false);
		}
		
		serverIp = startOptions.getString("serverIp");
		{
			Integer port = startOptions.getInteger("serverPort");
            if(port != null) {
                serverPort = port;
            }
		}
		
		{
			// An explicit width or height turns autoSize off; a missing one keeps 1200 by 750.
			Integer width = startOptions.getInteger("width");
            if(width != null) {
                frameWidth = width;
                autoSize = false;
            }
		}
		
		{
			Integer height = startOptions.getInteger("height");
            if(height != null) {
                frameHeight = height;
                autoSize = false;
            }
		}
		
		// The inspector is started under the name client.
		if(startOptions.getBoolean("diagnostics", false)) {
			  logMessage("entering diagnostics mode...");
			  
			  ProcessInspector instance = new ProcessInspector();

			  instance.startInspector("client");
		}
		
		{
			boolean usePolling = startOptions.getBoolean("usePolling", false);
			if(usePolling) {
                RpcClient.fastPolling = true;
				logMessage("use polling: " + RpcClient.fastPolling);
			}
		}
		
		{
			// Only a positive count replaces MainController.maxEntries; zero or a negative value
			// is ignored.
			Integer maxDevicesCnt = startOptions.getInteger("maxSelectedDevicesForStatistics"); 
			if(maxDevicesCnt != null && maxDevicesCnt > 0) {
                MainController.maxEntries = maxDevicesCnt;
				logMessage("Stats will be displayed for first " + maxDevicesCnt + " selected devices.");
			}
		}
		
		// make sure that model types are set
		ModelTypeRegistry.registerModelTypes();
		
	}

	public static void main(String[] args) {
		new ClientLauncher(args).start();
	}

	/**
	 * Looks on the classpath first, relative to its root, then falls back to a file path. Any
	 * failure, including a missing file, is logged and yields null, so onStart skips the icon.
	 */
	private static Image loadImage(String path) {
		try {
			
			InputStream in = TextureCache.class.getResourceAsStream("/" + path);
			if(in == null) {
				in = new FileInputStream(new File(path));
			} 
			
			return ImageIO.read(in);
		} catch(Throwable th) {
			logMessage("failed loading image " + path + " : " + th);
			return null;
		}	
	}
	
	@Override
	public final void onStart() {
		
		Image icon = loadImage("artwork/app_24.png"); 
		if(icon != null) {
			frame.setIconImage(icon);
		}
		
		logLine(".\n\n\n");
		logLine("--- Starting Ubiquiti airControl client ---");
		logLine("Client version: " + AirServerLauncher.serverVersion);
		logLine("AC-Server IP  : " + serverIp);
		logLine("AC-Server Port: " + serverPort);
		logLine("User home     : " + System.getProperty("user.home"));
		logLine("OS Name       : " + System.getProperty("os.name"));
		logLine("OS Version    : " + System.getProperty("os.version"));
		logLine("OS Arch.      : " + System.getProperty("os.arch"));
		logLine("Java version  : " + System.getProperty("java.version"));
		logLine("Java classpath: " + System.getProperty("java.class.path"));
		logLine("---------------------------------------------");
		
		// install custom log handler 
		installLogHandler();

		// These values replace the geometry set in the constructor.
		offsetX 		= 220; 
		offsetY 			= 180;
		frameWidth 			= 1250;
		frameHeight 			= 850;
		
		
		// kick off controller
		
		
		Widget.debugEnabled = true; 
		
		new MainController2(this).startup();
		
	}


	@Override
	public final void logout() {
		try {
			// The user node is saved before the user is removed. Any throwable is logged and
			// swallowed, so logout always returns normally.
			if(MainController.getCurrentClient() != null) { 
				AbstractServerModel currentUser = MainController.getCurrentClient();
				currentUser.saveNode((Node) currentUser.getCurrentUser()); 
				MainController.getCurrentClient().removeUser(currentUser.getCurrentUser()); 
			}
		} catch(Throwable th) {
			logMessage("error while logging out " + th);
			th.printStackTrace();
		}
	}
	
	private static void logMessage(String msg) {
		Loggers2.clientLog.debug(msg);
	}

	@Override
	protected final void logLine(String msg) {
		Loggers2.clientLog.info(msg);
	}	
}
