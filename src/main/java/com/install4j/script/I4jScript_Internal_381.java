/*
 * Checks the entered PostgreSQL connection settings with DatabaseSettingsChecker. It stores the
 * checker's error message in lastErrorMessage and returns the checker's verdict.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;
import com.alvavia.ac.storage.jdbc.postgres.DatabaseSettingsChecker;

public class I4jScript_Internal_381 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx,
            com.install4j.api.actions.InstallAction action) throws Exception {
        String dbName = (String) ctx.getVariable("pgConfigurationDatabaseName");
        String userName = (String) ctx.getVariable("pgConfigurationUserName");
        String password = (String) ctx.getVariable("pgConfigurationPassword");
        // The port is stored as a Long and turned into its decimal string, so 5432 becomes "5432".
        // A null value throws NullPointerException when unboxed.
        String port = Long.toString((Long) ctx.getVariable("pgConfigurationPort"));
        // The checker receives the fixed version string "9.4" alongside the user's four settings.
        DatabaseSettingsChecker checker = new DatabaseSettingsChecker(dbName, userName, password, port, "9.4");
        boolean result = checker.validateSettings();

        // The message is stored whether validation succeeded or failed, so lastErrorMessage
        // reflects the latest check.
        ctx.setVariable("lastErrorMessage", checker.getErrorMessage());
        return result;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
