package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.User;

import org.junit.Test;

public class ReportingSettingsPageTest {

	/** A bad Access Point interval, its field in a row with its unit, is refused with a message naming the field. */
	@Test
	public void badAccessPointIntervalIsNamedInTheMessage() throws Exception {
		becomeWindowClient(new ClientSession(null, null, false));
		ReportingSettingsPage page = new ReportingSettingsPage();
		Field ap = ReportingSettingsPage.class.getDeclaredField("heartbeatIntervalApField");
		ap.setAccessible(true);
		((TextField) ap.get(page)).setText("x9");
		assertFalse(page.validate());
		assertEquals("Access Point should be a valid number", page.errorMessage);
	}

	/** Back asks before dropping an edit that is not applied yet, and goes straight back once it is applied. */
	@Test
	public void backAsksOnlyWhileAnEditIsUnapplied() throws Exception {
		becomeWindowClient(new ClientSession((DeviceService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DeviceService.class }, (proxy, method, args) -> null), null, false));
		ControlPanel2 panel = new ControlPanel2();
		panel.openPage(ReportingSettingsPage.class, 0, panel);
		ReportingSettingsPage page = (ReportingSettingsPage) find(panel, ReportingSettingsPage.class);
		Field ap = ReportingSettingsPage.class.getDeclaredField("heartbeatIntervalApField");
		ap.setAccessible(true);
		TextField field = (TextField) ap.get(page);
		field.setText("20");
		field.fireChange(new ActionEvent2(field));
		page.backButton.fireChange(new ActionEvent2(page.backButton));
		assertTrue("no question before leaving an unapplied edit", find(panel, Dialog.class) != null);
		((Dialog) find(panel, Dialog.class)).close();
		page.applyButton.fireChange(new ActionEvent2(page.applyButton));
		page.backButton.fireChange(new ActionEvent2(page.backButton));
		assertTrue("asked although the edit was applied", find(panel, Dialog.class) == null);
		assertTrue("still on the page", find(panel, ReportingSettingsPage.class) == null);
	}

	/** Logs the client in as a user with a role and makes it the window's client, as a login does. */
	static void becomeWindowClient(ClientSession client) {
		User user = new User();
		user.role = new Role();
		client.setCurrentUser(user);
		MainController.getInstance().setClient(client);
	}

	private static Widget find(Widget widget, Class<?> type) {
		if (type.isInstance(widget)) {
			return widget;
		}
		if (widget instanceof Container2) {
			for (Widget child : ((Container2) widget).children) {
				Widget found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
