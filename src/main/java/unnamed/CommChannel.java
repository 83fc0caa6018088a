/*
 * Holds the device and command a channel belongs to, along with a socket and a salt value;
 * toString reports device, reqSalt and socket, and its other labelled entries are fixed literals.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.net.Socket;

public final class CommChannel  {
	private Device device;
	private AbstractServerModel command;
	private volatile Socket socket;
	private int reqSalt;
	
	public CommChannel(Device device, AbstractServerModel command) {
		this.device = device;
		this.command = command;
	}
	/**
	 * Leaves device null, so getDevice then returns null.
	 */
	public CommChannel(AbstractServerModel command) {
		this.command = command;
	}

	public final Device getDevice() {
		return device;
	}
	public final AbstractServerModel getCommand() {
		return command;
	}

	@Override
	public final String toString() {
		return "CommChannel [device=" + device + ", currCommand=" + null + ", upConnectorMuxer=" + null + ", upConnectThread=" + null + ", reqSalt=" + reqSalt + ", tcpSock=" + socket + ", authFailure=" + false + "]";
	}
}
