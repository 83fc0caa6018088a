/*
 * Mutable record of one input event: key, press, position, target, handled.
 */
package unnamed;

public final class InputEventState {
	public char character;
	public boolean pressed;

	public float posX;

	public float posY;

	public Widget target;

	public boolean handled;
}
