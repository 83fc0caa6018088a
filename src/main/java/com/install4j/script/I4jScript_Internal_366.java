/*
 * Runs the legacy uninstaller against the directory held in sys.installationDir and returns its
 * boolean outcome as the action's result.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;
import com.alvavia.lib.installer.LegacyUnInstaller;

public class I4jScript_Internal_366 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action) throws Exception {
        // The cast assumes a String; any other type throws ClassCastException before any uninstall
        // is attempted.
        String installationDir = (String) ctx.getVariable("sys.installationDir");
        return new LegacyUnInstaller().uninstall(installationDir);
    }

    /**
     * The arguments are read by position as context then action.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
