/*
 * Validates the PostgreSQL password pair entered on a form screen. The result is false when the
 * first password counts as empty or when the two entries differ, and true otherwise.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_363 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.screens.InstallerScreen screen, FormEnvironment formEnvironment) throws Exception {
        String password = (String) ctx.getVariable("postgresPassword");
        String repeatedPassword = (String) ctx.getVariable("repeatedPostgresPassword");
        // The || short-circuits, so the equality check never runs once the emptiness check fails.
        // Both String casts throw ClassCastException if a variable holds another type.
        if (I4jScript_Internal_0.isEmpty(password, "Password not specified") || !I4jScript_Internal_0.arePasswordsEqual(password, repeatedPassword)) {
            return false;
        }
        return true;
    }

    /**
     * The arguments are taken by position as context, screen and form environment, and the boolean
     * is boxed for the caller.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallerScreen) _args[1], (FormEnvironment) _args[2]));
    }
}
