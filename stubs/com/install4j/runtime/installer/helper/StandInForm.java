// Stand-in for the install4j runtime (not available here): a form screen whose components wrap Swing
// components, for running the form scripts outside install4j.
package com.install4j.runtime.installer.helper;

import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;

public class StandInForm implements FormEnvironment {
	private final Map<String, FormComponent> components = new LinkedHashMap<>();

	public StandInForm add(String id, JComponent swingComponent) {
		components.put(id, new FormComponent() {
			public void setEnabled(boolean enabled) {
				swingComponent.setEnabled(enabled);
			}

			public Object getConfigurationObject() {
				return swingComponent;
			}
		});
		return this;
	}

	public FormComponent[] getFormComponents() {
		return components.values().toArray(new FormComponent[0]);
	}

	public FormComponent getFormComponentById(String id) {
		return components.get(id);
	}
}
