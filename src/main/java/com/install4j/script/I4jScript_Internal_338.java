/*
 * Gives the inverse of the update test used by the form and screen checks in this set: false when
 * isUpdateInstallation or I4jScript_Internal_0.isUpdateFromLegacyDb holds, true otherwise.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JTextPane;

public class I4jScript_Internal_338 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JTextPane textPane) throws Exception {
        if (context.isUpdateInstallation() || I4jScript_Internal_0.isUpdateFromLegacyDb(context)) {
            return false;
        }
        return true;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        // The four arguments are taken from args by position, so a value of the wrong type at any
        // index throws ClassCastException before the check runs.
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (FormComponent) args[1], (FormEnvironment) args[2], (JTextPane) args[3]));
    }


}
