/*
 * Returns true when I4jScript_Internal_0.isComponentSelected reports at least one of ac2_server or
 * ac2_client as selected, and false when neither is.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_347 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // This is the exact inverse of the condition that triggers the "At least one component"
        // message, so the two always agree on which selections are acceptable.
        if (I4jScript_Internal_0.isComponentSelected(context, "ac2_server")
                || I4jScript_Internal_0.isComponentSelected(context, "ac2_client")
                ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1]));
    }


}
