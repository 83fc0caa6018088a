/*
 * Action condition that is true only when the showFileAction variable is true in a GUI run.
 * Unattended or console mode gives false.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_402 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        // The variable is checked first, and the mode checks run only when it is true.
        if (ctx.getBooleanVariable("showFileAction") && !ctx.isUnattended() && !ctx.isConsole()) {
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
