/*
 * Action condition that returns I4jScript_Internal_0.isUpdateFromLegacyDb for the installer
 * context; the action passed in args[1] is not used.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_404 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        return I4jScript_Internal_0.isUpdateFromLegacyDb(ctx);
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // The boolean is boxed with PrimitiveWrapper.wrap because the Script entry point returns
        // Object.
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallAction)args[1]
        ));
    }
}
