package com.install4j.script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.install4j.api.Util;
import com.install4j.runtime.installer.helper.StandInContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerScriptsProcessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final StandInContext ctx = new StandInContext();

	@Test
	public void runningPsqlOfTheInstallationStopsAnUnattendedInstall() throws Exception {
		assumeFalse(Util.isWindows());
		File psql = new File(tmp.newFolder("pgsql", "bin"), "psql");
		Files.copy(Paths.get("/bin/sleep"), psql.toPath());
		psql.setExecutable(true);
		ctx.setVariable("sys.installationDir", tmp.getRoot().getPath());
		ctx.unattended = true;
		Process process = new ProcessBuilder(psql.getPath(), "60").start();
		try {
			Util.messages.clear();
			assertFalse((Boolean) new I4jScript_Internal_364().evaluate(new Object[]{ctx, null}));
			assertTrue(Util.messages.get(0).contains("psql (pid "));
		} finally {
			process.destroy();
			process.waitFor();
		}
		assertTrue((Boolean) new I4jScript_Internal_364().evaluate(new Object[]{ctx, null}));
	}

	@Test
	public void legacyInstallIsRemovedByItsOwnUninstaller() throws Exception {
		assumeFalse(Util.isWindows());
		ctx.setVariable("sys.installationDir", tmp.getRoot().getPath());
		File acJar = new File(tmp.newFolder("lib"), "ac.jar");
		acJar.createNewFile();
		assertFalse((Boolean) new I4jScript_Internal_366().evaluate(new Object[]{ctx, null}));
		File uninstaller = tmp.newFile("uninstall");
		Files.write(uninstaller.toPath(), "#!/bin/sh\n[ \"$1\" = -q ] && rm lib/ac.jar\n".getBytes());
		uninstaller.setExecutable(true);
		assertTrue((Boolean) new I4jScript_Internal_366().evaluate(new Object[]{ctx, null}));
		assertFalse(acJar.exists());
	}
}
