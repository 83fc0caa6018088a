package unnamed;

/**
 * Hands a requested configuration backup, with its regdomains and board info when sent, to each
 * remote listener.
 */
final class ConfigBackupNotifier implements ListenerCallback {
	private final int devId;
	private final int backupId;
	private final byte[] config;
	private final byte[] boardInfo;
	private final RegDomainStore regdomains;

	ConfigBackupNotifier(int devId, int backupId, byte[] config, byte[] boardInfo, RegDomainStore regdomains) {
		this.devId = devId;
		this.backupId = backupId;
		this.config = config;
		this.boardInfo = boardInfo;
		this.regdomains = regdomains;
	}

	@Override
	public final void notifyListener(TreeEventListener listener) {
		((ControllerListener) listener).onConfigurationBackupReceived(devId, backupId, config, boardInfo, regdomains);
	}
}
