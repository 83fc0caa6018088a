/*
 * True only when the ac2_client component is selected but not yet installed, so the client goes
 * onto a machine without an existing copy.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_376 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx) throws Exception {
        // The installed check runs only after selection is confirmed.
        if (!I4jScript_Internal_0.isComponentSelected(ctx, "ac2_client")) { return false; }
        if (I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_client")) { return false; }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0]));
    }
}
