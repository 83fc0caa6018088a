// Stand-in for the install4j API (not available here): the components of a form screen.
package com.install4j.api.formcomponents;

public interface FormEnvironment {
	FormComponent[] getFormComponents();

	FormComponent getFormComponentById(String id);
}
