/*
 * Pairs a MetricRange with the two editors that SimSetupPanel reads back into its avgFrom and
 * avgTill.
 */
package unnamed;

import com.alvavia.ac.model.nodes.MetricRange;

public final class MetricRangeRow {
    MetaFieldEditor fromField;
    MetaFieldEditor tillField;
    MetricRange metricRange;

    public MetricRangeRow() {
        fromField = new MetaFieldEditor();
        tillField = new MetaFieldEditor();
    }
}
