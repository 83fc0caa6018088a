package com.install4j.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.install4j.runtime.installer.helper.StandInContext;
import com.install4j.runtime.installer.helper.StandInForm;

import java.net.URI;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class InstallerScriptsDatabaseTest {
	private static final URI DB = URI.create(env("AC_TEST_DB_URL", "jdbc:postgresql://127.0.0.1:5432/actest").substring(5));
	private static final String USER = env("AC_TEST_DB_USER", "actest");
	private static final String PASSWORD = env("AC_TEST_DB_PASSWORD", "actest");
	private final StandInContext ctx = new StandInContext();

	private static String env(String name, String fallback) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? fallback : value;
	}

	private String jdbcUrl() throws Exception {
		new I4jScript_Internal_394().evaluate(new Object[]{ctx, null});
		return (String) ctx.getVariable("pgJdbcUrl");
	}

	@Test
	public void jdbcUrlComesFromDatabaseNameAndPorts() throws Exception {
		ctx.setVariable("pgConfigurationDatabaseName", "ac2");
		assertEquals("jdbc:postgresql://localhost/ac2", jdbcUrl());
		ctx.setVariable("pgInstallationPort", 5433L);
		assertEquals("jdbc:postgresql://localhost:5433/ac2", jdbcUrl());
		ctx.setVariable("pgConfigurationDatabaseName", "db1/ac2");
		ctx.setVariable("pgConfigurationPort", 5434L);
		assertEquals("jdbc:postgresql://db1:5434/ac2", jdbcUrl());
	}

	@Test
	public void existingServerSettingsAreCheckedByLoggingIn() throws Exception {
		ctx.setVariable("pgConfigurationDatabaseName", DB.getHost() + DB.getPath());
		ctx.setVariable("pgConfigurationPort", (long) DB.getPort());
		ctx.setVariable("pgConfigurationUserName", USER);
		ctx.setVariable("pgConfigurationPassword", PASSWORD);
		assertTrue((Boolean) new I4jScript_Internal_381().evaluate(new Object[]{ctx, null}));
		assertEquals("", ctx.getVariable("lastErrorMessage"));
		ctx.setVariable("pgConfigurationPassword", PASSWORD + "x");
		assertFalse((Boolean) new I4jScript_Internal_381().evaluate(new Object[]{ctx, null}));
		assertTrue(((String) ctx.getVariable("lastErrorMessage")).startsWith("Can't connect to server: "));
	}

	@Test
	public void connectionTestShowsItsOutcomeOnTheForm() throws Exception {
		JTextField password = new JTextField(PASSWORD);
		JLabel message = new JLabel();
		StandInForm form = new StandInForm()
				.add("pgConfigurationDatabaseName", new JTextField(DB.getHost() + DB.getPath()))
				.add("pgConfigurationPort", new JTextField(Integer.toString(DB.getPort())))
				.add("pgConfigurationUserName", new JTextField(USER))
				.add("pgConfigurationPassword", password)
				.add("connectionMessage", message);
		new I4jScript_Internal_382().evaluate(new Object[]{ctx, null, form});
		assertEquals(true, ctx.getVariable("connected"));
		assertEquals("Connected to server.", message.getText());
		password.setText(PASSWORD + "x");
		new I4jScript_Internal_382().evaluate(new Object[]{ctx, null, form});
		assertEquals(false, ctx.getVariable("connected"));
		assertEquals("Can't connect to server.", message.getText());
	}
}
