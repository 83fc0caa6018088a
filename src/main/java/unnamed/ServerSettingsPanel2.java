/*
 * Edits a ServerSettings node in a form. setNodes must supply the node before buildForm, which
 * fills the widgets from it, and applyChanges copies the widget values back into that same node.
 * The bind-mode combo box drives an optional row of bind IPs, which IpBindModeListener adds or
 * removes at run time through setBindIpsVisible. validate checks the fields in a fixed order,
 * stops at the first failure and shows its message in an error dialog. onIndexChanged shows a
 * notice once whenever the node's port differs from the one last recorded.
 */
package unnamed;

import com.alvavia.ac.backend.AirServerLauncher;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.tree.Node;

import java.util.List;
import java.util.StringTokenizer;

public class ServerSettingsPanel2 extends TaskEditorBase {
    private TextField groupsIntervalField;
    private ServerSettings serverSettings;
    private TextField rulesIntervalField;
    ComboBox bindModeChoice;
    private TextField batchSizeField;
    private TextField bindIpsField;
    private TextField heartbeatIntervalField;
    private TextField smtpServerField;
    private TextField smtpUserField;
    private TextField maxMissedReportsField;
    private TextField serverPortField;
    private TextField metricsRedistributionField;
    private TextField smtpPortField;
    private TextField maxRetriesField;
    private ComboBox smtpAuthChoice;
    private TextField smtpPasswordField;
    private TextField healthIntervalField;
    private TextBlock bindIpsLabel;
    private TextField maxTunnelsField;
    private TextField discoveryDurationField;
    private TextField globalServerIpField;
    private TextField maxSshConnsField;
    /**
     * Server port as last seen by this panel; onIndexChanged compares it with the node's current
     * port to decide whether to show the port-change notice.
     */
    private int lastServerPort;
    private TextField globalServerPortField;
    private TextField batchTimeField;
    private ComboBox resolveRoutersChoice;

    @Override
    public final boolean isCreateMode() {
        return true;
    }

    @Override
    public final void setNodes(List<Node> nodes) {
        // Only the first node is used; the list must be non-empty and its first element a
        // ServerSettings, or the cast fails.
        this.serverSettings = (ServerSettings) nodes.get(0);
    }

    @Override
    public final List<Node> getNodes() {
        return serverSettings.getAsList();
    }

    /**
     * Joins with ", " so the text can be split on commas again by validateBindIps and
     * applyChanges; e.g. ["a", "b"] gives "a, b" and an empty list gives an empty string.
     */
    private static String join(List<String> ips) {
        StringBuilder sb = new StringBuilder();
        for (String ip : ips) {
            if (sb.length() != 0)
                sb.append(", ");
            sb.append(ip);
        }
        return sb.toString();
    }

    /**
     * New label and field widgets are created on each show and prefilled from the node's
     * bindToToIps. Hiding removes the ones from the previous show and clears the references. This
     * is why validate and applyChanges read bindIpsField only when mode 1 is selected.
     */
    void setBindIpsVisible(boolean visible) {
        if (visible) {
            bindIpsLabel = new TextBlock("IPs to bind Server to (comma separated)");
            bindIpsField = new TextField(join(serverSettings.bindToToIps));
            bindIpsField.setWidth(150);
            GridBagProps labelProps = contentPanel.insertWithResult(bindIpsLabel, 2);
            labelProps.newRow = true;
            labelProps.anchor = 1;
            contentPanel.insertWithResult(bindIpsField, 3);
            // The field follows the panel's editing flag like the other widgets.
            bindIpsField.setDisabled(!editing);
            bindIpsField.select();
        } else {
            contentPanel.remove(bindIpsLabel);
            contentPanel.remove(bindIpsField);
            bindIpsLabel = null;
            bindIpsField = null;
        }
        // Layout is requested again because a row was added or removed.
        invalidate();
    }

