/*
 * Shows a message with Util.showMessage when I4jScript_Internal_0.isComponentSelected reports
 * neither ac2_server nor ac2_client as selected. It does not block anything itself, and evaluate
 * always returns null.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_344 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen, InstallationComponentSetup component, boolean changed) throws Exception {
        // The message appears only when both checks are false; one selected component is enough to
        // keep it silent.
        if (!(I4jScript_Internal_0.isComponentSelected(context, "ac2_server") || I4jScript_Internal_0.isComponentSelected(context, "ac2_client"))) {
            Util.showMessage("At least one component must be selected for installation.");
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        // args[3] is cast to Boolean and unboxed into changed, so a null there throws
        // NullPointerException.
        eval((InstallerContext) args[0], (InstallerScreen) args[1], (InstallationComponentSetup) args[2], (Boolean) args[3]);
        return null;
    }


}
