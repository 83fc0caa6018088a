/*
 * Form-component condition for a checkbox that is true only when ac2_client is selected but not
 * yet installed, according to I4jScript_Internal_0.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JCheckBox;

public class I4jScript_Internal_406 extends Script {
	private static final long serialVersionUID = 1L;
	private boolean eval(
			InstallerContext ctx,
			FormComponent thisScreen,
			com.install4j.api.formcomponents.FormEnvironment thisComponent,
			JCheckBox comp) throws Exception {
		// isComponentInstalled is consulted only when the selection check passes. The
		// FormComponent, FormEnvironment and JCheckBox arguments are cast but not read.
		if ((I4jScript_Internal_0.isComponentSelected(ctx,"ac2_client")) && !I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_client")) {
			return true;
		}

		return false;

	}

	@SuppressWarnings("unchecked")
	protected Object evaluate(Object[] args) throws Exception {
		// args must hold four elements in this order: context, form component, environment,
		// checkbox.
		return PrimitiveWrapper.wrap(eval(
				(InstallerContext)args[0],
				(FormComponent)args[1],
				(com.install4j.api.formcomponents.FormEnvironment)args[2],
				(JCheckBox)args[3]
		));
	}
}
