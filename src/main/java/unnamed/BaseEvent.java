package unnamed;

/**
 * Input event sent down the widget tree; eventType 10-12 are keys, 20-29 mouse.
 */
public class BaseEvent {
	public int eventType;
}
