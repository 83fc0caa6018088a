/*
 * Runs a throughput test between each selected device and the topology root, and keeps per-device
 * transmit and receive statistics for display. initTaskForNodes builds one StItem per device.
 * execute acquires connections and allocates ports through the static nodeProcMap, which every
 * SpeedTask shares. It then attaches a server and client watcher pair per direction, starts one
 * thread per item and blocks until the workers end. applyTaskUpdate routes each incoming sample by
 * its seq to an item's recordSample, which updates the MetricItem aggregates and a time-indexed
 * sample list. saveLogEntries and loadLogEntries persist those samples apart from the task fields.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;
import com.alvavia.ac.model.nodes.PlaceableNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.IdSetHolder;
import unnamed.NetUtils;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.ProcessChannel;
import unnamed.RxAvgComparator;
import unnamed.RxCurrComparator;
import unnamed.RxMaxComparator;
import unnamed.RxMinComparator;
import unnamed.SpeedClientItem;
import unnamed.SpeedResultFlushRunnable;
import unnamed.SpeedResultList;
import unnamed.SpeedRxSumComparator;
import unnamed.SpeedSample;
import unnamed.SpeedServerItem;
import unnamed.SpeedTaskStartRunnable;
import unnamed.SpeedTaskStopRunnable;
import unnamed.SpeedTxCurrComparator;
import unnamed.SpeedWatcher;
import unnamed.StItemTotalAvgComparator;
import unnamed.SubUnitFormatter;
import unnamed.TaskRecord;
import unnamed.TxAvgComparator;
import unnamed.TxMaxComparator;
import unnamed.TxMinComparator;
import unnamed.TxSumComparator;

public class SpeedTask extends TaskBase  {

    private volatile boolean testIsFinished;
    /**
     * Port search start points. Each allocation stores the port it returned here, so the next
     * search starts from it; execute resets both before every run.
     */
    private int currSrvPort;
    private int currClientPort;

    @Expose private List<StItem> items;

    public static final int DEFAULT_SRV_PORT = 15111;
    public static final int DEFAULT_client_PORT = 51011;

    /**
     * Ten days in seconds: 10 * 24 * 3600 = 864000.
     */
    public static final int DURATION_INFINITE = 10 * 24 * 3600;

    /**
     * Selects which watcher pairs startItemWorkers creates. TYPE_TX creates only the
     * device-to-root pair and TYPE_RX only the root-to-device pair; any other value, including
     * full duplex and halfplex, creates both.
     */
    public static final int TYPE_FULL_DUPLEX = 0;
    public static final int TYPE_HALFPLEX = 1;
    public static final int TYPE_RX = 2;
    public static final int TYPE_TX = 3;

    @Expose public int duration = DEFAULT_SPEEDTEST_DURATION;
    @Expose public int type;
    @Expose public int toNodeId;
    /**
     * Only toNodeId is persisted, so this is set in initTaskForNodes and resolved again in
     * initializeExternalReferences after loading.
     */
    public PlaceableNode toNode;
    public String finishCause;

    /** Samples collected while the test is running; null otherwise. */
    public Set<SpeedSample> newEntries;

    /**
     * Default duration of a speed test, in seconds.
     */
    public static final int DEFAULT_SPEEDTEST_DURATION = 300;// 5 minutes

    /**
     * -1000 yields an empty string. Other values are divided by 1024 * 1024 before formatting, so
     * 5242880 renders as 5 through decimalFormat followed by Mbps.
     */
    public static final String formatMbps(int value) {
        return (value == -1000) ? "" : SubUnitFormatter.decimalFormat.format(value / (1024f * 1024f)) + "Mbps";
    }

    public static final String formatMegabytes(long value) {
        // The long is divided as an integer before the float cast, so the fraction is dropped:
        // 3000000 gives 2 before formatting as MB.
        return (value == -1000L) ? "" : SubUnitFormatter.decimalFormat.format((float) (value / (1024 * 1024))) + "MB";
    }

    @Override
    public void applyTaskUpdate(TaskRecord update) {
        super.applyTaskUpdate(update);
        // Updates for this task are cast to SpeedResultList, and a null results list leaves items
        // unchanged. Each sample's seq is the key into itemsMap, which initItemsMap must already
        // have built.
        final SpeedResultList results = (SpeedResultList) update;
        if (results.results != null) {
            for (SpeedSample entry: results.results) {
                ((StItem) itemsMap.get(entry.seq)).recordSample(entry.txValue, entry.rxValue, entry.time);
            }
        }
    }

    @Override
    public TaskBase initTaskForNodes(List<Device> nodes, AbstractServerModel model, boolean journalBackup) {
        items = new ArrayList<>();
        toNode = model.getTopologyRoot();
        toNodeId = toNode.id;

        for (Device node: nodes)
            items.add(new StItem(node));

        // itemsMap must exist before any sample arrives, because applyTaskUpdate and
        // loadLogEntries look items up by seq.
        initItemsMap();
        reorderTaskItemsTopologically(model);
        return this;
    }

    @Override
    public void initializeExternalReferences(NodeTree tree) {
        super.initializeExternalReferences(tree);
        toNode = (PlaceableNode) tree.getNode(toNodeId);
    }

    @Override
    public List<? extends TaskItem> getItems() {
        return items;
    }

    @Override
    public void saveLogEntries(BinarySerializer bs) {
        // Flattens the samples of all items into one list under key 1. Items whose entries are
        // null, as after execute clears them, contribute nothing.
        List<SpeedSample> entries = new ArrayList<>();
        for (StItem item: items) {
            if (item.entries != null)
                entries.addAll(item.entries);
        }

        bs.writeObject(entries, 1);
    }

    @Override
    public void loadLogEntries(BinarySerializer bs) {
        final List<SpeedSample> entries = (List<SpeedSample>) bs.readObject(1, null);
        // Every item gets a fresh list even if nothing was stored. Samples whose seq matches no
        // item are dropped, and when itemsMap is null every item stays empty.
        for (final StItem item: items)
            item.entries = new ArrayList<>();

        if (itemsMap != null) {
            for (final SpeedSample entry: entries) {
                final StItem stItem = (StItem) itemsMap.get(entry.seq);
                if (stItem != null)
                    stItem.entries.add(entry);
            }
        }
    }

    @Override
    public void saveAsBinary(BinarySerializer bs) {
        // Keys 40 to 43 must match loadFromBinary; toNode is restored afterwards from toNodeId.
        super.saveAsBinary(bs);
        bs.writeObject(items, 40);
        bs.writeInt(duration, 41);
        bs.writeInt(type, 42);
        bs.writeInt(toNodeId, 43);
    }

    @Override
    public void loadFromBinary(BinarySerializer bs) {
        super.loadFromBinary(bs);
        items = (List<StItem>) bs.readObject(40, null);
        duration = bs.readInt(41);
        type = bs.readInt(42);
        toNodeId = bs.readInt(43);
    }

    @Override
    public String getShortName() {
        return "Speed Test";
    }

    @Override
    public String computeTaskName() {
        return "Run Speed Test on " + getDevicesWord();
    }

    @Override
    public TaskMessage getStartMessage() {
        // The word simultaneously is added only when more than one item counts as neither failed
        // nor waiting.
        final int count = countNotFailedOrWaitingItems();
        return new TaskMessage("running_speed_test_message", count, countNotFailedOrWaitingItems() > 1 ? "simultaneously" : "");
    }

    @Override
    public int getDuration() {
        return duration;
    }

    // picks a port not yet in use for this node, probing up to 20 further ports for availability
    private static int allocatePort(final PlaceableNode node, int freePort) {
        // Locking nodeProcMap keeps the count update and port search atomic across tasks. count
        // tracks the watchers using the node, and ids holds ports handed out or found open. The
        // search skips recorded ports, then probes at most 20 more, capped at 65535, and stops at
        // the first port isPortClosed reports closed. Each open port passed on the way is
        // recorded. Example: 51011 recorded, 51012 open, 51013 closed records both and returns
        // 51013. If none qualifies, the port after the range is recorded and returned.
        synchronized (nodeProcMap) {
            IdSetHolder ids = nodeProcMap.get(node.id);
            if (ids == null) {
                ids = new IdSetHolder((byte) 0);
                nodeProcMap.put(node.id, ids);
            }

            ids.count++;

            while (ids.ids.contains(freePort))
                freePort++;

            int endPort = Math.min(0xFFFF, freePort + 0x14);

            String host = "127.0.0.1";
            if (node instanceof HardwareItem) {
                host = ((HardwareItem) node).getDomainNameOrIp();
            }
            while (freePort <= endPort) {
                if (NetUtils.isPortClosed(host, freePort))
                    break;

                ids.ids.add(freePort);
                freePort++;
            }

            ids.ids.add(freePort);
        }

        return freePort;
    }

    /**
     * Undoes one allocatePort count for the watcher's node; a node with no entry is ignored. Only
     * when the count reaches zero is the entry, with all its recorded ports, removed and a
     * ProcessChannel process killed, with any error ignored.
     */
    public static void releaseProcess(final SpeedWatcher item) {
        final PlaceableNode node = item.node;
        synchronized (nodeProcMap) {
            final IdSetHolder ids = nodeProcMap.get(node.id);
            if (ids == null)
                return;

            ids.count--;

            if (ids.count <= 0) {
                nodeProcMap.remove(node.id);
                // destroy the process
                if (item.channel instanceof ProcessChannel) {
                    try {
                        ((ProcessChannel) item.channel).killProcess();
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Static, so allocations from every SpeedTask instance meet here, keyed by node id.
     */
    private static Map<Integer, IdSetHolder> nodeProcMap = Collections.synchronizedMap(new HashMap<Integer, IdSetHolder>());

    private void startTxWatchers(final StItem item) {
        // The server sits on the root and the client on the device. The server port is allocated
        // first because the client is built with srv.port.
        SpeedServerItem srv = new SpeedServerItem(this, currSrvPort = allocatePort(toNode, currSrvPort), toNode);
        SpeedClientItem client = new SpeedClientItem(this, item, item.device, toNode, currClientPort=allocatePort(item.device, currClientPort), srv.port, model);
        client.inverted = false;
        item.watchers.add(srv);
        item.watchers.add(client);
        item.itemStatus = TaskItem.ITEM_PROCESSING;
    }

    private void startRxWatchers(final StItem item) {
        // Mirrors startTxWatchers with the ends swapped: the server sits on the device, the client
        // on the root, and inverted is true.
        SpeedServerItem srv = new SpeedServerItem(this, currSrvPort = allocatePort(item.device, currSrvPort), item.device);
        SpeedClientItem client = new SpeedClientItem(this, item, toNode, item.device, currClientPort=allocatePort(toNode, currClientPort), srv.port, model);
        client.inverted = true;
        item.watchers.add(srv);
        item.watchers.add(client);
        item.itemStatus = TaskItem.ITEM_PROCESSING;
    }

    private boolean startItemWorkers() {
        // Watchers and ports for all items are set up before any thread starts, so this task's
        // port allocation is complete before the first worker runs. Failed items get no lists or
        // watchers.
        for (StItem item: items)
            if (!item.isFailed()) {
                item.entries = new ArrayList<>();
                item.watchers = new ArrayList<>();
                item.watcherFinished = false;
                if (type == TYPE_TX) {
                    startTxWatchers(item);
                } else if (type == TYPE_RX) {
                    startRxWatchers(item);
                } else {
                    startTxWatchers(item);
                    startRxWatchers(item);
                }
            }

        // One SpeedTaskStartRunnable thread per non-failed item; the method returns true in every
        // case.
        for (StItem item: items)
            if (!item.isFailed())
                (new Thread(new SpeedTaskStartRunnable(this, item))).start();

        return true;
    }

    @Override
    public void execute() {
        // If connections cannot be acquired, the task returns before touching ports or samples.
        if (! acquireAllConnections("Proceed with speed-testing device(s)", "Cancel",
                new TaskMessage("speed_test_canceled_message")))
            return;

        model.fireTreeEvent(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, getStartMessage()));

        // Exists only while the test runs; the LinkedHashSet keeps arrival order and holds no two
        // equal samples.
        newEntries = new LinkedHashSet<>();
        currSrvPort = currClientPort = DEFAULT_client_PORT;

        if (startItemWorkers()) {
            model.fireTreeEvent(createTaskStatusUpdateEvent(TaskBase.STATUS_RUNNING, getStartMessage()));
            // Blocks until the item workers finish, passing 1000 together with a flushing
            // runnable, a stopping runnable and the finished and stopped messages.
            waitForAllItemWorkersToFinish(new TaskMessage("speed_test_finished_message", items.size()), new TaskMessage("speed_test_stopped_message"), 1000, new SpeedResultFlushRunnable(this), new SpeedTaskStopRunnable(this));
        }

        // Afterwards newEntries and every item's sample list are null again, so a later
        // saveLogEntries writes an empty list unless loadLogEntries refilled them.
        newEntries = null;

        for (StItem item: items)
            item.entries = null;
    }

    @Override public void accept(NodeVisitor v) {
        v.visit(this);
    }

    @Override
    public boolean canBeScheduled() {
        return true;
    }

    @Override
    public boolean canBeExecutedByAutomationRule() {
        return false;
    }

    public static List<StItem> getItemList(SpeedTask task) {
        return task.items;
    }

    public static Set<SpeedSample> getNewEntries(SpeedTask task) {
        return task.newEntries;
    }

    public static class StItem extends TaskItem {

        /**
         * Per-direction aggregates; curr, min, max, avg and sum are read by the property methods,
         * and the text methods treat -1000 as no value.
         */
        @Expose
        public MetricItem tx = new MetricItem();
        @Expose
        public MetricItem rx = new MetricItem();

        /**
         * Indexed by sample time and filled by recordSample; null outside a run unless loaded from
         * a log.
         */
        public List<SpeedSample> entries;
        public List<SpeedWatcher> watchers;
        public volatile boolean watcherFinished;

        public StItem() {}

        public StItem(Device node) {
            super(node);
        }

        @Override
        public void saveAsBinary(BinarySerializer bs) {
            super.saveAsBinary(bs);
            bs.writeObject(tx, 40);
            bs.writeObject(rx, 41);
        }

        @Override
        public void loadFromBinary(BinarySerializer bs) {
            super.loadFromBinary(bs);
            tx = (MetricItem) bs.readObject(40, null);
            rx = (MetricItem) bs.readObject(41, null);
        }

        /**
         * Pads entries with placeholders holding -1000 in both directions until index time exists,
         * then stores each value that is not -1000 and feeds it to the matching MetricItem.
         * Example: with 2 entries and time 4, placeholders for times 2, 3 and 4 are added.
         * Recording the same time twice adds both values to the aggregates, while the stored
         * sample keeps the later one.
         */
        public final SpeedSample recordSample(int txValue, int rxValue, int time) {
            if (entries == null)
                entries = new ArrayList<>();

            while (entries.size() - 1 < time) {
                entries.add(new SpeedSample(devId, -1000, -1000, entries.size()));
            }

            final SpeedSample ss = entries.get(time);

            if (txValue != -1000) {
                tx.addSample(txValue);
                ss.txValue = txValue;
            }

            if (rxValue != -1000) {
                rx.addSample(rxValue);
                ss.rxValue = rxValue;
            }

            return ss;
        }

        @Override
        public String getPropertyIcon(String key) {
            return device.getPropertyIcon(key);
        }

        @Override
        public Comparator createComparator(String key) {
            // Returns null for any unlisted key, whereas getProperty defers to the superclass.
            if (key.equals("txCurr")) {
                return new SpeedTxCurrComparator(this);
            } else if (key.equals("txMin")) {
                return new TxMinComparator(this);
            } else if (key.equals("txMax")) {
                return new TxMaxComparator(this);
            } else if (key.equals("txAvg")) {
                return new TxAvgComparator(this);
            } else if (key.equals("txTotal")) {
                return new TxSumComparator(this);
            } else if (key.equals("rxCurr")) {
                return new RxCurrComparator(this);
            } else if (key.equals("rxMin")) {
                return new RxMinComparator(this);
            } else if (key.equals("rxMax")) {
                return new RxMaxComparator(this);
            } else if (key.equals("rxAvg")) {
                return new RxAvgComparator(this);
            } else if (key.equals("rxTotal")) {
                return new SpeedRxSumComparator(this);
            } else if (key.equals("rxAvgPlusTxAvg")) {
                return new StItemTotalAvgComparator(this);
            } else {
                return null;
            }
        }

        @Override
        public Object getProperty(String key) {
            if (key.equals("txCurr")) {
                return tx.curr;
            } else if (key.equals("txMin")) {
                return tx.min;
            } else if (key.equals("txMax")) {
                return tx.max;
            } else if (key.equals("txAvg")) {
                return tx.avg;
            } else if (key.equals("rxCurr")) {
                return rx.curr;
            } else if (key.equals("rxMin")) {
                return rx.min;
            } else if (key.equals("rxMax")) {
                return rx.max;
            } else if (key.equals("rxAvg")) {
                return rx.avg;
            } else if (key.equals("txTotal")) {
                // Totals are sums divided by 8, the values getPropertyAsText shows as megabytes;
                // no -1000 check is made here, so a sum of -1000 returns -125.
                return (tx.sum / 8);
            } else if (key.equals("rxTotal")) {
                return (rx.sum / 8);
            } else if (key.equals("rxAvgPlusTxAvg")) {
                return rx.avg + tx.avg;
            } else {
                return super.getProperty(key);
            }
        }

        @Override
        public String getPropertyAsText(String key) {
            if (key.equals("txCurr")) {
                return SpeedTask.formatMbps(tx.curr);
            } else if (key.equals("txMin")) {
                return SpeedTask.formatMbps(tx.min);
            } else if (key.equals("txMax")) {
                return SpeedTask.formatMbps(tx.max);
            } else if (key.equals("txAvg")) {
                return SpeedTask.formatMbps(tx.avg);
            } else if (key.equals("rxCurr")) {
                return SpeedTask.formatMbps(rx.curr);
            } else if (key.equals("rxMin")) {
                return SpeedTask.formatMbps(rx.min);
            } else if (key.equals("rxMax")) {
                return SpeedTask.formatMbps(rx.max);
            } else if (key.equals("rxAvg")) {
                return SpeedTask.formatMbps(rx.avg);
            } else if (key.equals("txTotal")) {
                // A sum of -1000 passes through unchanged, so formatMegabytes yields an empty
                // string.
                return SpeedTask.formatMegabytes((tx.sum == -1000L) ? -1000L : (tx.sum / 8));
            } else if (key.equals("rxTotal")) {
                return SpeedTask.formatMegabytes((rx.sum == -1000L) ? -1000L : (rx.sum / 8));
            } else if (key.equals("rxAvgPlusTxAvg")) {
                // The combined average is blank only when both averages are -1000.
                return SpeedTask.formatMbps((rx.avg == -1000 && tx.avg == -1000) ? -1000 : (rx.avg + tx.avg));
            } else {
                return super.getPropertyAsText(key);
            }
        }
    }
}
