package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;

import java.util.List;

import javax.swing.JOptionPane;

import org.jutils.jprocesses.model.ProcessInfo;

/**
 * Stops the installation while processes that use the installed files still run. The user can close
 * them and retry; an unattended installation fails at once.
 */
public class CheckAc2RunningProcessesAction {
	private Ac2RunningProcessChecker.ProcessSelector[] additionalExecutables = {};

	public void setAdditionalExecutables(Ac2RunningProcessChecker.ProcessSelector[] additionalExecutables) {
		this.additionalExecutables = additionalExecutables;
	}

	public boolean execute(InstallerContext context) {
		Ac2RunningProcessChecker checker = new Ac2RunningProcessChecker(additionalExecutables);
		List<ProcessInfo> running;
		while (!(running = checker.getRunningProcesses()).isEmpty()) {
			StringBuilder message = new StringBuilder("The following applications are running. Please close them and retry:");
			for (ProcessInfo process : running) {
				message.append('\n').append(process.getName()).append(" (pid ").append(process.getPid()).append(')');
			}
			if (context.isUnattended()) {
				Util.showErrorMessage(message.toString());
				return false;
			}
			if (Util.showOptionDialog(message.toString(), new String[]{"Retry", "Cancel"}, JOptionPane.WARNING_MESSAGE) != 0) {
				return false;
			}
		}
		return true;
	}
}
