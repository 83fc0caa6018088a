/*
 * Checks the two password entries. It returns false when I4jScript_Internal_0.isEmpty reports
 * postgresPassword as empty, false when arePasswordsEqual rejects the pair, and true only when
 * both checks pass.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_361 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen, FormEnvironment formEnvironment) throws Exception {
        // Both values are cast to String, so a non-string stored under either name throws
        // ClassCastException.
        String pass = (String) context.getVariable("postgresPassword");
        String repeatPass = (String) context.getVariable("repeatedPostgresPassword");
        // The empty check runs first, so the equality check is never reached for a missing
        // password; the second argument is the text handed to isEmpty.
        if (I4jScript_Internal_0.isEmpty(pass, "Password not specified")) {
            return false;
        } else if (!I4jScript_Internal_0.arePasswordsEqual(pass, repeatPass)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallerScreen) args[1], (FormEnvironment) args[2]));
    }


}
