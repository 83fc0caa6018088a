package unnamed;

final class MessageException extends RuntimeException {
}
