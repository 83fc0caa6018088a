package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppOptionsTest {

	@Test
	public void parsesServerAndClientOptions() {
		AppOptions options = new AppOptions(new String[] { "--serverPort", "9081", "--logToConsole", "-serverIp",
				"127.0.0.1", "--width", "12a", "--usePolling", "no", "--migrateData" });

		assertEquals(Integer.valueOf(9081), options.getInteger("serverPort"));
		assertTrue(options.getBoolean("--logToConsole", false));
		assertEquals("127.0.0.1", options.getString("serverIp"));
		assertNull("a value that is not all digits is stored empty", options.getInteger("width"));
		assertFalse(options.getBoolean("usePolling", true));
		assertEquals("", options.getString("migrateData"));
		assertTrue(options.getBoolean("migrateData", false));
		assertNull(options.getInteger("height"));
		assertFalse(options.getBoolean("diagnostics", false));
	}
}
