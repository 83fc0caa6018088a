/*
 * Relabels the wizard's Next button as Create for this screen. It returns nothing and uses neither
 * the screen nor the form environment.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_384 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.screens.InstallerScreen screen, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws Exception {
        ctx.getWizardContext().setNextButtonText("Create");
    }

    /**
     * Returns null because eval has no result to box.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        eval((InstallerContext) _args[0], (InstallerScreen) _args[1], (FormEnvironment) _args[2]);
        return null;
    }
}
