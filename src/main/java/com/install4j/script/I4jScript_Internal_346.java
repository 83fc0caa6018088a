/*
 * Goes through every installation component and makes each one unchangeable if
 * I4jScript_Internal_0.isComponentInstalled reports it as installed. In console mode it also
 * deselects ac2_client when that component is not installed. It returns nothing, so evaluate
 * yields null.
 */
package com.install4j.script;

import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

import java.util.Collection;

public class I4jScript_Internal_346 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen) throws Exception {
        for (InstallationComponentSetup component : (Collection<InstallationComponentSetup>) (Collection) context.getInstallationComponents()) {
            if (I4jScript_Internal_0.isComponentInstalled(context, component.getId())) {
                component.setChangeable(false);
            }
            // Both checks run for each component, so an installed ac2_client is locked but never
            // deselected, and a missing one is deselected only in console mode.
            if (context.isConsole() && "ac2_client".equals(component.getId()) && !I4jScript_Internal_0.isComponentInstalled(context, component.getId())) {
                component.setSelected(false);
            }
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        eval((InstallerContext) args[0], (InstallerScreen) args[1]);
        return null;
    }


}
