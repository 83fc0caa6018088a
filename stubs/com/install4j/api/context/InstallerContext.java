// Stand-in for the install4j API (not available here): the context of an installation.
package com.install4j.api.context;

public interface InstallerContext extends Context {
	/** True when the installer runs over an installation it made before. */
	boolean isUpdateInstallation();
}
