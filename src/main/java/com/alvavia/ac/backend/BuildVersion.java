/*
 * Parses a build version string of the form given in the pattern comment into minor number,
 * status, status identifier, revision and timestamp, keeping the field defaults when nothing
 * matches. The constructor fills these from a single regex find. compareTo parses its argument the
 * same way and orders two versions by revision alone.
 */
package com.alvavia.ac.backend;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildVersion {

    private static enum VersionStatus {DEVEL, BETA, RC, GA, FINAL}

    // v2.<minor>-<status><statusIdentifier>.<svnRevision>.<yyMMdd>.<HHmm>
    private static Pattern pattern = Pattern.compile("v2\\.(\\d*)-(\\D*)(\\d*)\\.(\\d+)\\.(\\d{6})\\.(\\d{4})",
            Pattern.CASE_INSENSITIVE);

    private int major = 2;
    private int minor;
    private int patch = 0;

    private VersionStatus status = VersionStatus.DEVEL;
    private int statusIdentifier;

    private int svnRevision;

    private long buildTimestamp;

    /**
     * For example, "v2.3-rc2.512.111111.2222" gives minor 3, status RC, identifier 2, revision 512
     * and timestamp 1111112222.
     */
    public BuildVersion(CharSequence v) {
        Matcher m = pattern.matcher(v);

        // find() accepts the version anywhere inside the text; with no match every field keeps its
        // initial value.
        if (m.find()) {
            minor = Integer.valueOf(m.group(1));
            String s = m.group(2).toLowerCase();
            switch (s) {
                case "devel":
                    status = VersionStatus.DEVEL;
                    break;
                case "beta":
                    status = VersionStatus.BETA;
                    break;
                case "rc":
                    status = VersionStatus.RC;
                    break;
                case "ga":
                    status = VersionStatus.GA;
                    break;
                // Any other status text, including an empty one, maps to FINAL.
                default:
                    status = VersionStatus.FINAL;
            }
            if (!m.group(3).isEmpty()) {
                statusIdentifier = Integer.valueOf(m.group(3));
            }
            if (!m.group(4).isEmpty()) {
                svnRevision = Integer.valueOf(m.group(4));
            }
            // Date and time digits are joined into one ten-digit number, which can exceed the int
            // range, hence long.
            if (!(m.group(5).isEmpty() || m.group(6).isEmpty())) {
                buildTimestamp = Long.valueOf(m.group(5).concat(m.group(6)));
            }
        }
    }

    /**
     * Minor, status and timestamp are ignored; an argument that does not match compares as
     * revision 0.
     */
    public int compareTo(String anotherVersion) {
        BuildVersion av = new BuildVersion(anotherVersion);
        return Integer.compare(svnRevision, av.svnRevision);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public VersionStatus getStatus() {
        return status;
    }

    public int getStatusIdentifier() {
        return statusIdentifier;
    }

    public int getSvnRevision() {
        return svnRevision;
    }

    @Override
    public String toString() {
        // Values and the following labels are joined with no separator.
        return "major:" + major +
                "minor:" + minor +
                "patch:" + patch +
                "status:" + status +
                "statusIdentifier:" + statusIdentifier +
                "svnRevision:" + svnRevision +
                "buildTimestamp:" + buildTimestamp;
    }

}
