/*
 * Relabels the wizard's Next button to "Create" through the wizard context and returns no value.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_389 extends Script {
	private static final long serialVersionUID = 1L;

	private void eval(
			InstallerContext ctx, InstallerScreen thisScreen,
			com.install4j.api.formcomponents.FormEnvironment thisComponent)
			throws Exception {
		ctx.getWizardContext().setNextButtonText("Create");
	}

	@SuppressWarnings("unchecked")
	protected Object evaluate(Object[] args) throws Exception {
		// The third argument is cast to FormEnvironment to match eval's signature, though eval
		// reads only the context. evaluate always returns null.
		eval((InstallerContext) args[0], (InstallerScreen) args[1],
				(com.install4j.api.formcomponents.FormEnvironment) args[2]);
		return null;
	}
}
