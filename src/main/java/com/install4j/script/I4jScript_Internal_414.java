/*
 * Uninstaller action condition that returns the removeAllFiles variable from the uninstaller
 * context; I4jScript_Internal_415 applies the identical test.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_414 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallAction thisAction) throws Exception {

        // The action argument is unused, so the outcome depends on that single variable alone.
        return ctx.getBooleanVariable("removeAllFiles");
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext) args[0],
                (UninstallAction) args[1]
        ));

    }
}
