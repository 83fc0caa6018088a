package unnamed;

/**
 * How the database cleaner talks to the user: command line or window.
 */
public enum ActionCodes {
	CLI,
	GUI
}
