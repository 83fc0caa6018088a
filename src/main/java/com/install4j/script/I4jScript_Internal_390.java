/*
 * Validates a form by returning the result of I4jScript_Internal_0.areDbConfigurationSettingsValid
 * for the installer context, boxed as an Object.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_390 extends Script {
	private static final long serialVersionUID = 1L;

	private boolean eval(InstallerContext ctx, InstallerScreen thisScreen,
			com.install4j.api.formcomponents.FormEnvironment thisComponent)
			throws Exception {

		// Only the context is forwarded. The screen and form environment arguments fit the
		// expected argument layout but are not read.
		return I4jScript_Internal_0.areDbConfigurationSettingsValid(ctx);
	}

	@SuppressWarnings("unchecked")
	protected Object evaluate(Object[] args) throws Exception {
		return PrimitiveWrapper.wrap(eval((InstallerContext) args[0],
				(InstallerScreen) args[1],
				(com.install4j.api.formcomponents.FormEnvironment) args[2]));
	}

}
