/*
 * Validates a Postgres password form: the password must be present and must equal the repeated
 * entry, and the first failed check shows its message. evaluate unpacks the context, screen and
 * form environment from args and wraps the boolean for the script runtime.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_281 extends Script {
	private static final long serialVersionUID = 1L;

	private boolean eval(InstallerContext context, InstallerScreen screen,
			FormEnvironment env) throws Exception {
		final String password = (String) context.getVariable("postgresPassword");
		final String repeatedPassword = (String) context.getVariable("repeatedPostgresPassword");
		// isEmpty runs first, so arePasswordsEqual never gets a null password.
		return !I4jScript_Internal_0.isEmpty(password, "Password not specified")
				&& I4jScript_Internal_0.arePasswordsEqual(password, repeatedPassword);
	}

	protected Object evaluate(Object[] args) throws Exception {
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0],
				(InstallerScreen) args[1], (FormEnvironment) args[2]));
	}
}
