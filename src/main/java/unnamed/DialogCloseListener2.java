/*
 * When the dialog closes, puts focus on the stored widget, if there is one.
 */
package unnamed;

final class DialogCloseListener2 implements Callback {
	private Widget widget;
	
	DialogCloseListener2(RuleEditor editor, Widget component) {
		widget = component;
	}
	
	@Override
	public final void onClose() {
		if (widget != null)
			widget.select();
	}
}
