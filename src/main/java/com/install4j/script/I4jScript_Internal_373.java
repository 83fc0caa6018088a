/*
 * A file filter that accepts names starting with rest, case-sensitively, on the last path element
 * only. For example, restApi.jar matches while my-rest.jar and Rest.jar do not.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_373 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action, java.io.File file) throws Exception {
        return file.getName().startsWith("rest");
    }

    /**
     * The arguments arrive by position as context, action and file.
     */
    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1], (File) _args[2]));
    }
}
