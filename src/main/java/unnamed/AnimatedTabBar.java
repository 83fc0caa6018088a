/*
 * Stacks AccordionSection children vertically, giving each a 30-pixel header strip and handing the
 * height left over to the open section. selectTab keeps the previous section as outgoingTab,
 * locked and enabled, sets animationProgress to 0 and starts an animation. On each frame,
 * TabAnimationCallback writes an eased progress that layout uses to split the free height between
 * the incoming and outgoing sections. On the final frame the callback clears outgoingTab and
 * animationProgress, so one section holds all the free height again. While animated is set,
 * drawing is clipped to the bar's bounds.
 */
package unnamed;

public final class AnimatedTabBar extends Container2 {
    private boolean animated = true;
    protected AccordionSection outgoingTab;
    /**
     * Null while no transition runs, otherwise the eased fraction from 0 to 1; the animation
     * callback writes it and layout reads it.
     */
    protected volatile Float animationProgress;

    private AccordionSection currentTab;

    public AnimatedTabBar() {
    }

    /**
     * Arguments alternate title (String) and content (Widget), so the array length must be even.
     */
    public AnimatedTabBar(Object... titlesAndContents) {
        int index = 0;

        while (index != titlesAndContents.length) {
            String title = (String) titlesAndContents[index++];
            Widget content = (Widget) titlesAndContents[index++];
            this.addTab(title, content);
        }

    }

    public final AccordionSection addTab(String title, Widget content) {
        AccordionSection section = new AccordionSection(title, content);
        this.add(section);
        return section;
    }

    @Override
    public final void layout(Canvas canvas) {
        if (!this.visible) {
            return;
        }

        Bounds area = this.bounds;
        int freeHeight;
        // Example: height 200 with 3 sections leaves 200 - 90 = 110; if the headers alone exceed
        // the height, the open sections get 0.
        if ((freeHeight = area.height - this.children.size() * 30) < 0) {
            freeHeight = 0;
        }

        int top = area.top;
        int openedHeight = -1;
        // every section gets a 30px header; the current and the closing section share the free height
        for (Widget child : this.children) {
            AccordionSection section = (AccordionSection) child;
            int sectionHeight = 30;
            if (section == this.currentTab || section == this.outgoingTab) {
                // The second open section takes what the first left, so the two always sum to
                // freeHeight; with 110 and progress 0.25, current-first gives 27 and 83,
                // outgoing-first gives 82 and 28.
                if (openedHeight != -1) {
                    sectionHeight = 30 + (freeHeight - openedHeight);
                } else if (this.animationProgress != null) {
                    openedHeight = (int) (section == this.currentTab ? freeHeight * this.animationProgress.floatValue() : (1.0F - this.animationProgress.floatValue()) * freeHeight);
                    sectionHeight = openedHeight + 30;
                } else {
                    // With no transition running, the current section alone gets all the free
                    // height.
                    sectionHeight = freeHeight + 30;
                }
            }

            section.applyBounds(new Bounds(area.left, top, area.width, sectionHeight));
            top += sectionHeight;
        }

        super.layout(canvas);
    }

    public final void selectTab(AccordionSection section) {
        // Reselecting the current section, or selecting while a transition runs, does nothing.
        if (section == this.currentTab) {
            return;
        }
        if (this.animationProgress != null) {
            return;
        }
        // currentTab must already be set, by selectInitialTab or an earlier selection, before this
        // runs.
        this.outgoingTab = this.currentTab;
        this.outgoingTab.setLocked(true);
        // updateSelection disables every section but the new one, which is why the outgoing
        // section is re-enabled after it.
        this.updateSelection(section);
        // Set before the animation starts, so the next layout gives the new section 0 pixels and
        // the outgoing one all the free height.
        this.animationProgress = 0.0F;
        this.outgoingTab.applyEnabled(true);
        TabAnimationCallback callback = new TabAnimationCallback(this);
        Animator2.startAnimation(callback, 300L, 10L);
    }

    public final void selectInitialTab(int index) {
        this.updateSelection((AccordionSection) this.children.get(0));
    }

    @Override
    public final void draw(Canvas canvas) {
        // The previous clip is restored after drawing the children, so later drawing outside the
        // bar is not cut off.
        if (this.animated) {
            Bounds previousClip = canvas.getClip();
            canvas.clip(this.bounds);
            super.draw(canvas);
            canvas.setClip(previousClip);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Enables only the chosen section, records it as current and invalidates so layout runs again.
     */
    private void updateSelection(AccordionSection selected) {
        for (Widget child : this.children) {
            AccordionSection section = (AccordionSection) child;
            section.applyEnabled(section == selected);
        }

        this.currentTab = selected;
        this.invalidate();
    }
}
