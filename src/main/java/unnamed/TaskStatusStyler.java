package unnamed;

import com.alvavia.ac.model.tasks.TaskItem;

public final class TaskStatusStyler extends BarCellPainter {
	protected TaskStatusStyler(final TaskListPanel allProvider) {
	}

	@Override
	public final String getPropertyName() {
		return "progress";
	}
	
	@Override
	public final boolean hasBar(Object item) {
		// Any item that is not waiting counts as not done.
		return !((TaskItem)item).isWaiting();
	}

	@Override
	public final void initStyle(ProgressPainter painter, Object device) {
		super.initStyle(painter, device);
		painter.centerText = false;
		TaskItem deviceItem = (TaskItem) device;
		// Shimmer only while status is 1 and some progress has been reported.
		painter.showShimmer = deviceItem.itemStatus == TaskItem.ITEM_PROCESSING && deviceItem.progress != 0;
		painter.showStripes = false;
		
		if(Widget.debugEnabled) {
			painter.textMargin = 2;
		}
		
		switch(deviceItem.itemStatus) {
		case TaskItem.ITEM_WAITING: 
		    painter.backgroundImagePath = (Widget.debugEnabled ? "artwork/ubntnew_yellow_rounded_box_9.png" : "artwork/yellow_rounded_box_9.png");
		    break;
		case TaskItem.ITEM_PROCESSING: 
		    // Status 1 with no progress yet uses the same yellow box as status 0.
		    if (deviceItem.progress > 0)
		        painter.backgroundImagePath = Widget.debugEnabled ? "artwork/ubntnew_light_grey_rounded_box_9.png" : "artwork/white_rounded_box_9.png";
		    else
		        painter.backgroundImagePath = Widget.debugEnabled ? "artwork/ubntnew_yellow_rounded_box_9.png" : "artwork/yellow_rounded_box_9.png";
		    break;
		case TaskItem.ITEM_FINISHED: 
		    painter.backgroundImagePath = (Widget.debugEnabled ? "artwork/ubntnew_green_rounded_box_9.png" : "artwork/green_rounded_box_9.png");
		    break;
		case TaskItem.ITEM_FAILED:
		case TaskItem.ITEM_CANCELED:
		    // Statuses 3 and 4 share one background; other values keep the one set by the
		    // superclass.
		    painter.backgroundImagePath = (Widget.debugEnabled ? "artwork/ubntnew_red_rounded_box_9.png" : "artwork/white_rounded_box_9.png");
		    break;
		default: 
			break;	
		}
	}
	
}
