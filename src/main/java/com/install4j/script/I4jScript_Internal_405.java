/*
 * Action condition that is true only when the run is not a legacy-database update and
 * I4jScript_Internal_0.updateTaskLogs returns true.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_405 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        if (I4jScript_Internal_0.isUpdateFromLegacyDb(ctx)) {
            return false;
        }

        // updateTaskLogs is called only when the legacy check returned false. Unlike
        // I4jScript_Internal_401, no component selection is required here.
        if (!I4jScript_Internal_0.updateTaskLogs(ctx)) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext) args[0],
                (InstallAction) args[1]
        ));
    }
}
