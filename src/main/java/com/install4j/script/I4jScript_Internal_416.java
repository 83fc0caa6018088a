/*
 * Per-file filter for an uninstall action that returns false for any entry named exactly data and
 * true for every other entry.
 */
package com.install4j.script;

import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_416 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(
            UninstallerContext ctx,
            UninstallAction thisAction,
            java.io.File entryFile) throws Exception {
        // Only the last path element is compared, case-sensitively. A directory ending in /data
        // gives false, while Data or data.bak give true, and a null entryFile throws.
        return !entryFile.getName().equals("data");
    }

    @SuppressWarnings("unchecked")
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval(
                (UninstallerContext)args[0],
                (UninstallAction)args[1],
                (java.io.File)args[2]
        ));
    }
}
