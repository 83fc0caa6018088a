package unnamed;

public final class MinWidthLabel extends TextField {
   
   private boolean autoSize;

   public MinWidthLabel() {
      super();
      this.lines = 20;
   }

   public MinWidthLabel(String text) {
      super(text);
      this.lines = 20;
   }

   @Override
   public final Size measure(Size constraint, Canvas canvas) {
      // Width is max(the minimum width, content + 2) + 3. For example, with the default minimum 20,
      // content 10 gives 23 and content 40 gives 45.
      this.gap = 0;
      Size s = this.measureContent(canvas);
      s.width += 2;
      s.width = (this.autoSize ? Math.max(this.lines, s.width) : this.lines) + 3;
      return s;
   }

   public final void setAutoSize(boolean autoSize) {
      this.autoSize = autoSize;
   }

   @Override
   protected final void reset() {
      // This needs a parent. It clears the caret and the selection before the base reset runs.
      this.parent.invalidate();
      this.caretPosition = 0;
      this.selection = null;
      super.reset();
   }
}
