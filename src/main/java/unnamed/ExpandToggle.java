package unnamed;

/**
 * Check box that expands the task editor; it shows ticked while the editor is not collapsed.
 */
final class ExpandToggle extends Container2 {
    boolean collapsed = true;
    private CheckBox box;

    ExpandToggle(ActionListener2 listener) {
        box = new CheckBox("Show Details", false);
        box.addChangeListener(listener);
        add(box);
        setLayout(new FirstChildLayout());
    }

    @Override
    public final void draw(Canvas canvas) {
        box.setChecked(!collapsed);
        super.draw(canvas);
    }
}
