/*
 * Contract for a selection that can be read, replaced and observed.
 */
package unnamed;

import java.util.HashSet;

public interface SelectionModel {
	public void addListener(ActionListener2 listener);
	public void setSelection(HashSet<Object> set);
	public HashSet<Object> getSelection();
}
