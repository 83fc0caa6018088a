/*
 * A screen condition that shows the screen only in GUI mode, and only when the case of installing
 * PostgreSQL with no existing data directory does not apply.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_379 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.screens.InstallerScreen screen) throws Exception {
        boolean installPostgreSql = ctx.getBooleanVariable("installPostgreSql");
        boolean dataDirExists = ctx.getBooleanVariable("dataDirExists");
        // && binds tighter than ||, so this reads (installPostgreSql && !dataDirExists) ||
        // console. For example, installPostgreSql true with no data directory hides the screen,
        // while installPostgreSql false in GUI mode shows it.
        if (installPostgreSql && !dataDirExists || ctx.isConsole()) {
            return false;
        }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallerScreen) _args[1]));
    }
}
