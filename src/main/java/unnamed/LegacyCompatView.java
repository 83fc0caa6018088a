package unnamed;

final class LegacyCompatView extends BoxPanel {
    
    LegacyCompatView(final MainController2 owner, final String texture) { super(texture); }

    @Override
    public final void layout(final Canvas ctx) {
        // Canvases narrower than 690 px get zero insets before the normal layout runs.
        if (ctx.getSize() < 690) {
            this.layoutData = new AttachmentData(new Insets2(0));
        }
        super.layout(ctx);
    }
}
