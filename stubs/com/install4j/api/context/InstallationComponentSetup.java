// Stand-in for the install4j API (not available here): an installation component the user can select.
package com.install4j.api.context;

public interface InstallationComponentSetup {
	String getId();

	boolean isSelected();

	void setSelected(boolean selected);

	void setChangeable(boolean changeable);
}
