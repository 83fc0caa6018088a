/*
 * Builds the pgJdbcUrl installer variable from the configured database name, the configuration
 * port and the installation port, by passing them to I4jScript_Internal_0.getJdbcUrl. It always
 * reports success.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_394 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            InstallerContext ctx,
            InstallAction thisAction) throws Exception {
        final String dbName = (String) ctx.getVariable("pgConfigurationDatabaseName");
        // Ports are read as Long and turned into strings, and a missing port becomes an empty
        // string. For example, 5000 gives "5000" and null gives "".
        final Long tempPort = (Long) ctx.getVariable("pgConfigurationPort");
        final String portString = tempPort == null ? "" : tempPort.toString();
        final Long tempId = (Long) ctx.getVariable("pgInstallationPort");
        final String installationPort = tempId == null ? "" : tempId.toString();
        // dbName is passed through as read, even when it is null.
        ctx.setVariable("pgJdbcUrl", I4jScript_Internal_0.getJdbcUrl(dbName, portString, installationPort));
        return true;
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (InstallerContext) args[0],
                (InstallAction) args[1]
        ));

    }
}
