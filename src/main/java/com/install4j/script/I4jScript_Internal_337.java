/*
 * Returns true for an update installation, or when I4jScript_Internal_0.isUpdateFromLegacyDb
 * holds, and false otherwise.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_337 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormEnvironment formEnvironment) throws Exception {
        // The context check comes first, so short-circuit evaluation skips the helper whenever
        // isUpdateInstallation is already true.
        if (context.isUpdateInstallation() || I4jScript_Internal_0.isUpdateFromLegacyDb(context)) {
            return true;
        }
        return false;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (FormEnvironment) args[1]));
    }


}
