// Stand-in for the install4j runtime (not available here): a plain installer and uninstaller context that
// keeps its variables and components in memory, for running the scripts outside install4j.
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.WizardContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class StandInContext implements InstallerContext, UninstallerContext, WizardContext {
	private final Map<String, Object> variables = new HashMap<>();
	private final Map<String, String> compilerVariables = new HashMap<>();
	private final Map<String, InstallationComponentSetup> components = new LinkedHashMap<>();
	public final Set<String> responseFileVariables = new LinkedHashSet<>();
	public boolean console;
	public boolean unattended;
	public boolean updateInstallation;
	public String nextButtonText = "Next";

	public void setCompilerVariable(String name, String value) {
		compilerVariables.put(name, value);
	}

	public Component addComponent(String id, boolean selected) {
		Component component = new Component(id, selected);
		components.put(id, component);
		return component;
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public boolean getBooleanVariable(String name) {
		Object value = variables.get(name);
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	public void registerResponseFileVariable(String name) {
		responseFileVariables.add(name);
	}

	public String getCompilerVariable(String name) {
		return compilerVariables.get(name);
	}

	public Collection<InstallationComponentSetup> getInstallationComponents() {
		return components.values();
	}

	public InstallationComponentSetup getInstallationComponentById(String id) {
		return components.get(id);
	}

	public boolean isConsole() {
		return console;
	}

	public boolean isUnattended() {
		return unattended;
	}

	public boolean isUpdateInstallation() {
		return updateInstallation;
	}

	public WizardContext getWizardContext() {
		return this;
	}

	public void setNextButtonText(String text) {
		nextButtonText = text;
	}

	public static class Component implements InstallationComponentSetup {
		private final String id;
		private boolean selected;
		public boolean changeable = true;

		Component(String id, boolean selected) {
			this.id = id;
			this.selected = selected;
		}

		public String getId() {
			return id;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setChangeable(boolean changeable) {
			this.changeable = changeable;
		}
	}
}
