/*
 * Checks that the port stored in pgInstallationPort is free by calling
 * I4jScript_Internal_0.portAvailable. If it is not free, an error naming the port is shown, and
 * the result is returned so that a busy port yields false.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_359 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment) throws Exception {
        // The variable must hold a Long: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        long pgInstallationPort = (Long) context.getVariable("pgInstallationPort");
        boolean isAvailable = I4jScript_Internal_0.portAvailable((int) pgInstallationPort);
        if (!isAvailable) {
            Util.showErrorMessage("The port " + pgInstallationPort + " is in use. Please, choose another one");
        }
        return isAvailable;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1], (FormEnvironment) args[2]));
    }


}
