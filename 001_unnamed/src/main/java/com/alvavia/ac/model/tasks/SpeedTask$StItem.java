package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.BinarySerializer;
import unnamed.RxAvgComparator;
import unnamed.RxCurrComparator;
import unnamed.RxMaxComparator;
import unnamed.RxMinComparator;
import unnamed.SpeedRxSumComparator;
import unnamed.SpeedSample;
import unnamed.SpeedTxCurrComparator;
import unnamed.SpeedWatcher;
import unnamed.StItemTotalAvgComparator;
import unnamed.TxAvgComparator;
import unnamed.TxMaxComparator;
import unnamed.TxMinComparator;
import unnamed.TxSumComparator;

/**
 * Per-device row of a speed test. It holds TX and RX metrics and samples indexed by second; -1000
 * means "no value" throughout.
 */
public class SpeedTask$StItem extends TaskItem {

    @Expose
    public MetricItem tx = new MetricItem();
    @Expose
    public MetricItem rx = new MetricItem();

    public List<SpeedSample> entries;
    public List<SpeedWatcher> watchers;
    public volatile boolean watcherFinished;

    public SpeedTask$StItem() {}

    public SpeedTask$StItem(Device node) {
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
        // The keys repeat the outer task's 40 and 41, but each object keeps its own key space.
        tx = (MetricItem) bs.readObject(40, null);
        rx = (MetricItem) bs.readObject(41, null);
    }

    /**
     * Pads the sample list so that index == time, filling gaps with -1000/-1000 placeholders.
     * Example: with two entries and time 4, placeholders 2, 3 and 4 are added. A negative time
     * throws IndexOutOfBoundsException. A -1000 value leaves that direction unchanged, so a later
     * call can fill the other direction of the same second.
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
            // The sums are divided by 8 to turn bits into bytes for the totals.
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
            // The -1000 sentinel is passed through unchanged; dividing it by 8 would produce a
            // bogus value.
            return SpeedTask.formatMegabytes((tx.sum == -1000L) ? -1000L : (tx.sum / 8));
        } else if (key.equals("rxTotal")) {
            return SpeedTask.formatMegabytes((rx.sum == -1000L) ? -1000L : (rx.sum / 8));
        } else if (key.equals("rxAvgPlusTxAvg")) {
            // The combined value is blank only when both averages are missing. If only one is
            // missing, the -1000 is added into the result.
            return SpeedTask.formatMbps((rx.avg == -1000 && tx.avg == -1000) ? -1000 : (rx.avg + tx.avg));
        } else {
            return super.getPropertyAsText(key);
        }
    }
}
