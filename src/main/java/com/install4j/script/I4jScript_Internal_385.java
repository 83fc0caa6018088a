/*
 * Validates the database configuration form by delegating to the shared settings check. The screen
 * and form environment are not passed on, so the helper sees only the installer context.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_385 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.screens.InstallerScreen screen, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws Exception {
        return I4jScript_Internal_0.areDbConfigurationSettingsValid(ctx);
    }

    /**
     * The arguments are cast by position as context, screen and form environment, and the result
     * is boxed.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallerScreen) _args[1], (FormEnvironment) _args[2]));
    }
}
