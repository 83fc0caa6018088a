// Stand-in for the install4j API (not available here): what installer and uninstaller share.
package com.install4j.api.context;

import java.util.Collection;

public interface Context {
	Object getVariable(String name);

	/** True for Boolean.TRUE and for the text "true"; false when unset. */
	boolean getBooleanVariable(String name);

	void setVariable(String name, Object value);

	/** Variables registered here are written to the response file that unattended runs replay. */
	void registerResponseFileVariable(String name);

	String getCompilerVariable(String name);

	Collection<InstallationComponentSetup> getInstallationComponents();

	InstallationComponentSetup getInstallationComponentById(String id);

	boolean isConsole();

	boolean isUnattended();

	WizardContext getWizardContext();
}
