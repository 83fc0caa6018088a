package unnamed;

/**
 * Client version details sent with the handshake; the server accepts any.
 */
final class VersionInfo {
}
