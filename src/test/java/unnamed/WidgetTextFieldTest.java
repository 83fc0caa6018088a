package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WidgetTextFieldTest {

	/** A key event the way the canvas builds one for the focused widget. */
	private static KeyboardEvent key(int eventType, int keyCode, char keyChar) {
		KeyboardEvent event = new KeyboardEvent();
		event.eventType = eventType;
		event.keyCode = keyCode;
		event.keyChar = keyChar;
		return event;
	}

	private static void type(TextField field, String text) {
		for (char c : text.toCharArray()) {
			field.dispatchEvent(key(12, 0, c));
		}
	}

	@Test
	public void typedKeysEditTheTextAndNotifyListeners() {
		TextField field = new TextField();
		final List<String> seen = new ArrayList<String>();
		field.addChangeListener(new ActionListener2() {
			@Override
			public void onAction(ActionEvent2 event) {
				seen.add(((TextField) event.source).getText());
			}
		});

		type(field, "10.0.0.1");
		assertEquals("10.0.0.1", field.getText());
		assertEquals("10.0.0.1", seen.get(seen.size() - 1));

		// Backspace, then caret left twice: the typed character lands before the last two.
		field.dispatchEvent(key(10, KeyEvent.VK_BACK_SPACE, '\b'));
		field.dispatchEvent(key(10, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		field.dispatchEvent(key(10, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		type(field, "9");
		assertEquals("10.0.90.", field.getText());

		// Ctrl+A selects everything and the next character replaces it.
		KeyboardEvent selectAll = key(10, KeyEvent.VK_A, 'a');
		selectAll.ctrlDown = true;
		field.dispatchEvent(selectAll);
		type(field, "x");
		assertEquals("x", field.getText());
	}

	@Test
	public void disabledAndNumericFieldsFilterKeys() {
		TextField disabled = new TextField("fixed");
		disabled.setDisabled(true);
		type(disabled, "abc");
		assertEquals("fixed", disabled.getText());

		TextField port = new TextField();
		port.setNumeric(true);
		type(port, "8a0:80");
		assertEquals("8080", port.getText());
		assertTrue(port.isInteger());
		assertEquals(8080, port.getIntValue());
		assertTrue(port.isValid());

		TextField blank = new TextField("  ");
		assertTrue(blank.isEmpty());
		assertFalse(blank.isFloat());
	}
}
