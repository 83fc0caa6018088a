/*
 * Action condition that is true only when the run is not an update installation and
 * I4jScript_Internal_0.isComponentSelected reports ac2_client.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_397 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        // isComponentSelected is not called during an update installation, because && stops at the
        // first false operand.
        if (!ctx.isUpdateInstallation() && I4jScript_Internal_0.isComponentSelected(ctx, "ac2_client")) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallAction)args[1]
        ));
    }
}
