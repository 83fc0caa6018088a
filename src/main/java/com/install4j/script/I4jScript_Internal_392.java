/*
 * Converts the statsMigrationPeriod variable in place, from an option index (0 to 5) to a month
 * count, and writes the result back under the same name.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_392 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(
            InstallerContext ctx,
            InstallerScreen thisScreen,
            com.install4j.api.formcomponents.FormEnvironment thisComponent) throws Exception {
        // The cast assumes the variable holds an Integer; any other type throws
        // ClassCastException.
        Integer statsMigrationPeriod = (Integer) ctx.getVariable("statsMigrationPeriod");

        // When the value is null, it falls back to index 5, which the switch turns into 0.
        if (statsMigrationPeriod == null) {
            statsMigrationPeriod = 5;
        }

        // map the selected option index to a number of months
        switch (statsMigrationPeriod) {
            case 0:
                statsMigrationPeriod = 1;
                break;
            case 1:
                statsMigrationPeriod = 2;
                break;
            case 2:
                statsMigrationPeriod = 3;
                break;
            case 3:
                statsMigrationPeriod = 6;
                break;
            case 4:
                statsMigrationPeriod = 12;
                break;
            case 5:
                statsMigrationPeriod = 0;
                break;
        }
        // Values outside 0..5 match no case and are stored unchanged, so 7 stays 7. A second run
        // would remap an already converted value (2 months becomes 3), so this must run once per
        // selection.
        ctx.setVariable("statsMigrationPeriod", statsMigrationPeriod);
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        eval(
                (InstallerContext) args[0],
                (InstallerScreen) args[1],
                (com.install4j.api.formcomponents.FormEnvironment) args[2]);
        return null;
    }
}
