/*
 * Describes one time scale whose segment length, plus a sub-length for composite scales, is used
 * to snap times onto boundaries.
 */
package unnamed;

public final class ScaleInfo {
    public String name;
    public int scaleId;
    public int segmentLength;
    public int subLength;
    public boolean composite = false;
    public ScaleInfo child;

    /**
     * Floors to a multiple of segmentLength: with 3600, the value 7300 gives 7200. Integer
     * division truncates, so negative inputs round toward zero.
     */
    public final int align(int x) {
        return x / this.segmentLength * this.segmentLength;
    }

    /**
     * Segment start plus the offset floored to subLength: with 3600 and 300, 7950 maps to 7800.
     * subLength stays 0 unless the composite constructor set it, and then this divides by zero.
     */
    public final int alignSub(int x) {
        int left = x / this.segmentLength * this.segmentLength;
        return left + (x - left) / this.subLength * this.subLength;
    }

    public ScaleInfo(int scaleId, String scaleName, int len) {
        this.scaleId = scaleId;
        this.segmentLength = len;
        this.name = scaleName;
    }

    /**
     * Stores this new scale in the given child's child field; this object's own child field stays
     * null.
     */
    public ScaleInfo(int scaleId, int subLenght, ScaleInfo child, String scaleName, int segmentLenght) {
        this.composite = true;
        this.scaleId = scaleId;
        this.segmentLength = segmentLenght;
        this.name = scaleName;
        this.subLength = subLenght;
        if (child != null)
            child.child = this;
    }

    public final String toString() {
        return "ScaleInfo [name=" + this.name + ", scaleId=" +
                this.scaleId + ", segmentLen=" +
                this.segmentLength + "]";
    }
}
