/*
 * Gives the container's first child the container's whole area, shrunk by the texture insets when
 * a texture is set. Other children are neither measured nor placed. measure reports the first
 * child's size plus the same padding.
 */
package unnamed;

import java.util.List;

public final class FirstChildLayout extends BaseLayout {
   @Override
public void layoutChildren(Canvas canvas, List<Widget> children)
   {         
      // An empty container is left alone; firstChild would throw on it.
      if(container.getChildren().size() == 0)
         return;
                  
      Bounds bounds = container.getBounds();
      Insets2 texture = container.getTexture();
      
      if (texture != null) {
		// Only a warning is logged; the inset is skipped while the bounds are unset.
		if (bounds == null) {
			warn("oops");
		} else {
			bounds = bounds.inset(texture);
		}
	}

     
      Widget wid = firstChild();   
      // When the container bounds were null, null is passed on to the child.
      wid.applyBounds(bounds);
      wid.layout(canvas);
   }


   private Widget firstChild() {
	return container.getChildren().get(0);
}

@Override
public Size measure(Size reqSize, Canvas canvas) {
	if(container.getChildren().size() == 0)
        return null;
                 
     Widget wid =  firstChild();   
     Size layoutSize = wid.measure(reqSize, canvas);

     // If the child has no size, the container reports none either.
     if (layoutSize == null)
       {
          return null;
       }
     
     Insets2 texture = container.getTexture();
     if (texture != null) {
		// Adds the texture insets back, so the measured size matches the area that layoutChildren
		// shrinks.
		return layoutSize.withPadding(texture);
	}
     
     return layoutSize;
}

}
