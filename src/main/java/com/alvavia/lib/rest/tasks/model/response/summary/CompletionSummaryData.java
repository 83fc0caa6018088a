package com.alvavia.lib.rest.tasks.model.response.summary;

import com.alvavia.ac.model.tasks.TaskItem;
import com.alvavia.lib.rest.DataObject;

import java.util.List;

/**
 * Item counts of a finished job; items neither finished nor failed (canceled, stopped) count only in total.
 */
public class CompletionSummaryData implements DataObject
{
    public int total;
    public int succeeded;
    public int failed;

    public CompletionSummaryData(List<? extends TaskItem> items)
    {
        total = items.size();
        for (TaskItem item : items) {
            if (item.itemStatus == TaskItem.ITEM_FINISHED) {
                succeeded++;
            }
            else if (item.isFailed()) {
                failed++;
            }
        }
    }
}
