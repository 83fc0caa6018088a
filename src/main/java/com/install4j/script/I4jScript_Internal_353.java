/*
 * Always returns false. evaluate still casts both arguments first, so a wrongly typed entry in
 * args throws ClassCastException before the constant is returned.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_353 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormEnvironment formEnvironment) throws Exception {
        return false;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (FormEnvironment) args[1]));
    }


}
