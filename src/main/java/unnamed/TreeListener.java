/*
 * Serializable event with no-op hooks that subclasses may override before and after the event.
 */
package unnamed;

public abstract class TreeListener implements BinarySerializable {
	public void beforeEvent(NodeTree tree) {
	}

	public void afterEvent(NodeTree tree) {
	}
}
