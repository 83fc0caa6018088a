package unnamed;

import java.util.List;

/**
 * Arranges the children of one container; the container calls measure for its preferred size and
 * layoutChildren to place the children inside its bounds.
 */
public abstract class BaseLayout
{
	protected Container2 container;

	public final void setContainer(Container2 container)
	{
		this.container = container;
	}

	public abstract Size measure(Size available, Canvas canvas);

	public abstract void layoutChildren(Canvas canvas, List<Widget> children);

	protected static void warn(String message)
	{
		Loggers.libraryLog.warn(message);
	}
}
