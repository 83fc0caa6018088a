package com.install4j.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.install4j.api.Util;
import com.install4j.runtime.installer.helper.StandInContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;

public class InstallerScriptsValidationTest {
	private static final String GOOD = "Air#Control2";
	private final StandInContext ctx = new StandInContext();

	@Before
	public void setUp() {
		Util.messages.clear();
	}

	private boolean serverSettingsValid(String user, String password, String retype, long port) throws Exception {
		ctx.setVariable("userName", user);
		ctx.setVariable("password", password);
		ctx.setVariable("retypePassword", retype);
		ctx.setVariable("port", port);
		return (Boolean) new I4jScript_Internal_352().evaluate(new Object[]{ctx, null, null});
	}

	private static String lastMessage() {
		return Util.messages.get(Util.messages.size() - 1);
	}

	private static long freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void serverSettingsNeedAnAdminNameAndAStrongPasswordTypedTwice() throws Exception {
		long port = freePort();
		assertFalse(serverSettingsValid("", GOOD, GOOD, port));
		assertEquals("Admin user name not specified", lastMessage());
		assertFalse(serverSettingsValid("air admin", GOOD, GOOD, port));
		assertTrue(lastMessage().startsWith("Invalid characted in admin name."));
		assertFalse(serverSettingsValid("admin", "aircontrol2#", "aircontrol2#", port));
		assertEquals("Password must contain 1 or more uppercase characters.", lastMessage());
		assertFalse(serverSettingsValid("admin", "myAdmin#2024", "myAdmin#2024", port));
		assertEquals("Password contains the dictionary word 'Admin'.", lastMessage());
		assertFalse(serverSettingsValid("admin", GOOD, GOOD + "x", port));
		assertEquals("Passwords do not match", lastMessage());
		assertTrue(serverSettingsValid("admin", GOOD, GOOD, port));
	}

	@Test
	public void portsInUseAreRejected() throws Exception {
		InputStream stdin = System.in;
		try (ServerSocket taken = new ServerSocket(0)) {
			long port = taken.getLocalPort();
			assertFalse(serverSettingsValid("admin", GOOD, GOOD, port));
			assertEquals("port " + port + " already in use. Specify other port number", lastMessage());
			ctx.setVariable("pgInstallationPort", port);
			assertFalse((Boolean) new I4jScript_Internal_359().evaluate(new Object[]{ctx, null, null}));
			// The SSL port only warns: "Continue" (1) goes on, "Quit" (2) stops.
			ctx.setVariable("sslPort", port);
			System.setIn(new ByteArrayInputStream("1\n".getBytes()));
			assertTrue((Boolean) new I4jScript_Internal_370().evaluate(new Object[]{ctx, null}));
			System.setIn(new ByteArrayInputStream("2\n".getBytes()));
			assertFalse((Boolean) new I4jScript_Internal_370().evaluate(new Object[]{ctx, null}));
		} finally {
			System.setIn(stdin);
		}
		ctx.setVariable("pgInstallationPort", freePort());
		assertTrue((Boolean) new I4jScript_Internal_359().evaluate(new Object[]{ctx, null, null}));
	}

	@Test
	public void postgresPasswordMustBeGivenAndRepeated() throws Exception {
		I4jScript_Internal_361 validator = new I4jScript_Internal_361();
		assertFalse((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
		assertEquals("Password not specified", lastMessage());
		ctx.setVariable("postgresPassword", "secret");
		ctx.setVariable("repeatedPostgresPassword", "secreT");
		assertFalse((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
		ctx.setVariable("repeatedPostgresPassword", "secret");
		assertTrue((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
	}

	@Test
	public void existingDatabaseSettingsNeedNameUserAndPasswordInPrintableAscii() throws Exception {
		I4jScript_Internal_385 validator = new I4jScript_Internal_385();
		assertFalse((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
		assertEquals("Database name not specified", lastMessage());
		ctx.setVariable("pgConfigurationDatabaseName", "db1/ac2");
		assertFalse((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
		assertEquals("User name not specified", lastMessage());
		ctx.setVariable("pgConfigurationUserName", "ac");
		ctx.setVariable("pgConfigurationPassword", "pass word");
		assertFalse((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
		assertTrue(lastMessage().startsWith("Invalid characted in user password."));
		ctx.setVariable("pgConfigurationPassword", "p@ss");
		assertTrue((Boolean) validator.evaluate(new Object[]{ctx, null, null}));
	}
}
