/*
 * Stores per-device regulatory-domain tables in deduplicated form, keyed by CRC32 written as
 * decimal text. storeRegdomains encodes each country code's entry list into one blob keyed by its
 * own CRC. It then builds a combo index of (country code, blob CRC) records, and the combo's CRC
 * becomes the device's regdomain CRC. getRegdomains walks that index for one code and decodes the
 * matching blob. copyRegdomains pulls combos and their blobs from another store.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegDomainStore implements BinarySerializable {
    /**
     * Encoded entry lists keyed by the CRC32 of their bytes, so identical lists from different
     * devices share one blob.
     */
    private Map<String, byte[]> regdomainBlobs = new HashMap<>();
    /**
     * Combo index blobs, each a run of records made of a short country code and an int blob CRC,
     * keyed by the CRC of the whole run.
     */
    private Map<String, byte[]> comboBlobs = new HashMap<>();
    public boolean dirty = false;
    /**
     * Format number read from slot 1. It only decides whether slot 4 is read.
     */
    private int version;

    public final synchronized void storeRegdomains(Device dev,
                                                   Map<String, List<RegdomainEntry>> regdomainsInfo) {

        ByteBuffer2 comboIndexBuf = new ByteBuffer2();

        // Codes with a null or empty list are skipped and get no index record.
        for (String ccode : regdomainsInfo.keySet()) {
            List<RegdomainEntry> writeRegDomainInfo = regdomainsInfo.get(ccode);
            if (writeRegDomainInfo == null || writeRegDomainInfo.isEmpty()) {
                continue;
            }

            writeRegDomainInfo = regdomainsInfo.get(ccode);
            ByteBuffer2 out = new ByteBuffer2();
            // getRegdomains hands these bytes to the RegdomainEntry constructor in this same field
            // order, one entry after another until the blob is used up.
            for (RegdomainEntry info : writeRegDomainInfo) {
                out.writeShort(info.controlFrequency);
                out.writeShort(info.chanId);
                out.writeByte(info.type);
                out.writeByte(info.clkSel);
                out.writeByte(info.maxPower);
                out.writeByte(info.extChann);
                out.writeByte(info.shifting);
                out.writeShort(info.centerFrequency);
                out.writeShort(info.flags);
                out.writeByte(info.chanbw);
            }

            byte[] regdomain = out.toByteArray();
            int crc = SharedUtils.crc32(regdomain);

            // The same bytes give the same key, so an unchanged list is stored only once and dirty
            // stays as it was.
            String rdId = Integer.toString(crc);
            if (!this.regdomainBlobs.containsKey(rdId)) {
                this.regdomainBlobs.put(rdId, regdomain);
                this.dirty = true;
            }

            // The code must be numeric text, because Integer.valueOf throws otherwise.
            comboIndexBuf.writeShort(Integer.valueOf(ccode));
            comboIndexBuf.writeInt(crc);
        }

        logDebug("adding regdomainsInfo " + regdomainsInfo.size() + " for " + dev + " combo " + dev.getFirmwareVersionString());

        // whole crc set
        byte[] superRegdomain = comboIndexBuf.toByteArray();
        // The combo CRC covers the records in the iteration order of regdomainsInfo. It is set on
        // the device even when the combo already exists.
        Integer comboCrc = SharedUtils.crc32(superRegdomain);
        dev.setRegDomainCRC(comboCrc);

        String combo = Integer.toString(comboCrc);
        if (!this.comboBlobs.containsKey(combo)) {
            this.comboBlobs.put(Integer.toString(comboCrc), superRegdomain);
            this.dirty = true;
        }
    }

    public final synchronized boolean hasRegdomains(Device dev) {
        // A CRC of 0 counts as nothing stored.
        if (dev.getRegDomainCRC() == 0 || !comboBlobs.containsKey(Integer.toString(dev.getRegDomainCRC()))) {
            return false;
        }
        return true;
    }

    public final synchronized List<RegdomainEntry> getRegdomains(Device dev, String ccode) {
        // ccode 1001 is looked up as 511
        if (ccode.equals("1001")) {
            ccode = "511";
        }

        // Without a combo for the device's CRC, the lookup logs and returns null. It does the same
        // when the code is not in the combo.
        byte[] regdomainEntry = getComboBlob(dev.getRegDomainCRC());
        if (regdomainEntry == null) {
            logDebug("OOOPS, regdomains are missing for " + dev +
                            " Fw [" + dev.getFirmwareVersionString() +"] ccode " + ccode);
            return null;
        }

        ByteBuffer2 buf = new ByteBuffer2(regdomainEntry);

        int ccodeUint = Integer.valueOf(ccode);
        // Walks the records. On a code match it reads the CRC and decodes that blob; otherwise it
        // skips the 4-byte CRC to reach the next code. For ccode "840" with records for 511 and
        // then 840, the first CRC is skipped and the second blob is decoded.
        while (buf.hasRemaining()) {
            int cc = buf.readUnsignedShort();
            if (cc == ccodeUint) {
                List<RegdomainEntry> entries = new ArrayList<>();

                int crc = buf.readInt();

                ByteBuffer2 rd = new ByteBuffer2(regdomainBlobs.get(String.valueOf(crc)));

                while (rd.hasRemaining()) {
                    RegdomainEntry entry = new RegdomainEntry(rd);
                    entries.add(entry);
                }

                return entries;
            } else {
                buf.skip(4);
            }
        }

        logDebug("OOOPS regdomain info for ccode " + ccode + " not found for device " + dev + " Fw " + dev.getFirmwareVersionString());
        return null;
    }

    public final synchronized void copyRegdomains(RegDomainStore newStore, Integer regdomainCrc) {
        // A null CRC copies every combo of the other store. Otherwise only the given combo is
        // copied.
        if (regdomainCrc == null) {
            for (String s : newStore.comboBlobs.keySet()) {
                copyRegdomain(newStore, Integer.parseInt(s));
            }
        } else {
            copyRegdomain(newStore, regdomainCrc);
        }
    }

    @Override
    public void saveAsBinary(BinarySerializer serializer) {
        // Slot 1 writes format 3, so loadFromBinary reads comboBlobs from slot 4. Slot 3 is always
        // written as null.
        serializer.writeTaggedInt(3, 1);
        serializer.writeObject(regdomainBlobs, 2);
        serializer.writeObject(null, 3); // slot 3 is no longer used
        serializer.writeObject(comboBlobs, 4);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer) {
        version = serializer.readByte(1);
        regdomainBlobs = (Map<String, byte[]>) serializer.readObject(2, null);
        // Data at format 2 or below has no slot 4, so comboBlobs keeps its current content.
        if (version <= 2) {
            serializer.readObject(3, null); // slot 3 is no longer used
        } else {
            serializer.readObject(3, null); // slot 3 is no longer used
            comboBlobs = (Map<String, byte[]>) serializer.readObject(4, null);
        }
    }

    // utility

    private byte[] getComboBlob(Integer crc) {
        return comboBlobs.get(Integer.toString(crc));
    }

    /**
     * A combo already present is left alone. Otherwise each record's blob is copied if the other
     * store has it, and the record is written again even when the blob is missing.
     */
    private void copyRegdomain(RegDomainStore newStore, int regdomainCrc) {
        if (comboBlobs.containsKey(Integer.toString(regdomainCrc))) {
            return; // Already have
        }

        byte[] regdomainBlob = newStore.getComboBlob(regdomainCrc);
        if (regdomainBlob != null) {
            ByteBuffer2 buf = new ByteBuffer2(regdomainBlob);

            ByteBuffer2 comboBuffer = new ByteBuffer2();

            while (buf.hasRemaining()) {
                int ccode = buf.readUnsignedShort();
                int crc = buf.readInt();

                String s = Integer.toString(crc);

                byte[] b;
                // Copying a blob does not set dirty; only a new combo below does.
                if ((b = newStore.regdomainBlobs.get(s)) != null) {
                    regdomainBlobs.put(s, b);
                }

                comboBuffer.writeShort(ccode);
                comboBuffer.writeInt(crc);
            }

            byte[] bb = comboBuffer.toByteArray();
            // A CRC of 0 is replaced by the CRC of the rebuilt index before storing.
            if (regdomainCrc == 0) {
                regdomainCrc = SharedUtils.crc32(bb);
            }
            String s = Integer.toString(regdomainCrc);
            if (!comboBlobs.containsKey(s)) {
                comboBlobs.put(s, bb);
                dirty = true;
            }
        } else {
            // A CRC unknown to the other store is only logged.
            String message = "No RegDomain entry found for crc id " + regdomainCrc;
            Loggers2.confLog.warn(message);
        }
    }

    private static void logDebug(String msg) {
        Loggers2.confLog.debug(msg);
    }
}
