/*
 * The list page's tree. It rebuilds the page's list after every structural node event and draws a
 * left border over its own content. A removal reloads without restoring the selection, because the
 * removed node may have been selected. Additions, updates and reparenting keep the selection and
 * focus that still apply. Each event then updates the toolbar enabled states.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

final class TreeChangeListener extends TopologyTree {
	private BaseNodeListPage page;
	
	TreeChangeListener(BaseNodeListPage page) {
		this.page = page;
	}
	
	@Override
	public final void onNodeRemoved(int index) {
    	this.page.refreshTree(Boolean.valueOf(false));
    	// Runs after the reload so the button states match the new selection.
    	this.page.refreshActions();
    }
    
	@Override
	public final void onNodeAdded(Node node, int index) {
    	this.page.refreshTree(Boolean.valueOf(true));
    	this.page.refreshActions();
    }
    
	@Override
	public final void onNodeUpdated(Node node) {
    	this.page.refreshTree(Boolean.valueOf(true));
    	this.page.refreshActions();
    }
    
	@Override
	public final void onNodeReparented(Node node, int index) {
    	this.page.refreshTree(Boolean.valueOf(true));
    	this.page.refreshActions();
    }
    
	@Override
	public final void draw(Canvas canvas) {
		// The border is drawn after super.draw() so the content cannot paint over it. The colour
		// is then reset to white.
		super.draw(canvas);
		canvas.setColor(BaseNodeListPage.headerColor);
		// left border line
		canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.getBottom());
		canvas.setColor(GLColor.WHITE);
	}
}
