/*
 * Returns whether the installer runs on Windows, as the condition result for an install action;
 * the context and action are unused.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_365 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action) throws Exception {
        return Util.isWindows();
    }

    /**
     * The array is read by position as context then action, and the result is boxed.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
