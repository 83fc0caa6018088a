/*
 * Returns true only when I4jScript_Internal_0.isUpdateFromLegacyDb is false and the boolean
 * variable dataDirExists is also false. That variable holds the value another script stores from
 * the helper's dataDirExists check.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_350 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        if (I4jScript_Internal_0.isUpdateFromLegacyDb(context) || context.getBooleanVariable("dataDirExists")) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0]));
    }


}
