// Stand-in for the install4j API (not available here): one component of a form screen.
package com.install4j.api.formcomponents;

public interface FormComponent {
	void setEnabled(boolean enabled);

	/** The Swing component that the form shows, e.g. a JTextField or JLabel. */
	Object getConfigurationObject();
}
