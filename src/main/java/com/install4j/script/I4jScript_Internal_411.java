/*
 * Uninstaller screen condition that returns I4jScript_Internal_0.isComponentSelected for
 * ac2_server, using the uninstaller context rather than an installer one.
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.screens.UninstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_411 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallerScreen thisScreen) throws Exception {
        return I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server");
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        // args[1] is cast to UninstallerScreen and not read; a different argument type would throw
        // ClassCastException.
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext)args[0],
                (UninstallerScreen)args[1]
        ));
    }
}
