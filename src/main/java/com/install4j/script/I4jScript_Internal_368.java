/*
 * True only when the ac2_server component is both selected in this run and already installed, that
 * is, selected over an existing copy.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_368 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action) throws Exception {
        // The selection test runs first, so the installed check is skipped whenever the component
        // is not selected.
        if (!I4jScript_Internal_0.isComponentSelected(ctx, "ac2_server")) { return false; }
        if (!I4jScript_Internal_0.isComponentInstalled(ctx, "ac2_server")) { return false; }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
