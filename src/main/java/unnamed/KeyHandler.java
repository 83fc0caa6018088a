package unnamed;

public interface KeyHandler {
	boolean handleKey(KeyboardEvent event);
}
