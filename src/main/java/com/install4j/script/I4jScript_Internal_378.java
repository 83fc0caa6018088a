/*
 * True only when the ac2_server component is selected and not yet installed, meaning the server
 * goes where no copy exists yet.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_378 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx) throws Exception {
        // The installed check is skipped when the component is not selected.
        if (!I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server")) { return false; }
        if (I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_server")) { return false; }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0]));
    }
}
