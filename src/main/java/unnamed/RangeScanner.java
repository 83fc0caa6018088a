package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/*
	Schedules the target addresses into time slots, each address maxTries times,
	sends a query for every due slot and collects the devices that answer.
*/

public final class RangeScanner {

	/** The number of slots in a batch; each retry of an address lies this many slots later. */
	int batchSize = 100;
	/** The duration of a batch, in milliseconds. */
	int batchTime = 1000;
	/** The number of times to pester each IP address before giving up. */
	int maxTries = 3;
	/** The divisor of the slot interval that gives the maximum jitter. */
	private int slotsPerBatch = 2;
	/** The amount of time, in milliseconds, between slots. */
	private int slotInterval;
	/** The maximum amount of jitter or randomness to apply to the time. */
	private int jitter;
	/**
	 * Each address string is resolved with InetAddress.getByName when its slot comes due.
	 */
	List<String> targets;
	
	private StationDiscoveryServer discovery = StationDiscoveryServer.listNetworkInterfaces();
	private int slotCount;
	private int nextTargetIndex;
	private int reportIndex;
	private List<ScanSlot> slots = new ArrayList<ScanSlot>();
	
	/** a map by IP of the first slot in a chain */
	Map<String, ScanSlot> slotByIp = new HashMap<String,ScanSlot>();
	private volatile boolean stopRequested;
	volatile boolean finished;
	private long startTime;
	private Random random = new Random(System.currentTimeMillis());
	
	/** used to determine if a device is already found */
	Set<String> foundIps = new HashSet<String>();
	private Set<String> reportedIps = new HashSet<String>();
	
	List<Device> foundDevices = new ArrayList<Device>();
	protected DiscoveryListener listener;
	private DeviceListener deviceListener;
	
