/*
 * Decides whether installation may proceed by checking for running processes that would block it.
 * It scans every running process and collects those whose command line mentions ac.jar, together
 * with their process IDs. It then adds fixed selectors for Iperf and for the pgAdmin3 and psql
 * executables under the installation's pgsql/bin folder. All selectors are handed to a newly built
 * CheckAc2RunningProcessesAction, and that action's result becomes this script's result.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.beans.actions.misc.Ac2RunningProcessChecker;
import com.install4j.runtime.beans.actions.misc.CheckAc2RunningProcessesAction;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;

import org.jutils.jprocesses.info.ProcessesFactory;
import org.jutils.jprocesses.model.ProcessInfo;

public class I4jScript_Internal_364 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.actions.InstallAction action) throws Exception {
        List<ProcessInfo> processList = ProcessesFactory.getService().getList(true);
        List<Ac2RunningProcessChecker.ProcessSelector> selectors = new ArrayList<>();
        for (ProcessInfo process : processList) {
            // This is a plain substring test on the command line, so a command such as java -jar
            // /opt/x/lib/ac.jar matches. Each match pins its own process ID.
            if (process.getCommand().contains("ac.jar")) {
                selectors.add(new Ac2RunningProcessChecker.ProcessSelector(process.getName(), new Integer[]{Integer.valueOf(process.getPid())}));
            }
        }
        String installPath = (String) ctx.getVariable("sys.installationDir");
        FileSystem fileSystem = FileSystems.getDefault();
        // These selectors carry an empty ID array, so they identify the target by name or path
        // alone. Each executable is listed both with and without the .exe suffix.
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector("Iperf.exe", new Integer[]{}));
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector("Iperf", new Integer[]{}));
        // Paths are joined to sys.installationDir with the default file system's separator. For
        // example, C:\App gives C:\App\pgsql\bin\pgAdmin3.exe on Windows.
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector(fileSystem.getPath(installPath,"pgsql", "bin", "pgAdmin3.exe").toString(), new Integer[]{}));
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector(fileSystem.getPath(installPath,"pgsql", "bin", "pgAdmin3").toString(), new Integer[]{}));
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector(fileSystem.getPath(installPath,"pgsql", "bin", "psql.exe").toString(), new Integer[]{}));
        selectors.add(new Ac2RunningProcessChecker.ProcessSelector(fileSystem.getPath(installPath,"pgsql", "bin", "psql").toString(), new Integer[]{}));
        CheckAc2RunningProcessesAction checkRunningProcessesAction = new CheckAc2RunningProcessesAction();
        // The presized toArray copies the selectors in insertion order, so the ac.jar matches come
        // first.
        checkRunningProcessesAction.setAdditionalExecutables(selectors.toArray(new Ac2RunningProcessChecker.ProcessSelector[selectors.size()]));
        return checkRunningProcessesAction.execute(ctx);
    }

    protected Object evaluate(Object[] _args) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext) _args[0], (InstallAction) _args[1]));
    }
}
