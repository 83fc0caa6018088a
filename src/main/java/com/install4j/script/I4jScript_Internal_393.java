/*
 * Condition that is true only when I4jScript_Internal_0 reports the ac2_server component as
 * selected but not installed; otherwise it is false.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_393 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx) throws Exception {
        if (!I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_server") && I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server")) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // Only one argument is read: the InstallerContext in args[0].
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0]
        ));
    }
}
