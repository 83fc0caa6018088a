/*
 * Action condition that returns whether I4jScript_Internal_0 reports the ac2_server component as
 * selected in the current installer context.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_399 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        return I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server");

    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // The action in args[1] is cast but never read; the runtime receives the boxed boolean.
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (InstallAction)args[1]
        ));
    }
}
