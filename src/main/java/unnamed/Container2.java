/*
 * Keeps an ordered list of child widgets and passes layout, measurement, drawing, hit testing,
 * removal and visibility on to them. Children paint in list order and are hit-tested in reverse,
 * so the last child is topmost for both. When a BaseLayout is set, it measures and positions the
 * children; otherwise each visible child lays itself out. add and insertAt attach a child, while
 * remove and markRemoved flag the subtree as removed.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public class Container2 extends Widget {
	
	public List<Widget> children = new ArrayList<Widget>();
	
	public BaseLayout layout;
	
	
	
	public final BaseLayout getLayout() {
		
		return layout;
	}
	
	
	public final void setLayout(BaseLayout layout) {
		
		this.layout = layout;
		// layout must be non-null; it is then bound to this container.
		this.layout.setContainer(this);
	}
	
	
	@Override
	public Widget findTargetAt(Point point) {
		
		if (visible == false) return null;
		
		// Children are tried from last to first, so the one painted on top gets the point first. A
		// point inside the bounds that no child claims lands on the container itself.
		if (this.bounds != null && this.bounds.contains(point)) {
			
			// iterate back
			for (int i = children.size() - 1; i >= 0; i--) {
				
				Widget child = children.get(i);
				
				if (child.visible) {
				
					Widget widget = child.findTargetAt(point);
					if (widget != null) return widget;
				}
			}
			
			// fallback to this widget 
			return this;
		}

		return null;
	}


	
	@Override
	public void draw(Canvas canvas) {
		
		if (visible == false) return;
		
		// layout clears needsRedraw, so children are laid out again only after something such as
		// remove sets the flag.
		if (needsRedraw) {
			
			layout(canvas);
		}
		
		paintChildren(canvas);
	}
	
	
	
	@Override
	public void layout(Canvas canvas) {
		
		if (visible == false) return;
		
		if (this.layout != null) {
			
			layout.layoutChildren(canvas, children);
		}
		else {

			for (Widget w : children) {

				if (w.visible) {
					
					w.layout(canvas);
				}
			}
		}
		
		this.needsRedraw = false;
	}
	
	
	@Override
	public Size measure(Size hint, Canvas canvas) {
		
		if (this.layout != null) {
			
			return this.layout.measure(hint, canvas);
		}
		else {
		
			return super.measure(hint, canvas);
		}
	}	
	
	
	public final void removeAfter(Widget widget) {
		
		// Removes from the end down to the child after widget: with children a, b, c, d,
		// removeAfter(b) removes d and then c. If widget is absent, indexOf gives -1 and every
		// child is removed.
		int index = this.children.indexOf(widget) + 1;
		while(this.children.size() > index) {
			
			remove(this.children.get(this.children.size() - 1));
		}
	}
	
	
	public synchronized void paintChildren(Canvas canvas) {
		
		for (Widget child : this.children) {
			
			// The child that is rootWidget is left undrawn here.
			if (child.visible && child != this.rootWidget) {
				
				child.draw(canvas);
			}
		}
	}

	
	
	@Override
	public final void clearRemoved() {

		this.removed = false;
		
		for (Widget child : children) child.clearRemoved();
	}
	
	
	public synchronized void disposeChildren() {

		// Each child receives markRemoved() before the list is cleared.
		for (Widget c : children) c.markRemoved();
		children.clear();
	}
	
	
	public Widget addWithValue(Widget widget, Object layoutValue) {
		
		widget.setLayoutData(layoutValue);

		widget.setParent(this);
		
		children.add(widget);
		
		widget.removed = false;
		widget.onEnter();
		
		return widget;
	}
	
	
	public Widget add(Widget widget) {
		
		// The parent is set before the child joins the list, the removed flag is reset, and
		// onEnter runs last, once the child is fully attached.
		widget.setParent(this);
		
		children.add(widget);
		
		widget.removed = false;
		widget.onEnter();
		
		return widget;
	}
	
	
	public Widget insertAt(Widget widget, int index) {
		
		widget.setParent(this);
		
		// index follows ArrayList rules: it must be from 0 to size, otherwise
		// IndexOutOfBoundsException is thrown.
		children.add(index, widget);
		
		widget.removed = false;
		widget.onEnter();
		
		return widget;
	}
	
	
	
	
	public final GridBagProps addLabel(String text) {
		
		return addWithResult(new TextBlock(text));
	}
	
	
	
	
	/**
	 * Returns the new GridBagProps given to the widget as layout data, so the caller can fill it
	 * in after adding.
	 */
	public final GridBagProps addWithResult(Widget widget) {
		
		GridBagProps props = new GridBagProps();
		
		widget.setLayoutData(props);

		add(widget);
		
		return props;
	}
	
	
	
	
	public final GridBagProps insertWithResult(Widget widget, int index) {
		
		GridBagProps props = new GridBagProps();
		
		widget.setLayoutData(props);

		insertAt(widget, index);
		
		return props;
	}
	
	
	
	public final Container2 addImage(Insets2 texture) {
		
		// Each of these helpers replaces any current layout with an ImagePair built from the given
		// insets.
		setLayout(new ImagePair(texture, texture));
		
		return this;
	}
	
	
	
	public final Container2 addBox(int overscan, int shadow) {
		
		setLayout(new ImagePair(new Insets2(overscan), new Insets2(shadow)));
		
		return this;
	}
	
	
	
	public final Container2 addImagePair(Insets2 texture, Insets2 shadow) {
		
		setLayout(new ImagePair(texture, shadow));
		
		return this;
	}

	
	public final Widget getLast() {
		
		return children.size() == 0 ? null : children.get(children.size() - 1);
	}

	
	
	public final void remove(Widget w) {
		w.markRemoved();
		children.remove(w);
		// Setting the flag makes the next draw lay out again without the removed child.
		needsRedraw = true;
	}
	
	
	
	@Override
	public void markRemoved() {

		// Children are marked before this container, and the onRemoved hook runs last.
		for (Widget c : children) { c.markRemoved(); }
		
		this.removed = true;
		
		onRemoved();
	}
	
	
	
	
	/**
	 * Visibility sets the visible flag on the whole subtree first. Visibility-change notifications
	 * then go out with each child's resulting visibility.
	 */
	@Override
	public final void setVisible(boolean visible) {
		
		setVisibleRecursive(visible);
		applyVisible(visible);
	}
	
	
	private void applyVisible(boolean enabled) {
		
		onVisibilityChanged(enabled);
		
		for (Widget widget : children) {
			
			if (widget instanceof Container2) {
				
				((Container2)widget).applyVisible(widget.visible);
			}
			else {
				
				widget.onVisibilityChanged(widget.visible);
			}
		}
	}
	
	
	
	// TODO: ugly (!)
	protected void setVisibleRecursive(boolean enabled) {
		
		// Non-container children get the flag written directly, bypassing any setVisible override
		// they may have.
		visible = enabled;
		
		for (Widget widget : children) {
			
			if (widget instanceof Container2) {
				
				((Container2)widget).setVisibleRecursive(enabled);
			}
			else {
				
				widget.visible = enabled;
			}
		}
	}
	
	
	/**
	 * No texture or decorator by default; BoxPanel overrides getTexture to supply its insets.
	 */
	public Insets2 getTexture() {
		
		return null;
	}


	public WidgetDecorator getDecorator() {
		return null;
	}
	
	
	
	public final List<Widget> getChildren() {
		
		return children;
	}
	
	
	

}
