/*
 * Answers whether there is enough disk space by handing the whole decision to
 * I4jScript_Internal_0.isEnoughDiskSpace. evaluate wraps the boolean with PrimitiveWrapper so the
 * runtime receives an object.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_339 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction caller) throws Exception {
        // Any exception from the helper propagates to the caller unchanged.
        return I4jScript_Internal_0.isEnoughDiskSpace(context);
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
    }


}
