/*
 * Screen condition that returns the boolean from I4jScript_Internal_0.isUpdateFromLegacyDb for the
 * current installer context, wrapped for the Object-returning evaluate.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_391 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallerScreen thisScreen) throws Exception {
        return I4jScript_Internal_0.isUpdateFromLegacyDb(ctx);
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // args[0] must be an InstallerContext and args[1] an InstallerScreen, or the casts throw
        // ClassCastException.
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallerScreen)args[1]
        ));
    }
}
