package unnamed;

public class MouseWheelEvent2 extends MouseClickEvent {
	public int wheelDelta;
}
