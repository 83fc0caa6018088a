/*
 * Returns I4jScript_Internal_0.areServerSettingsValid for the current context and does nothing
 * else. Another script in this set makes the same call, so changing the helper's rule changes both
 * results.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_355 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment) throws Exception {
        return I4jScript_Internal_0.areServerSettingsValid(context);
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1], (FormEnvironment) args[2]));
    }


}
