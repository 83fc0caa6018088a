// Stand-in for the install4j API (not available here): the wizard's buttons.
package com.install4j.api.context;

public interface WizardContext {
	void setNextButtonText(String text);
}