    @Override
    public final void buildForm() {
        // Records the port at build time as the baseline for the notice in onIndexChanged.
        lastServerPort = serverSettings.serverPort;
        GridBagProps versionLabelProps = contentPanel.addLabel("Server version");
        versionLabelProps.newRow = true;
        versionLabelProps.anchor = 1;
        contentPanel.addLabel(AirServerLauncher.serverVersion).anchor = 2;
        bindModeChoice = new ComboBox(new String[]{
                "All Host IPs", "Specified IPs"
        }, new Object[]{
                0, 1
        });
        bindModeChoice.setDisabled(!editing);
        // Value 1 (Specified IPs) is preselected when the node already has bind addresses.
        bindModeChoice.selectByValue(serverSettings.hasBindAddresses() ? 1 : 0);
        bindModeChoice.setWidth(150);
        bindModeChoice.addChangeListener(new IpBindModeListener(this));
        GridBagProps bindLabelProps = contentPanel.addLabel("Bind Server to");
        bindLabelProps.newRow = true;
        bindLabelProps.anchor = 1;
        contentPanel.addWithResult(bindModeChoice).anchor = 2;

        // The change listener was attached after the initial selection, so the initial IP row must
        // be shown explicitly here.
        if (serverSettings.hasBindAddresses())
            setBindIpsVisible(true);

        serverPortField = createFieldWidth("Server port", serverSettings.serverPort, 150);
        globalServerIpField = createFieldWidth("Global Server's IP for device monitoring", serverSettings.globalServerIp, 150);
        globalServerPortField = createFieldWidth("Global Server's Port for device monitoring", "" + serverSettings.globalServerPort, 150);
        heartbeatIntervalField = createFieldWidth("Default device's reporting interval (seconds)", serverSettings.heartbeatingIntervalAP, 150);
        maxMissedReportsField = createFieldWidth("Max. number of missed reports before marking 'offline'", serverSettings.maxMissingTcpHeartbeats, 150);
        discoveryDurationField = createFieldWidth("L2 Discovery scan duration (seconds)", serverSettings.discoveryScanDuration, 150);
        maxTunnelsField = createFieldWidth("Max # of parallel SSH tunnels to use on NAT-gateway device", serverSettings.maxTunnels, 150);
        maxSshConnsField = createFieldWidth("Max # of parallel SSH connections", serverSettings.maxParallelSshConns, 150);
        groupsIntervalField = createFieldWidth("Groups evaluation interval (seconds)", serverSettings.groupReevaluationPeriod, 150);
        rulesIntervalField = createFieldWidth("Rules evaluation interval (seconds)", serverSettings.rulesReevaluationPeriod, 150);
        healthIntervalField = createFieldWidth("Device health evaluation interval (seconds)", serverSettings.heartbeatTrackingPeriod, 150);
        metricsRedistributionField = createFieldWidth("Reported metrics redistribution period (ms)", serverSettings.heartbeatsAggregationPeriod, 150);
        smtpServerField = createFieldWidth("SMTP server address", this.serverSettings.smtpServer, 150);
        smtpPortField = createFieldWidth("SMTP port", serverSettings.smtpPort, 150);
        smtpAuthChoice = new ComboBox(new String[]{ "None", "Plain", "SSL", "TSL"}, new Object[]{ 0, 1, 2, 3 });
        smtpAuthChoice.setWidth(150);
        smtpAuthChoice.setDisabled(!editing);
        smtpAuthChoice.selectByValue(serverSettings.smtpAuthType);
        GridBagProps authLabelProps = contentPanel.addLabel("SMTP authentication type");
        authLabelProps.newRow = true;
        authLabelProps.anchor = 1;
        contentPanel.addWithResult(smtpAuthChoice);
        smtpUserField = createFieldWidth("SMTP user", serverSettings.smtpServerUser, 150);
        smtpPasswordField = createFieldWidth("SMTP password", serverSettings.smtpServerPassword, 150);
        smtpPasswordField.setSecret(true);
        batchSizeField = createFieldWidth("IP-Range Scan Batch Size(# of devices)", serverSettings.rangeScanBatchSize, 150);
        // rangeScanBatchTime is kept in milliseconds but shown in seconds; e.g. 2500 is shown as
        // 2.5, and applyChanges multiplies back by 1000.
        batchTimeField = createFieldWidth("IP-Range Scan Batch time (seconds)", serverSettings.rangeScanBatchTime / 1000f, 150);
        maxRetriesField = createFieldWidth("IP-Range Scan max number of retries", serverSettings.rangeScanMaxTries, 150);
        resolveRoutersChoice = new ComboBox(new String[]{ "No", "Yes" }, new Object[]{ 0, 1 });
        resolveRoutersChoice.selectByValue(serverSettings.isResolveThirdPartyRouters() ? 1 : 0);
        resolveRoutersChoice.setWidth(150).setDisabled(!editing);
        GridBagProps resolveLabelProps = contentPanel.addLabel("Resolve Thrid-Party Routers");
        resolveLabelProps.newRow = true;
        resolveLabelProps.anchor = 1;
        contentPanel.addWithResult(resolveRoutersChoice);
        // Focus goes to the port field only when the form is editable.
        if (editing) {
            serverPortField.select();
        }
    }

    @Override
    public final void addDefaultButtons() {
        super.addDefaultButtons();
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
    }

