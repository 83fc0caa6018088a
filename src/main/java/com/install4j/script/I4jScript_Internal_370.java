/*
 * Checks that the configured SSL port is free before installing. If the port is taken, the user is
 * warned and asked to continue or quit.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_370 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx,
            com.install4j.api.actions.InstallAction action) throws Exception {
        // Unboxing a null sslPort throws NullPointerException. The later cast to int keeps only
        // the low 32 bits of the long.
        long sslPort = (Long) ctx.getVariable("sslPort");
        if (!I4jScript_Internal_0.portAvailable((int) sslPort)) {
            int answ = Util.showOptionDialog(
                    new StringBuilder("SSL port ").append(sslPort).append(" is in use. If you continue installation, specify \ndifferent SSL port in ac_server.properties file manually.").toString(),
                    new String[]{"Continue", "Quit"}, 2);
            // Index 1 is Quit, so only choosing Quit yields false. Continue (index 0), or any
            // other returned value, lets installation go on with the port still in use.
            return answ != 1;
        }
        return true;
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
