/*
 * Returns true only when installPostgreSql is true and the installer runs in console mode, and
 * false otherwise. It is the console counterpart of the check that requires !isConsole.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_362 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // For example, a true flag outside console mode gives false here but true in the
        // non-console check.
        if (context.getBooleanVariable("installPostgreSql") && context.isConsole()) {
            return true;
        }
        return false;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
    }


}
