package com.alvavia.lib.installer;

import java.io.File;

/**
 * Removes an installation of the legacy product by running its own uninstaller unattended. The
 * uninstaller removes only the files it installed, so the legacy database under lib/db stays for the
 * migration.
 */
public class LegacyUnInstaller {

	/** False when the directory holds no uninstaller or the uninstaller fails. */
	public boolean uninstall(String installationDir) throws Exception {
		File uninstaller = new File(installationDir, File.separatorChar == '\\' ? "uninstall.exe" : "uninstall");
		if (!uninstaller.isFile()) {
			return false;
		}
		Process process = new ProcessBuilder(uninstaller.getPath(), "-q").directory(new File(installationDir)).inheritIO().start();
		return process.waitFor() == 0;
	}
}
