/*
 * Writes the server settings to lib/ac_server.properties as a hand-commented properties file.
 * writeSettings opens one output stream, writes section headers and properties in a fixed order,
 * and then closes the stream. All helpers write to that shared stream, so they work only while
 * writeSettings has it open. Each property is encoded by a throwaway Properties object, which
 * gives standard key and value escaping without the store timestamp.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public final class ServerSettingsWriter {
    private FileOutputStream output;
    public final ServerSettings settings;
    
    
    public Properties properties;

    public ServerSettingsWriter(ServerSettings serverSettings) {
        settings = serverSettings;
    }

    public final void writeSettings() throws IOException {
        
        File f = new File("lib");
        f = new File(f, "ac_server.properties");
        if (!f.exists()) {
            f.createNewFile();
        }
        settings.dbg("Saving ac_server.properties");
        
        // Opening the stream truncates any existing file, so every run rewrites all properties.
        output = new FileOutputStream(f);
        String bindIps = "";
        if (settings.bindToToIps.size() > 0) {
            for (String str : settings.bindToToIps) {
                if (bindIps.isEmpty()) {
                    bindIps = bindIps + str;
                } else {
                    bindIps = bindIps + "," + str;
                }       
            }
        }
		// The first section passes true so the file does not begin with an extra blank comment
		// line.
		writeSection("SERVER SETTINGS", true);
		writeProperty("server.listen_on", bindIps,
				"Comma separated list of IP addresses to listen on for heartbeats and AC2 client connection.\n" +
				 "Empty value corresponds to ALL server IP addresses.");
		writeProperty("server.reporting_port", settings.serverPort, "Server port for device reporting.");
		writeProperty("server.management_port", settings.managementPort, "Server port for AC2 client connection and server management.");
		writeProperty("server.secure.port", settings.sslPort, "Server port used for secure communication.");
		writeProperty("server.group_evaluation_interval", settings.groupReevaluationPeriod, "Device groups evaluation interval in seconds.");
		writeProperty("server.rules_evaluation_interval", settings.rulesReevaluationPeriod, "Rules evaluation interval in seconds.");
		writeProperty("server.status_evaluation_interval", settings.heartbeatTrackingPeriod, "Device status evaluation interval in seconds.");
		writeProperty("server.statistics_redist_period", settings.heartbeatsAggregationPeriod, "Statistics redistribution period in milliseconds.");
		writeProperty("server.max_tunnels", settings.maxTunnels, "Maximum allowed number of parallel connections (tunnels) on NAT-Gateway to devices behind it.");
		writeProperty("server.max_concurrent_ssh_connections", settings.maxParallelSshConns, "Maximum number of concurrent SSH connections");
		writeProperty("server.db_factory_class", settings.dbFactoryClass, "Name of factory class used to create and start database.");
		writeProperty("server.db_user_name", settings.dbUserName, "Database user name.");
		writeProperty("server.db_user_password", settings.dbUserPassword, "Database user password.");
		writeProperty("server.db_url", settings.dbUrl, "JDBC url.");
		writeProperty("server.jdbc_class_name", settings.jdbcDriverClassName, "Name of jdbc driver class to be used for creating connections");
		writeProperty("server.firmware_folder", settings.firmwareFolder, "Path to a folder where firmware images are stored.");
		writeProperty("server.task_logs_folder", settings.taskLogsFolder, "Path to a folder where task logs are stored. ");
		writeProperty("server.db_backup_folder", settings.dbBackupsFolder, "Path to a folder where database backups are stored.");
		writeProperty("server.postgres_installation_folder", settings.postgresInstallationFolder, "Path to PostgreSql installation. Used to find pg_dump and pg_restore used for Database backups.");
		writeSection("DEVICE DISCOVERY", false);
		writeProperty("discovery.scan_duration", Integer.valueOf(settings.discoveryScanDuration), "Broadcast discovery duration in seconds");
		writeProperty("discovery.range_scan_batch_size", Integer.valueOf(settings.rangeScanBatchSize), "IP range scan batch size.");
		// Integer division converts the value to whole seconds, truncating: 5000 becomes 5 and
		// 1500 becomes 1.
		writeProperty("discovery.range_scan_batch_time", Integer.valueOf(settings.rangeScanBatchTime/1000), "IP range batch scan time in seconds.");
		writeProperty("discovery.range_scan_max_retries", Integer.valueOf(settings.rangeScanMaxTries), "IP range scan retry count.");
                // The boolean is written as "yes" or "no" rather than true or false.
                writeProperty("discovery.resolve_third_party_routers", settings.isResolveThirdPartyRouters()?"yes":"no", "Resolve third-party routers.");
        output.close();
    }

    private void writeProperty(String name, Object value, String comment) throws IOException {
        writeComment("");
        // Splitting on newlines gives each line of a multi-line comment its own "# " prefix.
        StringTokenizer tokenizer = new StringTokenizer(comment, "\n");
        while (tokenizer.hasMoreTokens()) {
            writeComment(tokenizer.nextToken());
        }
        writeComment("");
        // A new Properties object for each call makes store emit only this one key. The field then
        // keeps only the last property written.
        properties = new Properties();
        // String concatenation means a null value is written as the text "null".
        properties.put(name, "" + value);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        
        properties.store(bout, null);
        // store writes ISO 8859-1, so the text is decoded and re-encoded with the same charset and
        // no bytes change.
        String s = new String(bout.toByteArray(), "8859_1");
        String newLine = System.getProperty("line.separator");
        // delete date info
        s = s.substring(s.indexOf(newLine) + newLine.length());
        output.write(s.getBytes("8859_1"));
    }

    private void writeComment(String comment) throws IOException {
        comment = "# " + comment;
        output.write(comment.getBytes("8859_1"));
        writeNewline();
    }

    /**
     * Each header is preceded by one blank "#" line, or two when skipNewLine is false, and is
     * followed by "## " and the title, for example "#" and then "## DEVICE DISCOVERY".
     */
    private void writeSection(String comment, boolean skipNewLine) throws IOException {
        if (!skipNewLine) {
            writeComment("");
        }
        writeComment("");
        comment = "## " + comment;
        output.write(comment.getBytes("8859_1"));
        writeNewline();
    }

    private void writeNewline() throws IOException {
        String newLine = System.getProperty("line.separator");
        output.write(newLine.getBytes("8859_1"));
    }
    
    /**
     * Looks up the single-entry properties left by the last writeProperty, so only that key
     * resolves. A missing key or a non-numeric value throws NumberFormatException.
     */
    public int getIntProperty(String key) {
    	return Integer.valueOf(properties.getProperty(key));
    }
}
