/*
 * Decides whether to proceed by comparing the bundled build version with the installer variable
 * productVersion. It returns true when productVersion is missing or empty, or when
 * BuildVersion.compareTo reports the bundled value as equal to or greater than it, and false
 * otherwise.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;
import com.alvavia.ac.backend.BuildVersion;

public class I4jScript_Internal_335 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction caller) throws Exception {
        String productVersion = (String) context.getVariable("productVersion");
        // A missing or empty productVersion returns true before any BuildVersion is built, so
        // nothing is parsed in that case.
        if (productVersion == null || productVersion.isEmpty()) {
            return true;
        }
        String bundledVersion = context.getCompilerVariable("ac2_version");
        BuildVersion bv1 = new BuildVersion(bundledVersion);
        if (bv1.compareTo(productVersion) >= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) args[0], (InstallAction) args[1]));
    }


}
