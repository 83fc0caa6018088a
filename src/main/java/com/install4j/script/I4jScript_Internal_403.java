/*
 * Calls I4jScript_Internal_0.saveSelectedComponents and then saveProductVersion on the context,
 * and returns true once both return.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_403 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        // If the first call throws, saveProductVersion is skipped. If either call throws, the
        // exception leaves evaluate and true is not returned.
        I4jScript_Internal_0.saveSelectedComponents(ctx);
        I4jScript_Internal_0.saveProductVersion(ctx);
        return true;

    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallAction)args[1]
        ));
    }

}
