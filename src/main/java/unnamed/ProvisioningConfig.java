/*
 * Bundles the inputs for McaProvisioner.provision and receives the mca-status output it captures.
 * monitoredFields starts as an empty list.
 */
package unnamed;

import com.alvavia.ac.model.nodes.MonitoredField;

import java.util.ArrayList;
import java.util.List;

public final class ProvisioningConfig
{
	public byte[] certificate;		public byte[] remoteConfigPath;		public DeviceRecord account;		public byte[] statusOutput;		public int sessionId;
	public List<MonitoredField> monitoredFields;		public int informPort;
	
	
	public ProvisioningConfig() {
		monitoredFields = new ArrayList<MonitoredField>();
	}
}
