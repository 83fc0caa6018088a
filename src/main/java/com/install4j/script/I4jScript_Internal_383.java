/*
 * Shows its screen only when PostgreSQL is to be installed, its data directory does not exist yet,
 * and the installer runs in GUI mode.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_383 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.screens.InstallerScreen screen) throws Exception {
        boolean installPostgreSql = ctx.getBooleanVariable("installPostgreSql");
        boolean dataDirExists = ctx.getBooleanVariable("dataDirExists");
        // For example, installPostgreSql true, dataDirExists false and a GUI run give true, while
        // a console run with the same variables gives false.
        if (installPostgreSql && !dataDirExists && !ctx.isConsole()) {
            return true;
        }
        return false;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallerScreen) _args[1]));
    }
}
