/*
 * Static helpers for installer scripts: they record which components are selected and the product
 * version as installer variables that are also saved to the response file, check form input on the
 * server and database screens, and inspect paths under sys.installationDir for earlier data and
 * free disk space. Each check shows one message through Util.showMessage when it fails and returns
 * false, so the chained && expressions stop at the first problem. isUpdateFromLegacyDb keeps its
 * answer in a static field.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.alvavia.ac.ui.panels.UIUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Collection;

import org.passay.PasswordData;
import org.passay.PasswordValidator;
import org.passay.RuleResult;

public class I4jScript_Internal_0 {
	private static final long serialVersionUID = 1L;
	public static final String INSTALLED_COMPONENTS_VAR_NAME = "installedComponents";
	public static final String PRODUCT_VERSION_VAR_NAME = "productVersion";

    public static final String SSL_PORT_VAR_NAME = "sslPort";
    /**
     * Null until isUpdateFromLegacyDb first runs; afterwards it holds that answer for the life of
     * the JVM.
     */
    public static Boolean legacyUpdate = null;

	static boolean isComponentSelected(Context context, String id) {
		InstallationComponentSetup controllerComponent = context
				.getInstallationComponentById(id);
		if (controllerComponent != null && controllerComponent.isSelected()) {
			return true;
		}
		return false;
	}

	static boolean isComponentInstalled(Context context, String name) {
		String installedComponents = (String) context
				.getVariable(INSTALLED_COMPONENTS_VAR_NAME);
		// This is a plain substring test on the joined ids, so with stored "abcd" both "ab" and
		// "bc" count as installed.
		if (installedComponents != null && installedComponents.contains(name)) {
			return true;
		}
		return false;
	}

	static void saveSelectedComponents(Context context) {
		String selectedComponents = "";
		for (InstallationComponentSetup component : context.getInstallationComponents()) {
			if (component.isSelected()) {
				// Ids are joined with no separator, in the order getInstallationComponents returns
				// them.
				selectedComponents = selectedComponents + component.getId();
			}
		}

		boolean pgInstalled = context.getBooleanVariable("installPostgreSql");
		if (pgInstalled) {
			// Appended so that isComponentInstalled(context, "pg_db") is true when the
			// installPostgreSql variable was set.
			selectedComponents += "pg_db";
		}

		context.setVariable(INSTALLED_COMPONENTS_VAR_NAME, selectedComponents);
		context.registerResponseFileVariable(INSTALLED_COMPONENTS_VAR_NAME);
	}

	/**
	 * With disabled true, every form component except tz is disabled; with false they are all
	 * enabled again.
	 */
	static void disableFormComponents(FormEnvironment env, FormComponent tz,
			boolean disabled) {
		for (FormComponent component : env.getFormComponents()) {
			if (!component.equals(tz)) {
				component.setEnabled(!disabled);
			}
		}
	}

	static void saveProductVersion(Context context) {
		context.setVariable(PRODUCT_VERSION_VAR_NAME,
				context.getCompilerVariable("ac2_version"));
		context.registerResponseFileVariable(PRODUCT_VERSION_VAR_NAME);
	}

	static boolean areServerSettingsValid(Context context) {
        String userName = (String) context.getVariable("userName");
        String password = (String) context.getVariable("password");
        String retypePassword = (String) context.getVariable("retypePassword");
        // The port variable must hold a Long, because a null value fails when it is unboxed.
        long port = (long) context.getVariable("port");

        PasswordValidator validator = UIUtils.getPasswordValidator(userName);

        // The checks run in order (name present, name characters, password rules, retyped match,
        // free port), so only the first failure is shown and the socket is opened only when
        // everything else passed.
        return !isEmpty(userName, "Admin user name not specified")
                && containsValidCharacters(userName, "Invalid characted in admin name.\nAllowed characters are: [a-z][A-Z][0-9][!\"#$%&'()*+,-./:;<=>?@{|}~]")
                && isValid(password, validator)
                && arePasswordsEqual(password, retypePassword)
                && isPortAvailable((int) port, "port " + port + " already in use. Specify other port number");
    }

    static boolean areDbConfigurationSettingsValid(Context context) {
        String dbName = (String) context.getVariable("pgConfigurationDatabaseName");
        String userName = (String) context.getVariable("pgConfigurationUserName");
        String password = (String) context.getVariable("pgConfigurationPassword");


        // The database password is checked only for being present and for its characters, with no
        // PasswordValidator.
        return !isEmpty(dbName, "Database name not specified")
                && containsValidCharacters(dbName, "Invalid characted in database name.\nAllowed characters are: [a-z][A-Z][0-9][!\"#$%&'()*+,-./:;<=>?@{|}~]")
                && !isEmpty(userName, "User name not specified")
                && containsValidCharacters(userName, "Invalid characted in user name.\nAllowed characters are: [a-z][A-Z][0-9][!\"#$%&'()*+,-./:;<=>?@{|}~]")
                && !isEmpty(password, "User password not specified")
                && containsValidCharacters(password, "Invalid characted in user password.\nAllowed characters are: [a-z][A-Z][0-9][!\"#$%&'()*+,-./:;<=>?@{|}~]");
    }

    /**
     * Returns true when the value is missing, so callers negate it, and the message is shown as a
     * side effect.
     */
    static boolean isEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            Util.showMessage(message);
            return true;
        }
        return false;
    }

    static boolean isValid(String password, PasswordValidator validator) {
        RuleResult ruleResult = validator.validate(new PasswordData(password));
        if (!ruleResult.isValid()) {
            // Only the validator's first message is shown, even if several rules failed.
            Util.showMessage(validator.getMessages(ruleResult).get(0));
            return false;
        }
        return true;
    }

    static boolean isPortAvailable(int port, String message) {
        if(!portAvailable(port)) {
            Util.showMessage(message);
            return false;
        }
        return true;
    }

    static boolean arePasswordsEqual(String password, String retypePassword) {
        // password must be non-null or equals throws; a null retypePassword simply counts as a
        // mismatch.
        if (!password.equals(retypePassword)) {
            Util.showMessage("Passwords do not match");
            return false;
        }
        return true;
    }

    public static boolean isUpdateFromLegacyDb(InstallerContext context){
        if (legacyUpdate == null){
            final String sysInstallationDir = (String)context.getVariable("sys.installationDir");
            FileSystem fs = FileSystems.getDefault();
            final String libDir = sysInstallationDir + File.separatorChar + "lib";
            // True only when lib/ac.jar exists under the installation directory and this run is
            // not an update installation.
            legacyUpdate = Files.exists(fs.getPath(libDir + File.separatorChar + "ac.jar")) && !context.isUpdateInstallation();
        }
        return legacyUpdate;
    }

    public static boolean updateTaskLogs(InstallerContext context){
        final String sysInstallationDir = (String)context.getVariable("sys.installationDir");
        FileSystem fs = FileSystems.getDefault();
        return Files.exists(fs.getPath(sysInstallationDir, "lib", "db", "tasklogs"));
    }

    public static boolean dataDirExists(InstallerContext context){
        final String sysInstallationDir = (String)context.getVariable("sys.installationDir");
        FileSystem fs = FileSystems.getDefault();
        return Files.exists(fs.getPath(sysInstallationDir + File.separatorChar + "pgsql" + File.separatorChar + "data"));
    }

    public static String getJdbcUrl(String hostAndDb, String port, String defaultPort){
        String nodeAddr = (hostAndDb == null) ? "" : hostAndDb;
        String dbName = "";
        String[] split = nodeAddr.split("/");
        if (split.length == 2){
            nodeAddr = split[0];
            dbName = split[1];
        } else if (split.length == 1){
            nodeAddr = "localhost";
            dbName = split[0];
        }

        dbName = "/" + dbName;
        port = (port == null || port.isEmpty()) ? defaultPort : port;
        // When both port and defaultPort are empty, the URL has no ":port" part.
        port = (port == null || port.isEmpty()) ? "" : ":" + port;
        return "jdbc:postgresql://" + nodeAddr + port + dbName;
    }

    /**
     * Sets pgInstallationDir to <installDir>/pgsql and pgDataDir to <installDir>/pgsql/data.
     */
    public static void setPostgreInstallationDir(Context context){
        final String sysInstallationDir = (String)context.getVariable("sys.installationDir");
        final String pgInstallationDir = sysInstallationDir + File.separatorChar + "pgsql";
        context.setVariable("pgInstallationDir", pgInstallationDir);
        context.setVariable("pgDataDir", pgInstallationDir + File.separatorChar + "data");
    }

    public static String generatePassword(final int passwordSize) {
        String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int allowedCharsSize = allowedChars.length();
        SecureRandom random = new SecureRandom();

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < passwordSize; i++) {
            // Each character is drawn uniformly from the 62 letters and digits; a size of zero or
            // less gives "".
            int index = random.nextInt(allowedCharsSize);
            out.append(allowedChars.charAt(index));
        }
        return out.toString();
    }

    public static boolean isEnoughDiskSpace(Context context){
        final String sysInstallationDir = (String)context.getVariable("sys.installationDir");
        FileSystem fs = FileSystems.getDefault();
        final String dbDir = sysInstallationDir + File.separatorChar + "lib" + File.separatorChar + "db";
        Path dbPath = fs.getPath(dbDir);

        // With no lib/db directory the check passes and no size variables are set.
        if (Files.exists(dbPath)) {
            File dir = new File(dbDir);

            long avail = dir.getUsableSpace();
            //required space is 80% of the current database size
            long threshold = (long) (folderSize(dbPath.toFile()) * 0.8);

            // Stored as text from getMB so a screen can show both sizes.
            context.setVariable("availableDiskSpace", getMB(avail));
            context.setVariable("requiredDiskSpace", getMB(threshold));

            if (avail < threshold)
                return false;
        }
        return true;
    }

    public static String getMB(long bytes){
        final double megabytes = bytes / 1024.0 / 1024;

        // For example 524288 bytes is 0.5 MB and shows "0.50" (the decimal mark follows the
        // default locale). 10000 bytes is about 0.0095 MB and shows "0". 5 MB shows "5". 1.9 MB is
        // truncated to "1".
        if (megabytes < 1.0 && megabytes >= 0.01){
            //sizes below 1 MB are shown with two decimals
            DecimalFormat f = new DecimalFormat("0.00");
            return f.format(megabytes);
        }
        return Long.toString((long)(megabytes));
    }

    /**
     * Adds up the lengths of regular files directly inside the directory without descending into
     * subdirectories; it returns 0 for null, for a non-directory, or when listing fails.
     */
    public static long folderSize(File directory) {
        long length = 0;
        if (directory == null)
            return length;

        File[] files = directory.listFiles();
        if (files == null)
            return length;

        for (File file : files) {
            if (file.isFile())
                length += file.length();
        }
        return length;
    }

    public static boolean portAvailable(int port) {
        if (port < 0 || port > 0xffff) {
            return false;
        }
        ServerSocket ss = null;

        try {
            // Binding on the port is the test: any IOException, such as the port being in use or
            // not allowed, gives false. Port 0 binds to a free ephemeral port and so gives true.
            ss = new ServerSocket(port);
            ss.setReuseAddress(true);
        } catch (IOException e) {
            return false;
        } finally {
            if (ss != null) {
                try {
                    // The socket is always closed, so the port is free again when this returns.
                    ss.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    public static boolean containsValidCharacters(String str, String message) {
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Only '!' through '~' pass, which is printable ASCII without space; "my db" fails at
            // the space, an empty string passes, and a null string throws.
            if ('!' > ch || ch > '~') {
                Util.showMessage(message);
                return false;
            }
        }
        return true;
    }
}
