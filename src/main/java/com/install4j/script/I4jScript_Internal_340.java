/*
 * Reads the database version through ServerMigration.getDbVersion from the lib directory under
 * sys.installationDir. It returns true when no version could be read or the version equals one of
 * two literal tags, and false for any other value.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;
import com.alvavia.ac.storage.migration.ServerMigration;

import java.io.File;

public class I4jScript_Internal_340 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction caller) throws Exception {
        String installDir = (String) context.getVariable("sys.installationDir");
        // With an installation directory of /opt/app on Unix, this builds /opt/app/lib;
        // File.separatorChar picks the platform's separator.
        String classPath = installDir + File.separatorChar + "lib";
        String dbversion = null;
        // Any exception leaves dbversion null, and the test below answers true for null, just as
        // it does for the two listed tags.
        try{
            dbversion = ServerMigration.getDbVersion(classPath);
        } catch (Exception ex){
            // couldn't read the version 
        }
        if (dbversion==null || "[V0.018]".equals(dbversion) || "[V0.017]".equals(dbversion)) {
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
