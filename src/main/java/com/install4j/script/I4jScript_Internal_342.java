/*
 * Sets the shared static field I4jScript_Internal_0.legacyUpdate to null, calls
 * isUpdateFromLegacyDb with the current context, then calls setPostgreInstallationDir, and always
 * returns true.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_342 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction caller) throws Exception {
        // Whatever the field held is cleared before isUpdateFromLegacyDb runs. That call's return
        // value is thrown away, so only its side effects count here.
        I4jScript_Internal_0.legacyUpdate = null;
        I4jScript_Internal_0.isUpdateFromLegacyDb(context);
        I4jScript_Internal_0.setPostgreInstallationDir(context);
        return true;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
    }


}
