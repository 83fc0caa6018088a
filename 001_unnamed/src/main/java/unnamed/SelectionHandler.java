package unnamed;

import java.util.Set;

/**
 * Callbacks for changes in map selection and active tool.
 */
public interface SelectionHandler {

	void onCleared();

	void onToolChanged(AbstractMapDragTool tool);

	void onSelectionChanged(Set set);
}
