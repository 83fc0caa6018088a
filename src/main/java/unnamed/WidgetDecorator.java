package unnamed;

import java.util.ArrayList;

/**
 * Paints extra decoration (such as shadows) for the given widgets before they are drawn.
 */
public interface WidgetDecorator {
	void decorate(Canvas canvas, ArrayList<Widget> widgets);
}
