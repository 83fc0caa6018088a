/*
 * Uninstaller action condition that returns I4jScript_Internal_0.isComponentInstalled for the
 * ac2_client id.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_413 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallAction thisAction) throws Exception {
        return I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_client");

    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // The casts require an UninstallerContext at args[0] and an UninstallAction at args[1];
        // only the context reaches the helper.
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext)args[0],
                (UninstallAction)args[1]
        ));
    }
}
