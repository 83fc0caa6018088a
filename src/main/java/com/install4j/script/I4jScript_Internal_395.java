/*
 * Action condition that is true only when I4jScript_Internal_0.isUpdateFromLegacyDb is false and
 * the dataDirExists variable is false.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_395 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        // Because of &&, dataDirExists is read only when isUpdateFromLegacyDb returns false.
        if (!I4jScript_Internal_0.isUpdateFromLegacyDb(ctx) && !ctx.getBooleanVariable("dataDirExists")) {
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
