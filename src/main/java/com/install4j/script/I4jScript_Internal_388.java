/*
 * Decides a yes/no condition for an installer screen. It yields true only when the
 * installPostgreSql variable is true, dataDirExists is false and the installer runs in console
 * mode; every other combination yields false.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_388 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallerScreen thisScreen) throws Exception {
        if (!ctx.getBooleanVariable("installPostgreSql")) {
             return false;
        }
        
        // This point is reached only when installPostgreSql is true. Here a true dataDirExists, or
        // a GUI run, falls through to false.
        if (!ctx.getBooleanVariable("dataDirExists")) {
            if(ctx.isConsole()) {
                return true;
            }
        }
        
        return false;

    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // The boolean is wrapped with PrimitiveWrapper.wrap because evaluate must return an
        // Object.
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallerScreen)args[1]
        ));
    }
}
