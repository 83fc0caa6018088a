package unnamed;

import java.util.Set;

/**
 * Callbacks for changes in map selection and active tool.
 */
public interface MapToolListener {

	void onCleared();

	void onToolChanged(AbstractMapDragTool tool);

	void onSelectionChanged(Set set);
}
