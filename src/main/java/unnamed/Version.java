/*
 * Parses a build string of the form v2.minor-stageN.revision.six digits.four digits into public
 * fields. Text that does not match leaves the defaults: version 2.0, DEVEL and zero counters.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final 
class Version {
    /**
     * find() lets the pattern match inside longer text, and CASE_INSENSITIVE accepts forms such as
     * "V2.1-RC2".
     */
    private static Pattern VERSION_PATTERN = Pattern.compile("v2\\.(\\d*)-(\\D*)(\\d*)\\.(\\d+)\\.(\\d{6})\\.(\\d{4})", Pattern.CASE_INSENSITIVE);

    public int major = 2;
    public int minor = 0;
    private int patch = 0;
    public ReleaseStage status = ReleaseStage.DEVEL;
    public int statusIdentifier = 0;
    public int svnRevision = 0;
    private long buildTimestamp = 0;

    public Version(CharSequence charSequence) {
        Matcher matcher;
        // Example: "v2.3-beta1.5.123456.1234" gives minor 3, BETA, statusIdentifier 1, svnRevision
        // 5 and buildTimestamp 1234561234; a digit run too long for int throws
        // NumberFormatException.
        if ((matcher= VERSION_PATTERN.matcher(charSequence)).find()) {
            // The minor group may be empty, as in "v2.-beta1.5.123456.1234", and the default
            // minor is then kept.
            if(!matcher.group(1).isEmpty())
                this.minor = Integer.valueOf(matcher.group(1));
            // An empty or unknown stage, as in "v2.3-1.5.123456.1234", becomes FINAL.
            switch(matcher.group(2).toLowerCase()) {
                case "devel": this.status = ReleaseStage.DEVEL; break;
                case "beta": this.status = ReleaseStage.BETA; break;
                case "rc": this.status = ReleaseStage.RC; break;
                case "ga": this.status = ReleaseStage.GA; break;
                default: this.status = ReleaseStage.FINAL; break;
            }
            if(!matcher.group(3).isEmpty())
            this.statusIdentifier = Integer.valueOf(matcher.group(3));
            if(!matcher.group(4).isEmpty())
                this.svnRevision = Integer.valueOf(matcher.group(4));
            // six date digits followed by four time digits can exceed the int range
            if(!matcher.group(5).isEmpty() && !matcher.group(6).isEmpty())
                this.buildTimestamp = Long.valueOf(matcher.group(5).concat(matcher.group(6)));
        }
    }

    @Override
    public final String toString() {
        // Fields are joined without separators, e.g. "major:2minor:3patch:0status:...", and patch
        // is always printed as 0.
        return "major:" + major
                + "minor:" + minor
                + "patch:0"
                + "status:" + status
                + "statusIdentifier:" + statusIdentifier
                + "svnRevision:" + svnRevision
                + "buildTimestamp:" + buildTimestamp;
    }
}
