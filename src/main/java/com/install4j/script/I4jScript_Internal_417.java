/*
 * Uninstaller action condition that returns I4jScript_Internal_0.isComponentInstalled for pg_db,
 * the same check as in I4jScript_Internal_410.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_417 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallAction thisAction) throws Exception {
        return I4jScript_Internal_0.isComponentInstalled(ctx, "pg_db");
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // args[1] is cast to UninstallAction but never passed on; only the uninstaller context
        // reaches the helper.
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext)args[0],
                (UninstallAction)args[1]
        ));
    }
}
