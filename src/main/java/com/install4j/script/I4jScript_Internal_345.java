/*
 * Returns true when I4jScript_Internal_0.isComponentInstalled reports ac2_client as not installed,
 * or ac2_server as not installed on a system that is not macOS, and false otherwise.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_345 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // For example, on macOS with the client installed and the server missing, the result is
        // false, because the server clause also needs !Util.isMacOS().
        if ((!I4jScript_Internal_0.isComponentInstalled(context, "ac2_server") && !Util.isMacOS())
                || !I4jScript_Internal_0.isComponentInstalled(context, "ac2_client")) {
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
