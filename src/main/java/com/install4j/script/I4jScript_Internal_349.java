/*
 * Returns true when ac2_server is selected but I4jScript_Internal_0.isComponentInstalled does not
 * report it as installed, and false otherwise. Unlike the client check, it has no console-mode
 * condition.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_349 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        if (I4jScript_Internal_0.isComponentSelected(context, "ac2_server")
                && !I4jScript_Internal_0.isComponentInstalled(context, "ac2_server")) {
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
