package com.install4j.runtime.beans.actions.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jutils.jprocesses.info.ProcessesFactory;
import org.jutils.jprocesses.model.ProcessInfo;

/**
 * Finds the running processes that the selectors describe.
 */
public class Ac2RunningProcessChecker {

	/**
	 * An executable, given as a process name or as the path its command starts with, and the only
	 * pids it stands for; no pids means any process of that executable.
	 */
	public static class ProcessSelector {
		private final String executable;
		private final Integer[] pids;

		public ProcessSelector(String executable, Integer[] pids) {
			this.executable = executable;
			this.pids = pids;
		}

		boolean matches(ProcessInfo process) {
			// Windows quotes command paths that hold spaces.
			if (!executable.equals(process.getName()) && !process.getCommand().replace("\"", "").startsWith(executable)) {
				return false;
			}
			return pids.length == 0 || Arrays.asList(pids).contains(Integer.valueOf(process.getPid()));
		}
	}

	private final ProcessSelector[] selectors;

	public Ac2RunningProcessChecker(ProcessSelector[] selectors) {
		this.selectors = selectors;
	}

	public List<ProcessInfo> getRunningProcesses() {
		List<ProcessInfo> running = new ArrayList<>();
		for (ProcessInfo process : ProcessesFactory.getService().getList(true)) {
			for (ProcessSelector selector : selectors) {
				if (selector.matches(process)) {
					running.add(process);
					break;
				}
			}
		}
		return running;
	}
}
