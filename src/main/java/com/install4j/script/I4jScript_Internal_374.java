/*
 * True only when installPostgreSql is set, ac2_server is selected, and ac2_server is not yet
 * installed.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_374 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx) throws Exception {
        // The checks run in order and stop at the first failure, so the component helpers are
        // never consulted while installPostgreSql is false.
        if (!ctx.getBooleanVariable("installPostgreSql")) { return false; }
        if (!I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server")) { return false; }
        if (I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_server")) { return false; }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0]));
    }
}
