package unnamed;

final class IncompatibleFirmwareException extends RuntimeException {
}
