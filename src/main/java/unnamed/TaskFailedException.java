package unnamed;

final class TaskFailedException extends RuntimeException {
}
