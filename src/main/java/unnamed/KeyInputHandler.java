/*
 * Key filter that keeps a rolling buffer of the last ten typed characters on the owner and reacts
 * to a fixed trailing sequence, to Ctrl shortcuts and to one Ctrl+Shift shortcut.
 */
package unnamed;

final class KeyInputHandler implements KeyEventFilter {
  private MainController owner;
  
  KeyInputHandler (MainController controller) {
  owner = controller;
  }
  
  @Override
  public final boolean acceptKeyEvent (KeyboardEvent keyboardEvent) {
    StringBuilder stringBuilder2 = new StringBuilder ();
    owner.keyBuffer = stringBuilder2 .append (owner.keyBuffer).append (keyboardEvent.keyChar).toString ();
    // Trimming keeps the last 10 characters, so an 11-character buffer loses its first character.
    if (owner.keyBuffer.length () > 10) {
      owner.keyBuffer = owner.keyBuffer.substring (owner.keyBuffer.length () - 10);
    }
    if (owner.keyBuffer.endsWith ("K///q")) {
      owner.toggleProducts ();
    }
    // Ctrl with Shift goes to the else branch; Ctrl alone checks key codes 85, 49 and 50; without
    // Ctrl nothing more happens.
    if (!keyboardEvent.shiftDown || !keyboardEvent.ctrlDown) {
      if (!keyboardEvent.ctrlDown) {
      }
      else {
        if (keyboardEvent.keyCode == 85) {
          owner.toggleVideoMode ();
        }
        else if (keyboardEvent.keyCode == 49) {
          owner.selectTab (0);
        }
        else if (keyboardEvent.keyCode == 50) {
          owner.selectTab (1);
        }
      }
    }
    else if (keyboardEvent.keyCode == 71) {
      LiveView.debug = !LiveView.debug;
      MainController.logDebug ("gps-coordinate flags shown: " + LiveView.debug);
      // Only the Ctrl+Shift case with key code 71 consumes the event; every other path returns
      // false.
      return true;
    }
    return false;
  }
}
