/*
 * A parent device's ops: ops are waiting, pendingOps are running.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

final class DeviceOpGroup {
	public List<DeviceOp> ops = new ArrayList<DeviceOp>();
	public List<DeviceOp> pendingOps = new ArrayList<DeviceOp>();
}
