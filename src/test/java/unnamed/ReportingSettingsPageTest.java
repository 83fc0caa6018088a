package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;

import org.junit.Test;

public class ReportingSettingsPageTest {

	/** A bad Access Point interval, its field in a row with its unit, is refused with a message naming the field. */
	@Test
	public void badAccessPointIntervalIsNamedInTheMessage() throws Exception {
		ClientSession client = new ClientSession(null, null, false);
		User admin = new User();
		admin.role = new Role();
		client.setCurrentUser(admin);
		MainController.getInstance().setClient(client);
		ReportingSettingsPage page = new ReportingSettingsPage();
		Field ap = ReportingSettingsPage.class.getDeclaredField("heartbeatIntervalApField");
		ap.setAccessible(true);
		((TextField) ap.get(page)).setText("x9");
		assertFalse(page.validate());
		assertEquals("Access Point should be a valid number", page.errorMessage);
	}
}
