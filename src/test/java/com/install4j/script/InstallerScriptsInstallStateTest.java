package com.install4j.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.install4j.api.Util;
import com.install4j.runtime.installer.helper.StandInContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerScriptsInstallStateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final StandInContext ctx = new StandInContext();

	@Test
	public void versionCheckStopsOnlyADowngrade() throws Exception {
		ctx.setCompilerVariable("ac2_version", "v2.4-ga1.5120.240131.1405");
		assertTrue((Boolean) new I4jScript_Internal_335().evaluate(new Object[]{ctx, null}));
		ctx.setVariable("productVersion", "v2.3-ga2.4980.230915.1012");
		assertTrue((Boolean) new I4jScript_Internal_335().evaluate(new Object[]{ctx, null}));
		ctx.setVariable("productVersion", "v2.5-devel.5200.240301.0900");
		assertFalse((Boolean) new I4jScript_Internal_335().evaluate(new Object[]{ctx, null}));
	}

	@Test
	public void installedComponentsAreRecordedAndLockedOnTheNextRun() throws Exception {
		ctx.setCompilerVariable("ac2_version", "v2.4-ga1.5120.240131.1405");
		ctx.addComponent("ac2_server", true);
		ctx.addComponent("ac2_client", false);
		ctx.setVariable("installPostgreSql", true);
		new I4jScript_Internal_403().evaluate(new Object[]{ctx, null});
		assertEquals("ac2_serverpg_db", ctx.getVariable("installedComponents"));
		assertEquals("v2.4-ga1.5120.240131.1405", ctx.getVariable("productVersion"));
		assertEquals(Arrays.asList("installedComponents", "productVersion"), Arrays.asList(ctx.responseFileVariables.toArray()));

		StandInContext next = new StandInContext();
		next.setVariable("installedComponents", ctx.getVariable("installedComponents"));
		next.console = true;
		StandInContext.Component server = next.addComponent("ac2_server", true);
		StandInContext.Component client = next.addComponent("ac2_client", true);
		new I4jScript_Internal_346().evaluate(new Object[]{next, null});
		assertFalse(server.changeable);
		assertTrue(client.changeable);
		assertFalse(client.isSelected());
		assertTrue((Boolean) new I4jScript_Internal_347().evaluate(new Object[]{next, null}));

		server.setSelected(false);
		Util.messages.clear();
		new I4jScript_Internal_344().evaluate(new Object[]{next, null, server, true});
		assertEquals(Arrays.asList("At least one component must be selected for installation."), Util.messages);
		assertFalse((Boolean) new I4jScript_Internal_347().evaluate(new Object[]{next, null}));
	}

	@Test
	public void legacyInstallIsFoundByItsLibAcJarUnlessThisIsAnUpdate() throws Exception {
		File dir = tmp.getRoot();
		ctx.setVariable("sys.installationDir", dir.getPath());
		File acJar = new File(tmp.newFolder("lib"), "ac.jar");
		acJar.createNewFile();
		new I4jScript_Internal_342().evaluate(new Object[]{ctx, null});
		assertTrue((Boolean) new I4jScript_Internal_404().evaluate(new Object[]{ctx, null}));
		assertEquals(new File(dir, "pgsql").getPath(), ctx.getVariable("pgInstallationDir"));
		assertEquals(new File(dir, "pgsql/data").getPath(), ctx.getVariable("pgDataDir"));

		ctx.updateInstallation = true;
		new I4jScript_Internal_342().evaluate(new Object[]{ctx, null});
		assertFalse((Boolean) new I4jScript_Internal_404().evaluate(new Object[]{ctx, null}));
		assertTrue((Boolean) new I4jScript_Internal_337().evaluate(new Object[]{ctx, null}));

		ctx.updateInstallation = false;
		acJar.delete();
		new I4jScript_Internal_342().evaluate(new Object[]{ctx, null});
		assertFalse((Boolean) new I4jScript_Internal_337().evaluate(new Object[]{ctx, null}));
	}

	@Test
	public void existingDataDirAndDiskSpaceAreMeasured() throws Exception {
		File dir = tmp.getRoot();
		ctx.setVariable("sys.installationDir", dir.getPath());
		I4jScript_Internal_0.legacyUpdate = null;
		new I4jScript_Internal_336().evaluate(new Object[]{ctx, null});
		assertTrue((Boolean) new I4jScript_Internal_350().evaluate(new Object[]{ctx}));
		tmp.newFolder("pgsql", "data");
		new I4jScript_Internal_336().evaluate(new Object[]{ctx, null});
		assertFalse((Boolean) new I4jScript_Internal_350().evaluate(new Object[]{ctx}));

		assertTrue((Boolean) new I4jScript_Internal_339().evaluate(new Object[]{ctx, null}));
		assertNull(ctx.getVariable("requiredDiskSpace"));
		Files.write(new File(tmp.newFolder("lib", "db"), "ac_nodes.dat").toPath(), new byte[1024 * 1024]);
		assertTrue((Boolean) new I4jScript_Internal_339().evaluate(new Object[]{ctx, null}));
		assertEquals("0.80", ctx.getVariable("requiredDiskSpace"));
	}

	@Test
	public void statisticsMigrationChoiceBecomesMonths() throws Exception {
		new I4jScript_Internal_392().evaluate(new Object[]{ctx, null, null});
		assertEquals(0, ctx.getVariable("statsMigrationPeriod"));
		ctx.setVariable("statsMigrationPeriod", 3);
		new I4jScript_Internal_392().evaluate(new Object[]{ctx, null, null});
		assertEquals(6, ctx.getVariable("statsMigrationPeriod"));
	}
}
