package unnamed;

final class LegacyCompatView extends BoxPanel {
    
    LegacyCompatView(final MainController2 owner, final String texture) { super(texture); }

    @Override
    public final void layout(final Canvas ctx) {
        // Clients older than 690 get zero insets replaced in before the normal layout runs.
        if (ctx.getVersion() < 690) {
            this.layoutData = new AttachmentData(new Insets2(0));
        }
        super.layout(ctx);
    }
}
