/*
 * One channel record of a regulatory domain, decoded field by field from a ByteBuffer2 and exposed
 * to Gson through @Expose.
 */
package unnamed;

import com.google.gson.annotations.Expose;

public final class RegdomainEntry
{
    @Expose
    public int controlFrequency;
    @Expose
    public int chanId;
    @Expose
    public int type;
    @Expose
    public int maxPower;
    @Expose
    public int extChann;
    @Expose
    public int shifting;
    @Expose
    public int clkSel;
    @Expose
    public int centerFrequency;
    @Expose
    public int flags;
    @Expose
    public int chanbw;

    /**
     * Reads must stay in this order, which is the record layout: control frequency, channel id,
     * type, clkSel, max power, extension channel, shifting, center frequency, flags and chanbw.
     * Moving one read shifts every later field.
     */
    public RegdomainEntry(ByteBuffer2 byteBuffer) {
        controlFrequency = byteBuffer.readUnsignedShort();
        chanId = byteBuffer.readUnsignedShort();
        type = byteBuffer.readUnsignedByte();
        chanbw = (clkSel = byteBuffer.readUnsignedByte());
        maxPower = byteBuffer.readUnsignedByte();
        extChann = byteBuffer.readUnsignedByte();
        shifting = byteBuffer.readUnsignedByte();
        centerFrequency = byteBuffer.readUnsignedShort();
        flags = byteBuffer.readUnsignedShort();
        chanbw = byteBuffer.readUnsignedByte();
    }

    public RegdomainEntry() {}

    @Override
    public final String toString()
    {
        return "RegdomainEntry [controlFrequency=" + controlFrequency + ", chanId=" + chanId + ", type=" + type + ", clkSel=" + clkSel + ", maxPower=" + maxPower + ", extChann=" + extChann + ", shifting " + shifting + ", centerFrequency " + centerFrequency + ", flags " + flags + ", chanbw " + chanbw + "]";
    }
}
