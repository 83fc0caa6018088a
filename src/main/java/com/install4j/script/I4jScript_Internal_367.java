/*
 * Delegates entirely to the shared helper that decides whether this run updates from a legacy
 * database, and returns that decision unchanged.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_367 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action) throws Exception {
        return I4jScript_Internal_0.isUpdateFromLegacyDb(ctx);
    }

    /**
     * The context and action come from the array by position, and only the context is used.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
