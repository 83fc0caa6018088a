/*
 * The base of the widget tree. Each widget holds bounds, a parent link, and lazily created lists
 * of key handlers, mouse handlers and change listeners. Most tree-wide operations walk the parent
 * chain to the root with getRoot and call a protected hook there; the base version of each hook
 * does nothing or throws, so the root subclass supplies the behaviour. dispatchEvent offers an
 * event to the registered handlers, then to handleEvent, then bubbles it to the parent. render
 * clears the GL frame and draws the overlay before the widget itself.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class Widget
{
    /**
     * Null until setBounds, setDefaultPosition or applyBounds runs; getSize, getWidth and
     * getHeight need it to be set.
     */
    public Bounds bounds;
    public static boolean debugEnabled = true;

    public Container2 parent;
    /**
     * Despite its name, this holds KeyHandler objects, which receive type-10 events in
     * dispatchEvent.
     */
    private List<KeyHandler> touchListeners;
    /**
     * Receives the mouse and wheel events in dispatchEvent; created on the first addEventHandler
     * call.
     */
    private List<MouseHandler> eventHandlers;
    public List<ActionListener2> changeListeners;

    public Object layoutData;

    /**
     * Starts as true, so subclasses that check it run layout on their first draw.
     */
    public boolean needsRedraw = true;

    public boolean visible = true;
    /**
     * Shared by every widget. getRoot walks parent links and does not read this field.
     */
    protected static Widget rootWidget;
    /**
     * Set by markRemoved and cleared whenever setParent runs.
     */
    public boolean removed;

    /**
     * Wraps the button in a TouchActionAdapter, so key codes 10 and 13 that reach this widget
     * select and trigger the button.
     */
    public void addTouchListener(Button2 button) {
        TouchActionAdapter adapter = new TouchActionAdapter(this, button);
        if (this.touchListeners == null) {
            this.touchListeners = new ArrayList<KeyHandler>();
        }
        this.touchListeners.add(adapter);
    }

    public void addInputListener(KeyHandler handler) {
        if (this.touchListeners == null) {
            this.touchListeners = new ArrayList<KeyHandler>();
        }
        this.touchListeners.add(handler);
    }

    /**
     * Returns this widget only when its own bounds contain the point. ZoomControl overrides it to
     * test its children first.
     */
    public Widget findTargetAt(Point point) {
        if (this.bounds == null) {
            return null;
        }
        if (this.bounds.contains(point)) {
            return this;
        }
        return null;
    }

    public abstract void draw(Canvas canvas);

    public boolean hasOverlay()
    {
        return false;
    }

    public void drawOverlay(Canvas canvas)
    {
    }

    /**
     * Selection is handled by the root's onChildAdded hook, which does nothing in this base class.
     */
    public void select()
    {
        this.getRoot().onChildAdded(this);
    }

    /**
     * A parentless widget returns null. Any other widget asks its root, so the root must override
     * this to report a focus.
     */
    public Widget getFocusedWidget()
    {
        if(this.parent == null) {
            return null;
        }
        return this.getRoot().getFocusedWidget();
    }

    public void handleAction(KeyEventFilter filter) {
        this.getRoot().handleAction(filter);
    }

    /**
     * Compares identity with the root's focused widget, so the result is false whenever that
     * widget is null.
     */
    public boolean isFocused() {
        if (this == this.getFocusedWidget()) {
            return true;
        }
        return false;
    }

    public final void attachWidget() {
        this.getRoot().onAttachWidget(this);
    }

    public final void notifyState(int state) {
        this.getRoot().onStateChanged(state);
    }

    public final void notifyCapture(boolean stateBool) {
        this.getRoot().onCaptureChanged(stateBool);
    }

    protected void onStateChanged(int state)
    {
    }

    protected void onCaptureChanged(boolean state)
    {
    }

    /**
     * Sets the static root reference, then calls onRootChanged on the root found by walking this
     * widget's parents. That root may differ from the widget passed in.
     */
    public final void setRootWidget(Widget widget) {
        Widget.rootWidget = widget;
        this.getRoot().onRootChanged();
    }

    public void onRootChanged() {
    }

    public final void detachWidget() {
        this.getRoot().onDetach(this);
    }

    protected void onAttachWidget(Widget widget) {
    }

    protected void onDetach(Widget widget) {
    }

    protected Widget getTopWidget() {
        return this.getRoot().getTopWidget();
    }



    /**
     * Follows parent links to the topmost ancestor; a widget with no parent is its own root.
     */
    public Widget getRoot()
    {
        Widget widget = this;
        while(widget.parent != null)
        {
            widget = widget.parent;
        }
        return widget;
    }

    public final void addOverlayWidget(Widget widget) {
        this.getRoot().onAddOverlayWidget(widget);
    }


    public final Widget getOverlayWidget() {
        return this.getRoot().onGetOverlayWidget();
    }

    public final Canvas getCanvas() {
        return this.getRoot().onGetCanvas();
    }

    protected Canvas onGetCanvas() {
        return null;
    }

    /**
     * The top-level widget must override both overlay hooks; calling them on a root that does not
     * throws RuntimeException.
     */
    protected Widget onGetOverlayWidget() {
        throw new RuntimeException("doGetBaloonWidget() should be implemented by the top-level widget");
    }

    protected void onAddOverlayWidget(Widget widget) {
        throw new RuntimeException("doAddBaloonWidget() should be implemented by the top-level widget");
    }

    /**
     * Forwards to the root's onRedraw, which does nothing unless the root overrides it.
     */
    public final void requestRedraw() {
        this.getRoot().onRedraw();
    }

    public void postRunnable(Runnable runnable) {
        this.getRoot().postRunnable(runnable);
    }

    protected void onChildAdded(Widget widget) {
    }

    /**
     * The root's onRootChanged hook runs before its onRedraw hook.
     */
    public final void relayout() {
        this.getRoot().onRootChanged();
        this.getRoot().onRedraw();
    }

    /**
     * Only sets the flag. Widgets such as SliderWidget and ZoomControl call layout from draw when
     * the flag is set.
     */
    public void invalidate() {
        this.needsRedraw = true;
    }

    public void layout(Canvas canvas) {
        this.needsRedraw = false;
    }

    /**
     * The order matters. The frame is started and cleared to black, and the canvas is shifted so
     * this widget's top-left corner maps to the origin. The overlay is then drawn before draw, so
     * draw paints over it.
     */
    public final void render(Canvas canvas) {
        canvas.beginFrame();

        GLColor color = GLColor.BLACK;
        canvas.gl.glClearColor(color.red, color.green, color.blue, color.alpha);
        // 16384 = GL_COLOR_BUFFER_BIT
        canvas.gl.glClear(16384);

        canvas.translate(-this.bounds.left, -this.bounds.top);
        canvas.setClipping(true);

        if (this.hasOverlay()) {
            this.drawOverlay(canvas);
        }

        this.draw(canvas);
    }

    public Size measure(Size available, Canvas canvas) {
        return null;
    }

    protected boolean handleEvent(BaseEvent event) {
        return false;
    }

    protected void onRedraw() {
    }

    /**
     * Each listed type goes to its own handler list in registration order and stops at the first
     * handler that returns true: 10 keys, 20 mousePressed, 21 mouseReleased, 22 mouseDragged, 25
     * mouseWheel, 26 mouseClicked, 29 mouseMoved. The event object must be of the class each case
     * casts to. Unhandled events then go to handleEvent and finally bubble up the parent chain,
     * returning false at the root.
     */
    public boolean dispatchEvent(BaseEvent event) {
        switch (event.eventType) {
            case 10:
                if (this.touchListeners != null) {
                    for (KeyHandler handler : this.touchListeners) {
                        if (handler.handleKey((KeyboardEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 11:
                if (this.touchListeners != null) {
                    for (Object o : this.touchListeners) {
                    }
                }
                break;
            case 20:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mousePressed((MouseClickEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 21:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mouseReleased((MouseClickEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 22:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mouseDragged((MouseClickEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 25:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mouseWheel((MouseWheelEvent2) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 26:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mouseClicked((MouseClickEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
            case 29:
                if (this.eventHandlers != null) {
                    for (MouseHandler handler : this.eventHandlers) {
                        if (handler.mouseMoved((MouseClickEvent) event)) {
                            return true;
                        }
                    }
                }
                break;
        }
        if (this.handleEvent(event)) {
            return true;
        }
        if (this.parent != null) {
            return this.parent.dispatchEvent(event);
        }
        return false;
    }

    public final void addEventHandler(MouseHandler handler) {
        if (this.eventHandlers == null) {
            this.eventHandlers = new ArrayList<MouseHandler>();
        }
        this.eventHandlers.add(handler);
    }

    /**
     * The list exists only after addEventHandler has run once, so that call must come before this
     * one.
     */
    public final void removeEventHandler(MouseHandler handler) {
        this.eventHandlers.remove(handler);
    }

    public void onEnter() {
    }

    public void clearRemoved() {
        this.removed = false;
    }

    public void onRemoved() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onVisibilityChanged(boolean enabled) {
    }

    /**
     * Sets the flag before calling onRemoved, so the hook already sees removed as true.
     */
    public void markRemoved() {
        this.removed = true;
        this.onRemoved();
    }

    /**
     * A null listener is ignored, and this widget is returned either way for chaining.
     */
    public final Widget withChangeListener(ActionListener2 listener) {
        if (listener != null) {
            this.addChangeListener(listener);
        }
        return this;
    }

    public boolean isModal() {
        return false;
    }

    public void onPostRunnable(Runnable runnable) {
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice for each fireChange.
     */
    public final Widget addChangeListener(ActionListener2 listener) {
        if (this.changeListeners == null) {
            this.changeListeners = new ArrayList<ActionListener2>();
        }
        this.changeListeners.add(listener);
        return this;
    }

    /**
     * Listeners run in the order they were added, on the caller's thread.
     */
    public final void fireChange(ActionEvent2 event) {
        if (this.changeListeners != null) {
            for (ActionListener2 listener : this.changeListeners) {
                listener.onAction(event);
            }
        }
    }

    /**
     * Searches the container's children from this widget's position for the next Component,
     * forward or backward. Example backward: with children [A, T, self], where T is a TabbedPanel
     * and not a Component, T is selected and the method returns without reaching A. A chosen
     * Component is selected, and its style, if it has one, gets onFocus. If this widget is not
     * among the children, the forward search starts at index 0 and the backward search does
     * nothing.
     */
    public final void moveFocus(Container2 container, boolean forward) {
        List children = container.getChildren();
        int idx = children.indexOf(this) + (forward ? 1 : -1);
        Component nextComp = null;
        if (forward) {
            while (idx < children.size()) {
                Widget child = (Widget) children.get(idx);
                if (child instanceof Component) {
                    nextComp = (Component) child;
                    break;
                }
                ++idx;
            }
        } else {
            // The backward loop runs down to index 0, so the first child can be chosen.
            while (idx >= 0) {
                Widget child = (Widget) children.get(idx);
                if (child instanceof Component) {
                    nextComp = (Component) child;
                    break;
                }
                if (child instanceof TabbedPanel) {
                    child.select();
                    return;
                }
                --idx;
            }
        }

        if (nextComp != null) {
            nextComp.select();
            if (nextComp.getStyle() != null) {
                nextComp.getStyle().onFocus(nextComp);
            }
        }
    }

    public final Bounds getBounds() {
        return this.bounds;
    }

    /**
     * Returns a new Size on each call, so changing it does not resize the widget.
     */
    public final Size getSize() {
        return new Size(this.bounds.width, this.bounds.height);
    }

    public final int getWidth() {
        return this.bounds.width;
    }

    public final int getHeight() {
        return this.bounds.height;
    }

    /**
     * Replaces the Bounds object, so references previously taken from getBounds keep the old
     * values.
     */
    public final Widget setBounds(int left, int top, int width, int height) {
        this.bounds = new Bounds(left, top, width, height);
        return this;
    }

    /**
     * Keeps the existing width and height, creating an empty Bounds first if none exists.
     */
    public final void setDefaultPosition(int x, int y) {
        if (this.bounds == null) {
            this.bounds = new Bounds();
        }
        this.bounds.left = x;
        this.bounds.top = y;
    }

    /**
     * Stores the given object itself, so later changes to that object move this widget.
     */
    public void applyBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public final Container2 getParent() {
        return this.parent;
    }

    /**
     * Reparenting always clears the removed flag, so a re-added widget no longer counts as removed.
     */
    public final void setParent(Container2 parent) {
        this.parent = parent;
        this.clearRemoved();
    }

    public final Object getLayoutData() {
        return this.layoutData;
    }

    public final void setLayoutData(Object data) {
        this.layoutData = data;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Calls onVisibilityChanged even when the value does not change.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.onVisibilityChanged(visible);
    }

    /**
     * Measured on the root, not on this widget.
     */
    public final int getAbsoluteWidth() {
        return this.getRoot().bounds.width;
    }

    public final int getAbsoluteHeight() {
        return this.getRoot().bounds.height;
    }

    public static void log(String message) {
        Loggers.libraryLog.debug(message);
    }

    /**
     * The index is -1 for a widget without a parent or whose parent has no child list.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder()
                .append(this.getClass().getSimpleName())
                .append(" @ ")
                .append(this.bounds == null ? "[null-bounds]" : this.bounds.left + "," + this.bounds.top + " " + this.bounds.width + "x" + this.bounds.height)
                .append(", idx ")
                .append(this.parent != null && this.parent.children != null ? this.parent.children.indexOf(this) : -1);

        if (this instanceof Container2 && ((Container2) this).getLayout() != null) {
            sb.append(", layout=").append(((Container2) this).getLayout().getClass().getSimpleName());
        }

        if (this.layoutData != null) {
            sb.append(", layoutData ").append(this.layoutData);
        }

        return sb.toString();
    }
}
