/*
 * Returns true only when ac2_client is selected, is not already installed, and the installer is
 * not running in console mode; if any one of these fails, the result is false.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_348 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        // For example, a selected, not yet installed client in console mode gives false, and so
        // does a selected client that is already installed, whatever the mode.
        if (I4jScript_Internal_0.isComponentSelected(context, "ac2_client")
                && !I4jScript_Internal_0.isComponentInstalled(context, "ac2_client")
                && !context.isConsole()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0]));
    }


}
