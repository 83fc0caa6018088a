/*
 * Action condition that holds only when the run is not a legacy-database update, ac2_client and
 * ac2_server are both selected, the run is not an update installation, and dataDirExists is false.
 * The checks exit early in that order.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_396 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {

        // A legacy-database update returns false before any component check is made.
        if (I4jScript_Internal_0.isUpdateFromLegacyDb(ctx)) {
            return false;
        }

        if (I4jScript_Internal_0.isComponentSelected(ctx, "ac2_client") && I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server")) {
            // Update installations, as reported by the context, never pass this test.
            if (!ctx.isUpdateInstallation()) {
                if (!ctx.getBooleanVariable("dataDirExists")) {
                    return true;
                }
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
