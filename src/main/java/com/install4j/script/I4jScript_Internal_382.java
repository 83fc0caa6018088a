/*
 * Tests a live database connection using the values currently typed into the form rather than the
 * context variables. It reads the database name, port, user and password from the form's text
 * fields. It then builds a JDBC URL through the shared helper, also passing the installation port,
 * and attempts a PostgreSQL connection. The outcome is written to the connected variable and to
 * the connectionMessage label, in green on success and red on failure.
 */
package com.install4j.script;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class I4jScript_Internal_382 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(com.install4j.api.context.InstallerContext ctx, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws Exception {
        // Each field's configuration object is cast to JTextField. A component of another type
        // throws ClassCastException, which happens outside the try and so propagates to the
        // caller.
        String dbName = ((JTextField) formEnvironment.getFormComponentById("pgConfigurationDatabaseName").getConfigurationObject()).getText();
        String port = ((JTextField) formEnvironment.getFormComponentById("pgConfigurationPort").getConfigurationObject()).getText();
        Long installationPort = (Long) ctx.getVariable("pgInstallationPort");
        String url = I4jScript_Internal_0.getJdbcUrl(dbName, port,
                installationPort == null ? "" : Long.toString(installationPort));

        String user = ((JTextField) formEnvironment.getFormComponentById("pgConfigurationUserName").getConfigurationObject()).getText();
        String password = ((JTextField) formEnvironment.getFormComponentById("pgConfigurationPassword").getConfigurationObject()).getText();

        JLabel connMsgLabel = (JLabel) formEnvironment.getFormComponentById("connectionMessage").getConfigurationObject();

        try {
            Class.forName("org.postgresql.Driver");
            // The try-with-resources closes the connection at once, because it is opened only to
            // prove that the settings work.
            try (Connection connection = DriverManager.getConnection(url, user, password)) {
                ctx.setVariable("connected", true);
                connMsgLabel.setForeground(new Color(0, 200, 0));
                connMsgLabel.setText("Connected to server.");
            }
        } catch (Exception e) {
            ctx.setVariable("connected", false);
            connMsgLabel.setForeground(Color.RED);
            connMsgLabel.setText("Can't connect to server.");
        }

    }

    protected Object evaluate(Object[] _args) throws Exception {
        eval((InstallerContext) _args[0], (FormComponent) _args[1], (FormEnvironment) _args[2]);
        return null;
    }
}
