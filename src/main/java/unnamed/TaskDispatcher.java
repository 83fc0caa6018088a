/*
 * Accepts a batch of Runnable tasks, such as animation updates, in one call.
 */
package unnamed;

import java.util.List;

public abstract interface TaskDispatcher
{
  public abstract void dispatch(List<Runnable> tasks);
}
