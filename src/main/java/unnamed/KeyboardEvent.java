package unnamed;

public class KeyboardEvent extends BaseEvent {
	public int keyCode;
	public char keyChar;
	public boolean altDown;
	public boolean ctrlDown;
	public boolean shiftDown;
	public int exModifiers;
}
