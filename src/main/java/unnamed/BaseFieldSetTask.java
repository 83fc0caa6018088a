/*
 * Abstract chart panel whose copies come from the subclass through createCopy, then receive this
 * instance's state and source; selection starts from an empty FieldSet and no options menu is
 * built.
 */
package unnamed;

import com.alvavia.ac.statstracker.FieldSet;

abstract class BaseFieldSetTask extends StatsChartPanel {
    protected TaskStatsBase source;
    
    BaseFieldSetTask(TaskEditorPanel parent, String label2) {
        super(label2);
    }
    
    @Override
    public final void loadSelectedFieldSet() {
        selectedFieldSet = new FieldSet();
    }
    
    @Override
    protected final StatsChartView copy() {
        BaseFieldSetTask result = createCopy();
        // The source reference is set after copyStateFrom, so the copy shares this instance's
        // source.
        result.copyStateFrom(this);
        result.source = source;
        return result;
    }
    
    @Override
    protected final void createOptionsMenu() {}
    protected abstract BaseFieldSetTask createCopy();
}
