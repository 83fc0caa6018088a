package unnamed;

/**
 * Base class for operations executed on devices.
 */
public abstract class DeviceTask extends DeviceMetaFields { }
