/*
 * Status strip showing an icon and a coloured message on a background chosen by status kind.
 * setStatus rebuilds the children each time and looks the status up in StatusIndexMap to pick
 * background, icon and text colour; the constructor starts it blank with StatusKind.NONE.
 */
package unnamed;

final class StatusBanner extends BoxPanel 
{
	StatusBanner()
	{
		super(debugEnabled ? "artwork/task_status_bg_gray.png" : "artwork/white_rounded_box_9.png");
		this.addBox(0, 0);
		RowLayout layout = new RowLayout(0, 10, 0, false);
		layout.setStretch(true);
		this.setLayout(layout);
		this.setLabelled(true);
		this.setStatus("", StatusKind.NONE);
		this.invalidate();
	}

	@Override
	public final Insets2 getTexture() { return new Insets2(5); }
	
	final synchronized void setStatus(String text, int status)
	{
		// Clearing first keeps repeated calls from stacking up icons and labels.
		disposeChildren();
		
		String background = null;
		// status - 1 indexes a four-slot table, so status must be 1 to 4. Slot values 1 and 2
		// choose the success and failure looks; any other value, including an unset 0, gives the
		// neutral look with a spinner icon.
		switch (StatusIndexMap.statusIndex[status - 1]) {
			case 1:
				background = "artwork/task_status_bg_green.png";
				break;

			case 2:
				background = "artwork/task_status_bg_red.png";
				break;

			default:
				background = debugEnabled ? "artwork/task_status_bg_gray.png" : "artwork/white_rounded_box_9.png";
				break;
		}
			
		setImage(background);
		
		String icon = null;
		switch (StatusIndexMap.statusIndex[status - 1]) {
			case 1:
				icon = "artwork/task_succ_icon.png";
				break;
				
			case 2:
				icon = "artwork/new_alert_critical_20.png";
				break;
				
			default:
				icon = "artwork/spinner_12-14-14_sprite.png";
				break;
		}
		
		add(new ImageBlock(icon));
		
		TextBlock label = new TextBlock(text).setFontSize(5);
		GLColor color = null;
		switch (StatusIndexMap.statusIndex[status - 1]) {
			case 1:
				color = GLColor.fromRgb(0x6600);
				break;

			case 2:
				color = GLColor.fromRgb(0x990000);
				break;

			default:
				color = GLColor.fromRgb(0x666666);
				break;
		}
		
		add(label.setColor(color));
	}
}
