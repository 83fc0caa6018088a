/*
 * Stores the result of I4jScript_Internal_0.dataDirExists in the installer variable dataDirExists,
 * then calls I4jScript_Internal_0.setPostgreInstallationDir, and always returns true.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_336 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction caller) throws Exception {
        // Other scripts read this value back with getBooleanVariable("dataDirExists"), so this
        // call has to run before they do.
        context.setVariable("dataDirExists", I4jScript_Internal_0.dataDirExists(context));
        I4jScript_Internal_0.setPostgreInstallationDir(context);
        return true;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
    }


}
