/*
 * Always returns false for a label form component. evaluate casts the context, component, form
 * environment and JLabel from args by position, and a mismatch throws ClassCastException before
 * false is returned.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_356 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment formEnvironment, JLabel label) throws Exception {
        return false;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (FormComponent) args[1], (FormEnvironment) args[2], (JLabel) args[3]));
    }


  
}