	public final void setListener(DiscoveryListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Assigns the next target to slot slotCount, with retries every batchSize slots: with
	 * batchSize 100 and maxTries 3, target k gets slots k, k+100 and k+200. Returns null when
	 * every target is scheduled.
	 */
	private ScanSlot nextTargetSlot() {
		// all done?
		if (nextTargetIndex == targets.size()) {
			return null;
		}
		if (slotCount > slots.size()) {
			throw new RuntimeException("ASSERTION FAILED:: slotIndex is greater then slots array size");
		}
		if (slotCount == slots.size()) {
			getSlot(slotCount);
		}
		String ip = targets.get(nextTargetIndex++);
		int slotIndex = slotCount++;
		// schedule each try
		ScanSlot prev = null;
		for (int tryNum = 0; tryNum != maxTries; ++tryNum)
		{
			// fetch or create the slot
			ScanSlot slot = getSlot(slotIndex);
			// assign the IP
			slot.ip = ip;
			// link it
			if (prev != null)
			{
				prev.next = slot;
			}
			else
			{
				slotByIp.put(ip, slot);
			}
			slotIndex += batchSize;
			prev = slot;
		}
		// slotCount was already incremented, so this is the target's first slot.
		return slots.get(slotCount - 1);
	}
	
	private ScanSlot getSlot(int slotNum)
	{
		// make sure we start out with a start time
		if (slots.size() == 0)
			startTime = System.currentTimeMillis();
		// check for an existing slot
		if (slotNum < slots.size())
		{
			return slots.get(slotNum);
		}
		// we have to create a new slot.  determine the time for the new slot and add it:
		while (slotNum >= slots.size())
		{		
			// random.nextInt() % jitter ranges from -(jitter-1) to jitter-1, so slots can be
			// early. A jitter of 0, when batchTime/batchSize is below 2, throws
			// ArithmeticException.
			long slotTime = startTime + slotInterval * slots.size() + random.nextInt() % jitter;
			slots.add(new ScanSlot(slotTime));
		}
		// return the new slot, which should be the end of the list
		return slots.get(slotNum);
	}
	
	private void probeSlots(List<ScanSlot> readySlots)
	{
		// send one ping for each of the slots		
		for (ScanSlot slot : readySlots) {
			try {
				discovery.sendQuery(InetAddress.getByName(slot.ip));
				if (!reportedIps.contains(slot.ip)) {
					reportedIps.add(slot.ip);
					// onUpdate is called once per address, at its first probe, not on retries.
					listener.onUpdate();
				}
			} catch (Throwable ignored) {
			}
		}
	}
	
	private boolean sleepUnlessStopped(long sleepTime)
	{
		try
		{
			Thread.sleep(sleepTime);
		}
		catch (InterruptedException ex)
		{
			// Clears the interrupt flag; a stop request is then seen through stopRequested.
			Thread.interrupted();
		}
		if (stopRequested) {
			return false;
		} else {
			return true;
		}
	}
	
	public final List<Device> scan()
	{
		// Integer division: the default 1000/100 gives 10 ms slots and 5 ms jitter; a batchSize
		// above batchTime gives 0 and breaks jitter.
		slotInterval = batchTime / batchSize;
		jitter = slotInterval / slotsPerBatch;
		slotCount = 0;
		reportIndex = 0;
		List<ScanSlot> readySlots = new ArrayList<ScanSlot>();
		deviceListener = new RangeScanListener(this);
		discovery.addDeviceListener(deviceListener);
		long timeDelta = 0;
		while (!stopRequested)
		{
			// Report on the current slots.
			synchronized (this)
			{
				// schedule all slots that are supposed to be hit now:
				long timeAdjusted = System.currentTimeMillis() + timeDelta;
				for (;;)
				{
					// if this isn't a real slot yet, break out
					if (reportIndex >= slotCount)
						break;
					// get the current slot
					ScanSlot slot = slots.get(reportIndex);
					// if the time isn't reached yet, break out
					if (slot.dueTime > timeAdjusted)
						break;
					// if there's an IP for the current slot, add it
					// to the ready array
					if (slot.ip != null)
					{
						readySlots.add(slot);
					}
					// advance the index
					++reportIndex;
				}
			}
			// ping the slots that are ready for processing
			probeSlots(readySlots);
			readySlots.clear();
			// calculate the next time we should call
			long timeAdjusted;
			ScanSlot nextSlot = null;
			synchronized (this)
			{
				// the current time, shifted by the idle time skipped so far
				timeAdjusted = System.currentTimeMillis() + timeDelta;
				// take the next scheduled slot if it has an IP address,
				// otherwise schedule the next target.
				if ((slotCount < slots.size()) && (slots.get(slotCount).ip != null))
				{
					nextSlot = slots.get(slotCount);
					slotCount++;
				}
				else
				{
					nextSlot = nextTargetSlot();
				}
				if (nextSlot == null)
				{
					// loop through the list until we find a slot with an IP address
					// and keep a nice correct sleep time with each pass.
					while (slotCount != slots.size())
					{
						ScanSlot slot = slots.get(slotCount++);
						// When we find a slot with an IP address, use it asthe next
						// slot and break out.
						if (slot.ip != null)
						{
							nextSlot = slot;
							break;
						}
						// Empty slots whose time lies ahead are skipped over, and the skipped wait
						// is added to timeDelta so no real sleep is spent on them.
						if (slot.dueTime > timeAdjusted)
						{
							long delta = slot.dueTime - timeAdjusted;
							timeAdjusted += delta;
							timeDelta += delta;
						}
					}
					if (nextSlot == null) {
						break;
					}
				}
			}
			// Listener must be set; a null listener throws here and in probeSlots.
			if (listener.isCancelled()) {
				stopRequested = true;
				break;
			}
			
			// sleep until it's time.
			if (timeAdjusted < nextSlot.dueTime)
			{
				long sleepTime = nextSlot.dueTime - timeAdjusted;
				if (!sleepUnlessStopped(sleepTime)) {
					break;
				}
			}
		}
		finished = true;
		discovery.removeDeviceListener(deviceListener);
		long endTime = System.currentTimeMillis();
		Loggers2.serverLog.debug("finished in " + (endTime - startTime)/1000 + " seconds");
		return foundDevices;
	}
	
}
