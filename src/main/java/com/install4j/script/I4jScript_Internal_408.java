/*
 * Uninstaller action that calls I4jScript_Internal_0.setPostgreInstallationDir with the
 * uninstaller context and reports success by returning true.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_408 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallAction thisAction) throws Exception {
        // true is returned only after this call completes; an exception from it propagates out of
        // evaluate.
        I4jScript_Internal_0.setPostgreInstallationDir(ctx);
        return true;
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext) args[0],
                (UninstallAction) args[1]
        ));
    }
}
