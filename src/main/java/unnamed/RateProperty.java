/*
 * Turns a cumulative counter read from the device into a per-interval rate, keeps a running total
 * across counter wraps, and smooths the rate into short-term and long-term averages. Each report
 * goes through readValue, which sets rawValue; advanceTo then folds that rawValue into the
 * averages. Total, lastValue and lastCounter persist under tags 20 to 22.
 */
package unnamed;

public class RateProperty extends SmoothedRateProperty {
    /**
     * Holds the counter from the previous report, or null before the first one.
     */
    private Double lastValue = null;
    /**
     * Holds the amount carried over from wraps; total plus lastValue is the accumulated count that
     * TaggedProperty shows.
     */
    public double total = 0.0D;
    /**
     * Holds the sequence number of the previous report.
     */
    private int lastCounter;

    @Override
    public final int readValue(ByteBuffer2 buffer) {
        double counter = (double)buffer.readLong();
        int sequence = buffer.readInt();
        // On the first report lastValue takes the counter, so the rate is 0. A drop of more than 1
        // is treated as a wrap only when the sequence has advanced; otherwise it rebases
        // lastValue, which also gives a rate of 0.
        if (this.lastValue == null || this.lastValue - 1.0D > counter) {
            // the counter wrapped around: carry the old value into the total
            if (this.lastValue != null && this.lastCounter < sequence) {
                // The net effect is that total grows by the constant and lastValue shrinks by it,
                // so the delta below is taken against the shifted value.
                this.total += this.lastValue;
                this.lastValue -= 4.294967295E9D;
                this.total -= this.lastValue;
            } else {
                this.lastValue = counter;
            }
        }

        // Example: a previous counter of 1000, a new counter of 2000 and an interval of 10 give
        // (1000 * 8) / 10 = 800.
        this.rawValue = (int)((counter - this.lastValue) * 8.0D / (double)this.field.reportingInterval);
        this.lastValue = counter;
        this.lastCounter = sequence;
        return this.rawValue;
    }

    @Override
    public final void advanceTo(int now) {
        float shortAlpha = 1.0F;
        float longAlpha = 1.0F;

        // The smoothing weight grows with elapsed time. A delta of 150 gives a shortAlpha of 0.5
        // and a longAlpha of 150/1800, and at 300 or more the short average becomes the raw value
        // itself.
        int delta = now - this.lastTime;
        if (delta < 300) {
            shortAlpha = (float)delta / 300.0F;
        }

        if (delta < 1800) {
            longAlpha = (float)delta / 1800.0F;
        }

        this.shortTermRate = this.shortTermRate * (1.0F - shortAlpha) + (float)this.rawValue * shortAlpha;
        this.longTermRate = this.longTermRate * (1.0F - longAlpha) + (float)this.rawValue * longAlpha;
        this.lastTime = now;
    }

    @Override
    public final String getValueAsText(Object model)
    {
        // Until the first report there is no rate, so a placeholder is shown.
        return this.lastValue == null ? "[Calculating...]" : super.getValueAsText(model);
    }

    @Override
    public final void writeValue(ByteBuffer2 buffer)
    {
        // Only the computed rate is written, not the counter and sequence that readValue consumes.
        buffer.writeInt(this.rawValue);
    }

    @Override
    public final DeviceProperty copy()
    {
        return new RateProperty();
    }

    @Override
    public void saveAsBinary(BinarySerializer serializer) {
        super.saveAsBinary(serializer);
        serializer.writeDouble(this.total, 20);
        serializer.writeObject(lastValue, 21);
        serializer.writeInt(lastCounter, 22);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer) {
        super.loadFromBinary(serializer);
        total = serializer.readDouble(20);
        lastValue = (Double) serializer.readObject(21, null);
        lastCounter = serializer.readInt(22);
    }
    public final Double getLastValue()
    {
        // Returns 0 before the first report so that sums stay defined.
        return this.lastValue == null ? 0.0D : this.lastValue;
    }
}
