package unnamed;

/**
 * One time slot in the scan schedule; ip is null for an empty slot or one cleared after its device
 * answered.
 */
public final class ScanSlot {
	/** The time that this IP address should be tried at, in milliseconds. */	
	public long dueTime;
	/** IPv4 address as a string.  Slots of the same IP address are linked in a list.
	 */
	public String ip;
	/** The next ScanSlot entry for the same IP address.       
	 */
	public ScanSlot next;
		
	public ScanSlot(long dueTime)
	{
		this.dueTime = dueTime;
	}
	
	@Override
	public final String toString()
	{
		return "Slot [ ip=" + ip + ", hasNext " + (next != null) + "]";
	}
}
