/*
 * Action condition that is true only when the executeClient variable is true, the installer is not
 * unattended and ac2_client is selected. Any failing check gives false.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_398 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        if (ctx.getBooleanVariable("executeClient") && !ctx.isUnattended()) {
            // The component lookup runs only after both the variable check and the unattended
            // check pass.
            if (I4jScript_Internal_0.isComponentSelected(ctx, "ac2_client")) {
                return true;
            }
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
