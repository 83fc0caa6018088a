package unnamed;

/**
 * Status kinds shown by StatusBanner, numbered from 1.
 */
final class StatusKind {
	static final int SUCCESS = 1;
	static final int FAILURE = 2;
	static final int PENDING = 3;
	static final int NONE = 4;
}
