/*
 * Invalidating this container also invalidates the root whenever a parent is set.
 */
package unnamed;

public final class ChildRefreshWidget extends Container2 {
   @Override
   public final void invalidate() {
      super.invalidate();
      if(this.parent != null) {
         (this.getRoot()).invalidate();
      }

   }
}
