/*
 * Form-component condition for a checkbox that returns true in GUI mode and false when the
 * installer runs in console mode.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JCheckBox;

public class I4jScript_Internal_407 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            FormComponent thisScreen,
            com.install4j.api.formcomponents.FormEnvironment thisComponent,
            JCheckBox comp) throws Exception {
        // Only the context is read. The checkbox in args[3] and the other form arguments are still
        // cast, so a wrong type there throws ClassCastException.
        return !ctx.isConsole();
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext)args[0],
                (FormComponent)args[1],
                (com.install4j.api.formcomponents.FormEnvironment)args[2],
                (JCheckBox)args[3]
        ));
    }
}