    @Override
    public final boolean validate() {
        // Bind IPs are checked only in mode 1; in mode 0 the IP field may not exist.
        boolean valid = bindModeChoice.getSelectedInteger() == 0 || validateBindIps();
        // The && chain stops at the first failing check, so only that field's problem is reported.
        // Server and global ports must lie between 8192 and 65535, and the SMTP port between 1 and
        // 65535. Most intervals lie between 1 and 3600 seconds, while the reporting interval may
        // go up to 36000.
        valid = valid && validateInt(serverPortField, 8192, 65535)
                && validateIp(globalServerIpField, false)
                && validateInt(globalServerPortField, 8192, 65535)
                && validateInt(groupsIntervalField, 1, 3600)
                && validateInt(rulesIntervalField, 1, 3600)
                && validateInt(healthIntervalField, 1, 3600)
                && validateInt(discoveryDurationField, 1, 3600)
                && validateInt(maxMissedReportsField, 0, 1000)
                && validateInt(heartbeatIntervalField, 1, 10 * 3600)
                && validateInt(maxTunnelsField, 1, 200)
                && validateInt(maxSshConnsField, 1, 1000)
                && validateInt(metricsRedistributionField, 100, 10000)
                && validateRequired(smtpServerField)
                && validateInt(smtpPortField, 1, 65535);
        if (valid) {
            int auth = smtpAuthChoice.getSelectedInteger();
            // Cleared here because this branch then decides validity from validationError alone.
            validationError = null;
            // Auth type 0 (None) needs no credentials; any other type requires both user and
            // password, with the user checked first.
            if (auth != 0) {
                if (smtpUserField.isEmpty())
                    validationError = "Please, enter SMTP server user";
                else if (smtpPasswordField.isEmpty())
                    validationError = "Please, enter SMTP server password";
            }
            valid = validationError == null;
            // Scan settings are checked last, and batch time as a float between 0 and 60 seconds.
            valid = valid && validateInt(batchSizeField, 0, 1000) && validateFloat(batchTimeField, 0, 60) &&
                    validateInt(maxRetriesField, 0, 100);
        }

        if (!valid) {
            // The message comes from whichever check failed first.
            Dialog.showMessageWithCallback(validationError, "Error", this, null);
        }
        return valid;
    }

    private boolean validateBindIps() {
        int count = 0;
        // Consecutive commas yield no token, but a token of only spaces is trimmed to an empty
        // string and passed on to validation.
        for (StringTokenizer st = new StringTokenizer(bindIpsField.getText(), ","); st.hasMoreTokens();) {
            String ip = st.nextToken().trim();
            // A non-null result marks the address invalid, and the first bad address ends the
            // check.
            if (DeviceConfigHelper.validateIpAddress(ip) != null) {
                validationError = "Invalid server ip: " + ip;
                return false;
            }
            count++;
        }

        // An empty field, or one holding only commas, gives count 0.
        if (count == 0) {
            validationError = "Please, enter at least one server IP";
            return false;
        }
        return true;
    }

    @Override
    public final void onIndexChanged(int oldIndex) {
        // After a new port is applied, the notice appears once; lastServerPort is then updated so
        // later index changes don't repeat it.
        if (lastServerPort != serverSettings.serverPort) {
            lastServerPort = serverSettings.serverPort;
            Dialog.showMessageWithCallback(
                    "Server port has been changed. Upon next login, please, specify new port for the \"Server\" field in the from of \"address:port\"",
                    "Information", this, null);
        }
    }

    @Override
    public final void applyChanges() {
        // Writes each widget value back into the same node that setNodes supplied.
        serverSettings.serverPort = serverPortField.getIntValue();
        serverSettings.groupReevaluationPeriod = groupsIntervalField.getIntValue();
        serverSettings.rulesReevaluationPeriod = rulesIntervalField.getIntValue();
        serverSettings.heartbeatTrackingPeriod = healthIntervalField.getIntValue();
        serverSettings.discoveryScanDuration = discoveryDurationField.getIntValue();
        serverSettings.maxMissingTcpHeartbeats = maxMissedReportsField.getIntValue();
        serverSettings.smtpServer = smtpServerField.getText();
        serverSettings.smtpPort = smtpPortField.getIntValue();
        serverSettings.heartbeatsAggregationPeriod = metricsRedistributionField.getIntValue();
        serverSettings.smtpAuthType = smtpAuthChoice.getSelectedInteger();
        serverSettings.smtpServerUser = smtpUserField.getText();
        serverSettings.smtpServerPassword = smtpPasswordField.getText();
        serverSettings.heartbeatingIntervalAP = heartbeatIntervalField.getIntValue();
        serverSettings.maxTunnels = maxTunnelsField.getIntValue();
        serverSettings.maxParallelSshConns = maxSshConnsField.getIntValue();
        serverSettings.rangeScanBatchSize = batchSizeField.getIntValue();
        // Seconds back to milliseconds, truncated: 2.5 becomes 2500.
        serverSettings.rangeScanBatchTime = (int) (1000 * batchTimeField.getFloatValue());
        serverSettings.rangeScanMaxTries = maxRetriesField.getIntValue();
        serverSettings.globalServerIp = globalServerIpField.getText();
        serverSettings.globalServerPort = globalServerPortField.getIntValue();
        serverSettings.setResolveThirdPartyRouters(resolveRoutersChoice.getSelectedInteger() == 1);
        // Cleared first so that choosing All Host IPs (0) leaves no bind addresses. In mode 1 the
        // list is rebuilt from the comma-separated field, each entry trimmed and kept in field
        // order.
        serverSettings.bindToToIps.clear();
        if (bindModeChoice.getSelectedInteger() == 1) {
            for (StringTokenizer st = new StringTokenizer(bindIpsField.getText(), ","); st.hasMoreTokens();) {
                String ip = st.nextToken().trim();
                serverSettings.bindToToIps.add(ip);
            }
        }
    }
}
