package unnamed;

import java.io.IOException;

/**
 * The byte link under an RPC party: blocking reads, writes and close.
 */
public interface MessageListener {
	// blocks until length bytes are copied into bytes
	void onBinaryMessage(byte[] bytes, int offset, int length);

	void onFragment(byte[] bytes, int offset, int length) throws IOException;

	void onClose() throws IOException;
}
