// Stand-in host (the install4j runtime is not available here): sets up a context as an installation would
// and calls a few installer scripts the way install4j calls them.
package com.install4j.runtime.installer.helper;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.script.I4jScript_Internal_335;
import com.install4j.script.I4jScript_Internal_349;
import com.install4j.script.I4jScript_Internal_352;
import com.install4j.script.I4jScript_Internal_403;

public class ScriptRunnerExample {

	public static void main(String[] args) throws Exception {
		StandInContext context = new StandInContext();
		context.setCompilerVariable("ac2_version", "v2.4-ga1.5120.240131.1405");
		context.setVariable("productVersion", "v2.3-ga2.4980.230915.1012");
		context.setVariable("installPostgreSql", true);
		context.setVariable("port", 9081L);
		context.addComponent("ac2_server", true);
		context.addComponent("ac2_client", false);
		InstallAction action = new InstallAction() {};
		InstallerScreen screen = new InstallerScreen() {};

		System.out.println("condition 335, bundled version not older than installed: "
				+ run(new I4jScript_Internal_335(), context, action));

		Script validator = new I4jScript_Internal_352();
		context.setVariable("userName", "");
		System.out.println("validator 352, empty admin name: " + run(validator, context, screen, new StandInForm()));
		context.setVariable("userName", "admin");
		context.setVariable("password", "Air#Control2");
		context.setVariable("retypePassword", "Air#Control2");
		System.out.println("validator 352, admin and a strong password: " + run(validator, context, screen, new StandInForm()));

		System.out.println("condition 349, server to install fresh: " + run(new I4jScript_Internal_349(), context));
		run(new I4jScript_Internal_403(), context, action);
		System.out.println("action 403 saved installedComponents=" + context.getVariable("installedComponents")
				+ " productVersion=" + context.getVariable("productVersion") + " for the response file " + context.responseFileVariables);
		System.out.println("condition 349 after the install: " + run(new I4jScript_Internal_349(), context));
	}

	private static Object run(Script script, Object... args) throws Exception {
		return script.evaluate(args);
	}
}
