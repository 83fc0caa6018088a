/*
 * Static helpers for configuring a device node. fetchDeviceInfo runs shell commands on the node
 * through a CommandRunner to read board data, the firmware version, regulatory-domain tables and
 * the configuration archive, then updates the Device and the blob and regdomain stores. Its board
 * step uses parseKeyValues, formatMac and serializeKeyValues. Its regdomain step uploads a
 * generated script and passes the gunzipped output to parseRegdomains. The validators return null
 * when a value is valid and a message otherwise. getChanbw and chanbwToIndex supply the bandwidth
 * or clock-select keys used to filter a WirelessConfig's RegdomainEntry list for channel options,
 * channel/rate lookups and ack timeout limits.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.HardwareItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class and methods to help with Node Configuration
 */
public final class DeviceConfigHelper {
    // pattern for validating a colon separated MAC address
    private static final Pattern MAC_PATTERN =
        Pattern.compile("^([0-9a-f]{2}([:]|$)){6}$", Pattern.CASE_INSENSITIVE);

    /**
     * Inserts : character into MAC address
     *
     * @param inputMac MAC address without :
     * @return Formatted MAC address with :
     */
    public static String formatMac(String inputMac) {
        String macAddress = inputMac;
        // An input that already contains a colon is returned unchanged, so already formatted
        // addresses pass through.
        if (macAddress.indexOf(":") != -1) {
            return macAddress;
        }
        // The lookbehind on \G splits after every second character. For example, "001122aabbcc"
        // gives six pairs joined as "00:11:22:aa:bb:cc". An odd length leaves one character as the
        // last group.
        String[] mac = macAddress.split("(?<=\\G.{2})"); // regular expression splits into pairs
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            sb.append(mac[i]);
            if (i < mac.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Fetches device info
     *
     * @param serverModel    Server model
     * @param regDomainStore A storage of the regdomains retrieved from nodes
     * @param blobStore      A storage of the configuration archives retrieved from nodes
     * @param cmdRunner      Class to send commands to node
     * @param node           The AP from which to fetch configuration
     * @param fetchBoard     When true, board.inc is fetched
     * @param fetchRegdomain When true, regdomains are fetched
     * @param fetchConf      When true, last configuration is fetched
     * @return Configuration archive as a byte array or Null if fetchConf is false.
     */
    public static ByteBlob fetchDeviceInfo(AbstractServerModel serverModel,
                                           final RegDomainStore regDomainStore,
                                           final DataBlobStore blobStore,
                                           final CommandRunner cmdRunner,
                                           Device node,
                                           boolean fetchBoard,
                                           boolean fetchRegdomain,
                                           boolean fetchConf) {

        // stdout is reset before each reuse. stderr is handed to several commands and never reset,
        // so it collects the error output of all of them.
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();

        PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
        String currentPlatform = node.getPlatform();

        logDebug("HWINF:: fetching hwinfo for " + node + " brd: " + fetchBoard + " reg: " + fetchRegdomain);

        // The board step runs only when requested and when the blob id held in reservedField2 is
        // not yet in the blob store. Afterwards that id is the CRC32 of the stored values, so a
        // node whose blob is present is not asked again.
        if (fetchBoard && !blobStore.hasBlob(node.getReservedField2())) {
            cmdRunner.execute("cat /etc/board.inc", stdout, stderr, 20000);
            Map<String, String> values = DeviceConfigHelper.parseKeyValues(stdout.toByteArray());
            Map<String, String> filteredValues = new HashMap<String, String>();
            String newMac = "";

            // Each value loses one trailing semicolon and then one pair of surrounding double
            // quotes, so "\"AB\";" becomes AB. Stripping the semicolon first makes the quotes the
            // outer characters.
            for (String key : values.keySet()) {
                String value = values.get(key);
                if (value.endsWith(";")) {
                    value = value.substring(0, value.length() - 1);
                }
                if (value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                // The hardware address is kept out of the stored values and becomes the candidate
                // MAC. newMac stays empty when board.inc has no such key.
                if (key.equals("$board_hwaddr")) {
                    newMac = DeviceConfigHelper.formatMac(value);
                } else {
                    filteredValues.put(key, value);
                }
            }
            // The model is the board name, plus a space and the subtype when the subtype is
            // non-empty. For example, name "X" with subtype "Y" gives "X Y". It must be a name the
            // catalog knows.
            String model = filteredValues.get("$board_name");
            String subtype = filteredValues.get("$board_subtype");
            if (subtype != null && !subtype.isEmpty()) {
                model = model + " " + subtype;
            }

            if (!catalog.isKnownName(model)) {
                throw new DeviceError(node, "device_not_supported");
            }

            // There are three outcomes. With the same MAC and a different product, only the model
            // and platform change. A different MAC is treated as a replacement, checked against
            // the platform family and existing MACs. With the same MAC and the same product,
            // nothing is updated.
            if (node.getMac().equals(newMac) && !node.getProduct().equals(model)) {
                applyModel(node, catalog, model);
            } else if (!node.getMac().equals(newMac)) {
                // compare platform families of old and new
                String newPlatform = catalog.getIdForName(model);
                PlatformFamily p1 = catalog.getFamily(currentPlatform);
                PlatformFamily p2 = catalog.getFamily(newPlatform);
                // The families are compared by identity, and a null family on either side counts
                // as unequal, which aborts the replacement.
                boolean equalPlatform = (p1 != null && p2 != null && p1 == p2);

                if (!equalPlatform) {
                    throw new DeviceError(node, "replace_only_works_if_model_series_is_the_same",
                                          catalog.getFamily(node.getPlatform()).toString());
                }

                Device anDevice = serverModel.getDeviceByMac(newMac);

                // When another device already owns the new MAC, this node is set to discovered and
                // a forced update event is dispatched before the error is thrown. The status
                // change is therefore published even though the fetch aborts.
                if (anDevice != null) {
                    NodeUpdate2 updatePacket = new NodeUpdate2(node.getId());
                    node.status = HardwareItem.STATUS_DISCOVERED;
                    updatePacket.status = node.status;
                    updatePacket.forceNotify = true;
                    serverModel.dispatchEvent(updatePacket);
                    throw new DeviceError(node, "another_device_with_the_same_mac_address_already_exists");
                }

                // The previous MAC is kept in oldMac before it is overwritten.
                node.oldMac = node.getMac();
                node.setMac(newMac);
                applyModel(node, catalog, model);
            }

            // serializeKeyValues sorts the keys, so equal board values always give the same bytes
            // and therefore the same CRC32 id.
            byte[] payload = serializeKeyValues(filteredValues);

            String id = String.valueOf(SharedUtils.crc32(payload));
            node.setReservedField2(id);
            blobStore.putBlob(id, payload);
        }

        node.getPlatform();

        // Reset so the version text is not appended to the board output.
        stdout.reset();

        cmdRunner.execute("cat /usr/lib/version", stdout, new ByteArrayOutputStream(), 20000);
        String s = stdout.toString().trim();
        // The version is applied only when the output parses and differs from the node's current
        // version. The raw string is stored.
        FirmwareVersion version = FirmwareVersion.fromString(s);
        if (version != null) {
            if (!version.equals(node.getFirmwareVersion())) {
                node.setFirmwareVersionFromString(s);
            }
        }

        /*********************************************************
         ******************* Regdomains step *********************
         *********************************************************/
        if (fetchRegdomain && !regDomainStore.hasRegdomains(node) && node.canMassConfigure()) {

            // For each channel width and each country code, the script echoes a marker line
            // "@CC<code> @SH <width>" and then runs a regdomain query. parseRegdomains reads the
            // width after "@SH" as the shifting of the channel lines that follow.
            StringBuilder script = new StringBuilder("#!/bin/sh\n");

            boolean isLegacyDevice = node.isLegacyDevice();

            // Legacy devices are queried for widths 0, 2 and 5, passed with -s. Other devices are
            // queried for 0 only.
            String[] chanbwValues = isLegacyDevice ? new String[]{"0", "2", "5"} : new String[]{"0"};
            boolean isOnHigherChCode = node.isRecentFirmware();

            // On recent firmware the script first reads radio1_chanbw and radio1_regdomain_flags
            // from board.inc, taking the text between the first pair of double quotes. Every query
            // then passes them with -a -b -f. Other firmware passes -w3 instead.
            if (isOnHigherChCode) {
                script.append("radio1_chanbw=`cat /etc/board.inc | grep radio1_chanbw | cut -d\"\\\"\" -f2`\n");
                script.append("radio1_regdomain_flags=`cat /etc/board.inc | grep radio1_regdomain_flags | cut -d\"\\\"\" -f2`\n");
            }

            for (String channelWidth : chanbwValues) {

                // Reads the even indices 0, 2, … 244 of countryNames, each used as a country code.
                // The != test needs the array to have at least 245 entries.
                for (int cCodeIndex = 0; cCodeIndex != 246; cCodeIndex += 2) {

                    String cCode = DeviceMetaFields.countryNames[cCodeIndex];

                    script.append("echo @CC").append(cCode).append(" @SH ").append(channelWidth).append("\n");
                    // regdomain query for this country code
                    script.append("regdomain ").append(cCode);

                    if (isLegacyDevice) {
                        script.append(" -s " + channelWidth);
                    }
                    if (isOnHigherChCode) {
                        script.append(" -a -b \"$radio1_chanbw\" -f \"$radio1_regdomain_flags\"\n");
                    } else {
                        script.append(" -w3\n");
                    }
                }
            }

            String scriptPath = "/tmp/aircontrol_regdomains_fetch.sh";
            // The script goes to a fixed /tmp path. It is made executable and run in a subshell
            // whose output is gzipped before transfer, with a 120-second limit because it issues
            // many queries.
            cmdRunner.upload(script.toString().getBytes(), scriptPath);

            // run command
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String cmd = "rm -rf /tmp/ac2_fwupdate.bin;sh -c \"chmod +x " + scriptPath + ";" + scriptPath + " | gzip -c\"";
            cmdRunner.execute(cmd, baos, stderr, 120000);
            // remove script
            cmdRunner.execute("rm " + scriptPath, 20000);

            byte[] regData = baos.toByteArray();
            logDebug("regdomains output length is " + regData.length);
            // The output is unpacked, parsed into per-country entry lists and stored for this
            // node. hasRegdomains then skips this step on later calls.
            byte[] gunzippedRegData = SharedUtils.gunzipStream(new ByteArrayInputStream(regData));
            Map<String, List<RegdomainEntry>> allInfo =
                parseRegdomains(gunzippedRegData, gunzippedRegData.length, node);

            regDomainStore.storeRegdomains(node, allInfo);
        }

        byte[] configData = null;

        // stdout is cleared, and the shell prefers backupcfg encode, then /tmp/running.cfg, then
        // /tmp/system.cfg. The gzipped bytes are returned as they are, wrapped in a ByteBlob.
        // Without fetchConf the method returns null.
        if (fetchConf) {
            stdout.reset();
            cmdRunner.execute("sh -c \"if [ -f /usr/bin/backupcfg ]; then " +
                                     "/usr/bin/backupcfg encode; " +
                                     "else if [ -f /tmp/running.cfg ]; then " +
                                     "cat /tmp/running.cfg; " +
                                     "else cat /tmp/system.cfg; " +
                                     "fi; fi\" " +
                                     "| gzip -c",
                                 stdout,
                                 stderr,
                                 20000);
            configData = stdout.toByteArray();
            return new ByteBlob(configData);
        } else {
            return null;
        }
    }

    /**
     * Looks up the platform id for the model name and stores it together with the product name,
     * keeping the two consistent.
     */
    private static void applyModel(Device node, PlatformCatalog catalog, String model) {
        node.setPlatform(catalog.getIdForName(model));
        node.setProduct(model);
    }

    /**
     * Finds if any of the values in the set contains the value
     *
     * @param value  Value to match
     * @param values List of strings
     * @return True if a match found. False otherwise
     */
    public static boolean containsAny(String value, String... values) {
        // Uses exact, case-sensitive equality. A null value matches nothing, and a null entry in
        // values throws NullPointerException.
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates Wi-Fi password
     *
     * @param value Password to validate
     * @return Null if valid, Error message if invalid
     */

    public static String validatePassword(String value) {
        // Only the length is checked, 8 to 63 characters inclusive.
        if (value.length() < 8 || value.length() > 63) {
            return "Please input 8 to 63 printable ASCII characters.";
        }
        return null;
    }

    /**
     * Validates port value
     *
     * @param value Port value
     * @return Null if valid, Error message if invalid
     */
    public static String validatePort(String value) {
        boolean valid = true;
        try {
            // Integer.valueOf rejects non-numeric text, surrounding spaces and null with
            // NumberFormatException. The accepted range is 1 to 65535.
            int port = Integer.valueOf(value);
            if (port <= 0 || port > 65535) {
                valid = false;
            }
        } catch (NumberFormatException nfe) {
            valid = false;
        }

        if (!valid) {
            return "Please input a valid port.";
        }
        return null;
    }

    /**
     * Validates name length
     */
    public static String validateName(String value) {
        // Accepts lengths 1 to 32 inclusive.
        if (value.length() <= 0 || value.length() > 32) {
            return "Please input 1 to 63 ASCII characters.";
        }
        return null;
    }

    /**
     * Validates IP address, not supporting IPv6
     *
     * @param value IP address
     * @return Null if valid, error message if invalid
     */
    public static String validateIpAddress(String value) {
        boolean valid = true;
        // StringTokenizer yields no empty tokens, so consecutive dots such as "1..2.3.4" still
        // count as four parts.
        StringTokenizer st = new StringTokenizer(value, ".");
        int tokenCount = 0;
        while (st.hasMoreTokens()) {
            try {
                int digit = Integer.valueOf(st.nextToken());
                if (digit < 0 || digit > 255) {
                    valid = false;
                    break;
                }
                tokenCount++;
            } catch (NumberFormatException nfe) {
                valid = false;
                break;
            }
        }

        if (tokenCount != 4) {
            valid = false;
        }
        if (!valid) {
            return "Please input a valid IP address.";
        }
        return null;
    }


    /**
     * Validates MAC address
     */
    public static String validateMacAddress(String str) {
        // Use a regular expression for MAC address.
        boolean success = false;
        // Requires 17 characters made of six hex pairs, each followed by a colon or the end, in
        // either case, such as "00:1A:2b:3C:4d:5E". Null is rejected.
        if (str != null && str.length() == 17) {
            Matcher m = MAC_PATTERN.matcher(str);
            success = m.matches();
        }
        if (!success) {
            return "Please input a valid MAC address.";
        }
        return null;
    }

    /**
     * Walks the script output line by line. Marker lines set the current shifting, header lines
     * select the country list, and numeric lines become RegdomainEntry objects appended to that
     * list. The map keeps countries in the order they first appear, and each list gathers entries
     * for all shiftings of its country.
     */
    private static Map<String, List<RegdomainEntry>> parseRegdomains(byte[] data, int length, Device node) {
        Map<String, List<RegdomainEntry>> map = new LinkedHashMap<String, List<RegdomainEntry>>();
        List<RegdomainEntry> list = null;
        LineReader lineReader = new LineReader(data, 0, length);
        Tokenizer tokenizer = new Tokenizer();
        String line;
        // Holds "code|shifting" keys, so each country and width pair is taken only once.
        Set<String> processed = new HashSet<String>();
        int shifting = 0;
        boolean balancedParentheses = false;

        while ((line = lineReader.readLine()) != null) {
            // Empty lines and any line containing a colon are ignored.
            if (line.length() == 0 || line.indexOf(':') != -1) {
                continue;
            } else if (line.startsWith("@")) {
                // For "@CCxx @SH 5" the second '@' is found from index 2, and the text after the
                // three characters "@SH" parses to shifting 5. A marker without a second '@'
                // leaves shifting unchanged.
                int index1 = line.indexOf('@', 2);
                if (index1 != -1) {
                    shifting = Integer.parseInt(line.substring(index1 + 3).trim());
                }
            } else if (line.indexOf(',') != -1) {
                // header line
                int index1 = line.indexOf(',');
                // The country code is the trimmed text between the second comma and the next ')'.
                // For example, "a,b, 12 )" gives "12". A missing second comma or ')' throws.
                int index2 = line.indexOf(',', index1 + 1);
                if (index2 == -1) {
                    throw new RuntimeException("invalid regdomain header-line format: " + line);
                }
                int index3 = line.indexOf(')', index2 + 1);
                if (index3 == -1) {
                    throw new RuntimeException("invalid regdomain header-line format: " + line);
                }

                String cCode = line.substring(index2 + 1, index3).trim();

                balancedParentheses = false;
                // A repeated code and shifting pair sets the skip flag, so the channel lines under
                // that header are dropped until the next header.
                String key = cCode + "|" + shifting;
                if (!processed.contains(key)) {
                    processed.add(key);
                    list = map.get(cCode);
                    if (list == null) {
                        map.put(cCode, list = new ArrayList<RegdomainEntry>());
                    }
                } else {
                    // country code and shift already seen: skip the channel lines of this occurrence
                    balancedParentheses = true;
                }
            } else {
                if (balancedParentheses) {
                    continue;
                }
                char c = line.charAt(0);
                // Lines that do not start with a digit are not channel entries and are skipped.
                if (c < '0' || c > '9') {
                    continue;
                }
                // channel entry line
                tokenizer.text = line;
                // The tokens are read in this order: control frequency, center frequency (only
                // when isAtLeastFirmware710), channel id, type, bandwidth or clock select, and max
                // power. Frequencies and power are parsed as floats and truncated, so "5180.0"
                // gives 5180.
                tokenizer.position = 0;

                RegdomainEntry regdomainEntry = new RegdomainEntry();
                regdomainEntry.controlFrequency = (int) Float.valueOf(tokenizer.nextToken()).floatValue();
                if (node.isAtLeastFirmware710()) {
                    regdomainEntry.centerFrequency = (int) Float.valueOf(tokenizer.nextToken()).floatValue();
                } else {
                    regdomainEntry.centerFrequency = regdomainEntry.controlFrequency;
                }
                regdomainEntry.chanId = Integer.valueOf(tokenizer.nextToken());
                regdomainEntry.shifting = shifting;
                String type = tokenizer.nextToken().toLowerCase();
                // Type "t" entries are dropped after their leading tokens are read.
                if (type.equals("t")) {
                    // channels of type "t" are skipped
                    continue;
                } else {
                    // Type "a" maps to 0 and every other type maps to 1, which is compared with
                    // the region in the channel lookups.
                    regdomainEntry.type = type.equals("a") ? 0 : 1;
                    if (node.isAtLeastFirmware560()) {
                        regdomainEntry.chanbw = Integer.valueOf(tokenizer.nextToken());
                    } else {
                        // Older firmware stores the bandwidth token as a clock-select index
                        // through chanbwToIndex.
                        regdomainEntry.clkSel = DeviceConfigHelper.chanbwToIndex(tokenizer.nextToken(), node.isLegacyDevice());
                    }
                    regdomainEntry.maxPower = (int) Float.valueOf(tokenizer.nextToken()).floatValue();
                    if (!node.isLegacyDevice()) {
                        String extChanStr = tokenizer.nextToken();
                        // Non-legacy devices add an extension-channel field, where a null token
                        // gives 0. Later, bit 8 of this field marks DFS channels in
                        // buildChannelOptions.
                        regdomainEntry.extChann = extChanStr != null ? Integer.valueOf(extChanStr) : 0;

                        if (node.isAtLeastFirmware710()) {
                            String filler1Str = tokenizer.nextToken();
                            // Each of the two extra fields equal to 1 sets a flag bit: the first
                            // sets 2 and the second sets 1.
                            if (filler1Str != null && Integer.valueOf(filler1Str) == 1) {
                                regdomainEntry.flags |= 2;
                            }
                            String filler2Str = tokenizer.nextToken();
                            if (filler2Str != null && Integer.valueOf(filler2Str) == 1) {
                                regdomainEntry.flags |= 1;
                            }
                        }
                    }
                }
                list.add(regdomainEntry);
            }
        }
        return map;
    }

    /**
     * Split CSV to List of strings
     *
     * @param csv CSV to split
     * @return String List of split values
     */
    public static List<String> splitCsv(String csv) {
        List<String> list = new ArrayList<String>();
        // Tokens are trimmed, and empty fields vanish, so "a, ,b" gives [a, , b] while "a,,b"
        // gives [a, b].
        for (StringTokenizer stringTokenizer = new StringTokenizer(csv, ","); stringTokenizer.hasMoreTokens(); ) {
            list.add(stringTokenizer.nextToken().trim());
        }
        return list;
    }

    /**
     * Join strings to CSV
     *
     * @param c Collection of Strings
     * @return CSV
     */
    public static String joinCsv(List<String> c) {
        StringBuilder sb = new StringBuilder();
        for (String s : c) {
            // The separator depends on the builder being non-empty, so leading empty strings add
            // no comma; for example, ["", "b"] joins to "b".
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Parse key value pairs
     *
     * @param data Byte array with key value pairs
     * @return Map containing key value pairs
     */
    public static Map<String, String> parseKeyValues(byte[] data) {
        return parseKeyValueLines(data, 0, data.length);
    }

    /**
     * Parse key value pairs
     *
     * @param data Byte array with key value pairs
     * @param off  offset
     * @param len  length
     * @return Map containing key value pairs
     */
    public static Map<String, String> parseKeyValueLines(byte[] data, int off, int len) {
        Map<String, String> map = new HashMap<String, String>();
        LineReader lineReader = new LineReader(data, 0, len);
        String line;
        while ((line = lineReader.readLine()) != null) {
            // Each line is split at its first '=', so "a=b=c" gives key a and value b=c. Lines
            // without '=' are skipped, keys are not trimmed, and a duplicate key keeps the last
            // value.
            int eqIdx = line.indexOf('=');
            if (eqIdx != -1) {
                map.put(line.substring(0, eqIdx), line.substring(eqIdx + 1));
            }
        }
        return map;
    }

    /**
     * Serialize Map of key values to byte array
     *
     * @param map Map to serialize
     * @return byte representation of serialized map
     */
    public static byte[] serializeKeyValues(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Sorted keys make the output deterministic, one key=value line each. getBytes uses the
        // platform default charset.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(map.get(key)).append('\n');
        }
        return sb.toString().getBytes();
    }

    /**
     * Returns true for legacy firmware whose wireless mode is not "a",
     * or for a platform of the M2, M900 or M10 family
     *
     * @param node Node to check
     * @return true if the node is radio capable, false otherwise
     */
    public static boolean isRadioCapable(WirelessConfig node) {
        // Legacy firmware is decided by the wireless mode alone. Any other firmware requires the
        // catalog to place firmwareString in the M2, M900 or M10 family.
        if (node.isLegacyFirmware()) {
            return !node.getWirelessMode().equals("a");
        }

        PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
        return catalog.hasFamily(node.firmwareString, PlatformFamily.M2) ||
            catalog.hasFamily(node.firmwareString, PlatformFamily.M900) ||
            catalog.hasFamily(node.firmwareString, PlatformFamily.M10);
    }

    /**
     * Change the channel bandwidth to "0" if 5,10,20,40 values are given
     *
     * @param chanbw Channel bandwidth
     * @return Normalized descriptive channel bandwidth in string format
     */
    public static String normalizeChanbw(String chanbw) {
        // Non-numeric input throws NumberFormatException. For example, "20" gives "0", while "30"
        // is returned unchanged.
        int chanbwInt = Integer.valueOf(chanbw);
        if (chanbwInt == 5 || chanbwInt == 10 || chanbwInt == 20 || chanbwInt == 40) {
            return "0";
        } else {
            return chanbw;
        }
    }

    /**
     * Convert channel bandwidth to index
     *
     * @param chanbw Channel bandwidth
     * @return Index value
     */
    public static int chanbwToIndex(String chanbw, boolean isLegacyDevice) {
        // Legacy devices map 20 to 0, 10 to 1 and 5 to 2, and any other value to 0. Other devices
        // map 11 to 40 to 1 and 6 to 10 to 2, and everything else, such as 5 or 80, to 4.
        int chanbw2 = Integer.valueOf(chanbw);
        if (isLegacyDevice) {
            switch (chanbw2) {
                case 20:
                    return 0;
                case 10:
                    return 1;
                case 5:
                    return 2;
                default:
                    return 0;
            }
        } else {
            if (chanbw2 > 10 && chanbw2 <= 40) {
                return 1;
            } else if (chanbw2 > 5 && chanbw2 <= 10) {
                return 2;
            } else {
                return 4;
            }
        }
    }

    /**
     * Build HT mode string from channel width and wireless config
     *
     * @param channelWidth Channel width
     * @param wireless     Wireless config object
     * @return HT Mode string
     */
    public static String buildHtMode(String channelWidth, WirelessConfig wireless) {
        int chanWidth = Integer.valueOf(channelWidth);
        StringBuilder htMode = new StringBuilder();
        htMode.append("11n");
        // For example, a radio-capable config with width "40" gives "11nght40", and any other
        // config with width "20" gives "11naht20". Every width except 40 produces the 20 suffix.
        htMode.append(isRadioCapable(wireless) ? "g" : "a");
        htMode.append("ht");
        if (chanWidth == 40) {
            htMode.append("40");
        } else {
            htMode.append("20");
        }
        return htMode.toString();
    }

    /**
     * Returns true if the name of the platform family of the given id is one of the values.
     *
     * @param regdomain Platform id to look up
     * @param values    Accepted family names
     * @return True if a match found. False otherwise
     */
    public static boolean isRegdomainIn(String regdomain, String... values) {
        PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
        // The family's enum name is compared exactly, so the values must be written as names such
        // as "M2".
        PlatformFamily family = catalog.getFamily(regdomain);
        String notation = family.name();

        for (String value : values) {
            if (notation.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Validates integer is within specified range
     *
     * @param value Integer value to validate
     * @param min   Minimal value
     * @param max   Maximal value
     * @return Return message if not valid
     */
    public static String validateIntRange(String value, int min, int max) {
        try {
            int intVal = Integer.parseInt(value);
            // Both bounds are inclusive, and the minimum is checked first.
            if (intVal < min) {
                return "Please input value not less than " + min + ".";
            }
            if (intVal > max) {
                return "Please input value not greater than " + max + ".";
            }
        } catch (NumberFormatException nfe) {
            return "Please input a numeric value.";
        }
        return null;
    }

    /**
     * Validates float is within specified range
     *
     * @param value Float value to validate
     * @param min   Minimal value
     * @param max   Maximal value
     * @return Return message if not valid
     */
    public static String validateFloatRange(String value, float min, float max) {
        try {
            // Both bounds are inclusive, and a float bound prints with a fraction, such as "1.0".
            float intVal = Float.parseFloat(value);
            if (intVal < min) {
                return "Please input value not less than " + min + ".";
            }
            if (intVal > max) {
                return "Please input value not greater than " + max + ".";
            }
        } catch (NumberFormatException nfe) {
            return "Please input a numeric value.";
        }
        return null;
    }

    /**
     * Validates String length for some string length fields
     *
     * @param value    Value to validate
     * @param label    Label to display in error message
     * @param min      Minimum length
     * @param maxLimit Maximum length
     * @return Return message if not valid
     */
    public static String validateLength(String value, String label, int min, int maxLimit) {
        String message;
        // Both bounds are inclusive, and the label starts each message.
        if (value.length() < min) {
            message = label + " must be at least " + min + " character(s) long.";
            return message;
        }
        if (value.length() > maxLimit) {
            message = label + " must not be longer than " + maxLimit + " characters.";
            return message;
        }
        return null;
    }

    /**
     * Returns true if string is null, empty or whitespace only
     */
    public static boolean isBlank(String originVal) {
        // trim removes every character up to and including the space, so tabs and newlines count
        // as blank.
        return originVal == null || originVal.isEmpty() || originVal.trim().length() == 0;
    }

    /**
     * Returns "minAcktimeout" and "maxAcktimeout". The maximum is chosen from the wireless mode
     * and bandwidth, and the minimum is derived from the bandwidth. getChanbwInt throws when the
     * stored clksel is not recognized.
     */
    public static Map<String, Integer> getAcktimeouts(WirelessConfig wconf) {

        /*
         ** get acktimeout values
         */
        int acktimeout = 21;
        int acktimeoutMax = 204;
        String mode = wconf.getWirelessMode();
        // The rate mapped from the clock select is used only on firmware before 560, in place of
        // the bandwidth tests.
        int chanShift = wconf.mapRate(wconf.getClockSelect());
        int ackbandwidth = getChanbwInt(wconf);
        int ackchanw = 20;
        int ackk = 20;

        Map<String, Integer> acktimeouts = new HashMap<String, Integer>();

        /*
         ** check 11n
         */
        boolean dot11nMode = (wconf.getLong("$radio1_caps", 0L) & 0x2000) != 0;

        // When bit 0x2000 of $radio1_caps is set, 11na modes and "1"/"a" are remapped to their
        // 11ng counterparts, so the g-band limits below apply.
        if (dot11nMode) {
            if ("11naht40minus".equals(mode) ||
                "11naht40plus".equals(mode) ||
                "11naht40".equals(mode)) {
                mode = "11nght40";
            } else if ("1".equals(mode) ||
                "a".equals(mode) ||
                "11naht20".equals(mode)) {
                mode = "11nght20";
            }
        }

        /*
         ** 11na
         */
        if ("11naht40minus".equals(mode) ||
            "11naht40plus".equals(mode) ||
            "11naht40".equals(mode)) {
            acktimeoutMax = 204;
        } else if ("1".equals(mode) || "a".equals(mode) || "11naht20".equals(mode)) {
            // && binds tighter than ||. A 6 to 10 MHz bandwidth, or shift 1 on older firmware,
            // gives 819. Up to 5 MHz, or shift 2, gives 1638. Anything else gives 409.
            if (wconf.isFirmwareAtLeast560() && ackbandwidth > 5 && ackbandwidth <= 10 || !wconf.isFirmwareAtLeast560() && chanShift == 1) {
                acktimeoutMax = 819;
            } else if (wconf.isFirmwareAtLeast560() && ackbandwidth <= 5 || !wconf.isFirmwareAtLeast560() && chanShift == 2) {
                acktimeoutMax = 1638;
            } else {
                acktimeoutMax = 409;
            }
        } else if ("2".equals(mode) || "b".equals(mode)) {
            acktimeoutMax = 744;
        } else if ("11nght40minus".equals(mode) ||
            "11nght40plus".equals(mode) ||
            "11nght40".equals(mode)) {
            acktimeoutMax = 186;
        } else if ("3".equals(mode) ||
            "gt".equals(mode) ||
            "g".equals(mode) ||
            "pureg".equals(mode) ||
            "11nght20".equals(mode)) {
            // This uses the same bandwidth tests as the 11na branch, with the limits 744, 1489 and
            // 372.
            if (wconf.isFirmwareAtLeast560() && ackbandwidth > 5 && ackbandwidth <= 10 || !wconf.isFirmwareAtLeast560() && chanShift == 1) {
                acktimeoutMax = 744;
            } else if (wconf.isFirmwareAtLeast560() && ackbandwidth <= 5 || !wconf.isFirmwareAtLeast560() && chanShift == 2) {
                acktimeoutMax = 1489;
            } else {
                acktimeoutMax = 372;
            }
        } else if ("7".equals(mode) || "ast".equals(mode) || "5".equals(mode) || "at".equals(mode)) {
            acktimeoutMax = 204;
        }

        // With integer division, 4000 / (bw × 10) gives 20 for 20 MHz and 10 for 40 MHz. 10 MHz
        // gives 40 + 5 = 45, 5 MHz gives 80 + 5 = 85, and 30 MHz gives 13 + 1 = 14. A zero
        // bandwidth keeps 21.
        if (ackbandwidth != 0) {
            ackk = ackbandwidth;
            ackchanw = 20;
            acktimeout = (2 * 2000 / (ackk * 10));
            if (ackbandwidth == 10 || ackbandwidth == 5) {
                acktimeout += 5;
            } else if (ackbandwidth == 30 || ackbandwidth == 3) {
                acktimeout += 1;
            }
        }

        /* Acktimeout per parameters*/
        acktimeouts.put("minAcktimeout", acktimeout);
        acktimeouts.put("maxAcktimeout", acktimeoutMax);
        return acktimeouts;
    }

    /* Reads the channel bandwidth as a string */
    public static String getChanbw(WirelessConfig w) {

        // On firmware 560 and later, a non-zero radio.1.chanbw wins. Otherwise an M10-family
        // platform gives "28", a mode containing "40" gives "40", and anything else gives "20".
        if (w.isFirmwareAtLeast560()) {
            String chanbw = w.getString("radio.1.chanbw", "0");

            if (!chanbw.equals("0")) {
                return chanbw;
            }

            PlatformCatalog catalog = PlatformCatalogHolder.getInstance();
            String platformId = w.firmwareString;
            Platform plat = catalog.platformsById.get(platformId);
            boolean isM10 = plat != null && plat.family == PlatformFamily.M10;

            if (isM10) {
                return "28";
            }

            String a = w.getWirelessMode();
            if (a.contains("40")) {
                return "40";
            }
            return "20";
        } else if (w.isFirmware5Or6()) {
            // Firmware 5 or 6 prefers a non-zero chanbw, then a "40" mode, then clksel 1, 2 and 4
            // as 20, 10 and 5. The default clksel "0" throws.
            String chanbw = w.getString("radio.1.chanbw", "0");
            String cs = w.getString("radio.1.clksel", "0");
            if (chanbw.equals("0") == false) {
                return chanbw;
            } else {
                String a = w.getWirelessMode();
                if (a.contains("40")) {
                    return "40";
                } else if (cs.equals("1")) {
                    return "20";
                } else if (cs.equals("2")) {
                    return "10";
                } else if (cs.equals("4")) {
                    return "5";
                } else {
                    throw new RuntimeException("do not understand radio.1.clksel=" + cs + " value");
                }
            }
        } else {
            // Older firmware uses a different clksel mapping: 0, 1 and 2 give 20, 10 and 5. Any
            // other value throws.
            String cs = w.getString("radio.1.clksel", "0");
            if (cs.equals("0")) {
                return "20";
            } else if (cs.equals("1")) {
                return "10";
            } else if (cs.equals("2")) {
                return "5";
            } else {
                throw new RuntimeException("do not understand radio.1.clksel=" + cs + " value");
            }
        }
    }


    public static int getChanbwInt(WirelessConfig w) {
        // Throws NumberFormatException when a stored chanbw is not numeric.
        return Integer.valueOf(getChanbw(w));
    }


    public static boolean isDfsEnabled(WirelessConfig w) {
        // Legacy firmware checks unprotected accounts, and firmware 5 or 6 checks protected
        // accounts. Every other firmware returns false.
        if (w.isLegacyFirmware() && w.owner.hasUnprotectedAccounts) {
            return true;
        } else if (w.isFirmware5Or6() && w.owner.hasProtectedAccounts) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Builds value/label pairs from the channel list entries that match the region and the current
     * bandwidth or clock select. DFS channels are labelled, and some are hidden depending on
     * country, caps and flags.
     */
    public static List<LVPair> buildChannelOptions(WirelessConfig wc) {
        List<LVPair> options = new ArrayList<LVPair>();
        int chanShift = 0;
        if (wc.isFirmware5Or6()) {
            // The shift is read only on firmware 5 or 6 and is added to each displayed frequency.
            chanShift = Integer.valueOf(wc.getString("radio.1.chanshift", "0"));
        }

        int r = wc.getRegion();
        int cs = wc.getClockSelect();
        int ak = getChanbwInt(wc);

        for (RegdomainEntry e : wc.getChannels()) {

            // An entry matches on region and bandwidth on firmware 560 and later, or on region and
            // clock select on any firmware.
            if ((wc.isFirmwareAtLeast560() && e.type == r && e.chanbw == ak) || (e.type == r && e.clkSel == cs)) {

                if ((e.extChann & 8) == 8) {
                    String s = wc.getSetting("$radio1_regdomain_flags");
                    // This holds only when $radio1_regdomain_flags is null, and only then can a
                    // DFS channel be hidden.
                    boolean isForceSet = !((s != null));
                    if (isForceSet) {
                        boolean dfs = "1".equals(wc.getSetting("$radio1_dfs_locked"));
                        boolean ieeeCompliant = (wc.getLong("$radio1_caps", 0L) & 0x80000) != 0;
                        String cc = wc.getCountryCode();
                        boolean restrictedDfs =
                            "840".equals(cc) || "630".equals(cc) || "124".equals(cc);

                        // A channel is hidden for country "840", "630" or "124" when caps bit
                        // 0x80000 is clear. It is also hidden when the country is not "124" and
                        // $radio1_dfs_locked is "1". So "124" with the bit set always shows.
                        dfs = restrictedDfs && (!ieeeCompliant || (!"124".equals(cc) && dfs));
                        if (dfs)
                            continue;
                    }
                }

                // The value is the control frequency plus the shift, and DFS entries get a label
                // suffix; for example, 5260 is labelled "5260 (DFS)".
                String v = String.valueOf(e.controlFrequency + chanShift);

                if ((e.extChann & 8) == 8) {
                    options.add(new LVPair(v, v + " (DFS)"));
                } else {
                    options.add(new LVPair(v, v));
                }
            }
        }
        return options;
    }

    /**
     * Returns the channel id of the first entry matching the region, the bandwidth or clock
     * select, and the control frequency, or "0" when none matches.
     */
    public static String findRateForChannel(String value, WirelessConfig wc) {
        int r = wc.getRegion();
        int cs = wc.getClockSelect();
        int ak = getChanbwInt(wc);
        int fre = Integer.valueOf(value);
        for (RegdomainEntry e : wc.getChannels()) {
            if ((wc.isFirmwareAtLeast560() && e.type == r && e.chanbw == ak
                && e.controlFrequency == fre)
                || (e.type == r && e.clkSel == cs && e.controlFrequency == fre)) {
                return String.valueOf(e.chanId);
            }
        }
        return "0";
    }


    /**
     * This is the reverse of findRateForChannel. It returns the control frequency of the first
     * matching entry with the given channel id, or "0".
     */
    public static String findChannelForRate(String value, WirelessConfig wc) {
        int r = wc.getRegion();
        int cs = wc.getClockSelect();
        int ak = getChanbwInt(wc);
        int rate = Integer.valueOf(value);
        for (RegdomainEntry e : wc.getChannels()) {
            if ((wc.isFirmwareAtLeast560() && e.type == r && e.chanbw == ak && e.chanId == rate)
                || (e.type == r && e.clkSel == cs && e.chanId == rate)) {
                return String.valueOf(e.controlFrequency);
            }
        }
        return "0";
    }

    private static void logDebug(String text) {
        Loggers2.confLog.debug(text);
    }

    /**
     * For example, (3, 2) gives 9 + 3 + 2 = 14 and (2, 3) gives 2 + 9 = 11, so swapped arguments
     * give different results. Large inputs wrap silently in long arithmetic.
     */
    public static long cantorPair(long x, long y) {
        long p;
        if (x >= y) {
            p = x * x + x + y;
        } else {
            p = x + y * y;
        }
        return p;
    }

}
