/*
 * Screen version of the update test: returns false during an update installation or when
 * I4jScript_Internal_0.isUpdateFromLegacyDb holds, and true otherwise.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_341 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // Because of short-circuit order, the helper is called only when isUpdateInstallation is
        // false.
        if (context.isUpdateInstallation() || I4jScript_Internal_0.isUpdateFromLegacyDb(context)) {
            return false;
        }
        return true;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
    }


}
