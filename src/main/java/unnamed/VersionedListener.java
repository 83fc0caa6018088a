/*
 * A RangeQuery that also accepts FieldSegments through process and exposes flush2.
 */
package unnamed;

public interface VersionedListener extends RangeQuery {
    void process(FieldSegment segment);
    void flush2();
}
