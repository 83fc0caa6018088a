/*
 * Shows one tag for restoring device configurations: the tag's name, a table of its items with
 * device and tag date, and a Restore configurations button. setNodes must run first, because every
 * other method reads the tag it stores. restoreConfig queues a RestoreTask for the tag on the main
 * controller. The panel edits nothing, so validate always passes and applyChanges does nothing.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Tag;
import com.alvavia.ac.model.tasks.RestoreTask;
import com.alvavia.ac.ui.panels.UIUtils;
import com.alvavia.lib.tree.Node;

import java.util.List;

public class RestoreConfigEditor extends TaskEditorBase {
	private Tag tag;

	public RestoreConfigEditor() {
	}

	@Override
	public void setNodes(List<Node> nodes) {
		// Only the first node is used, and it must be a Tag.
		tag = (Tag)nodes.get(0);
	}

	@Override
	public List<Node> getNodes() {
		return tag.getAsList();
	}

	@Override
	public void buildForm() {
		contentPanel.addLabel((new StringBuilder()).append("Tag: ").append(tag.getNodeName()).toString()).newRow = true;

		TreeList txList = new TreeList(new DeviceIconList(this, tag.items));
		TableColumn deviceColumn = new TableColumn("nodeName", "Device", 240);
		deviceColumn.alwaysVisible = true;
		deviceColumn.renderer = new DeviceStatusRenderer(context);
		txList.addColumn(deviceColumn);
		txList.addColumn(new TableColumn("backupTime", "Tag Date", 120));
		txList.setPlaceholderMode(true);

		BoxPanel panel = UIUtils.decorateList(txList);
		GridBagProps props = contentPanel.addWithResult(panel);
		props.newRow = true;
		props.ipadX = 1;
		props.ipadX = 2;
		props.fill = 1;
		props.anchor = 3;
	}

	@Override
	public boolean isCreateMode() {
		return false;
	}

	@Override
	public boolean usesForm() {
		return true;
	}

	@Override
	public void addButtons(SegmentedButtonBar buttonBar) {
		buttonBar.addButton("Restore configurations", new ViewTypeHandler(this));
	}

	public final void restoreConfig() {
		MainController.getInstance().addTask(new RestoreTask(tag, context), false);
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public boolean isClosable() {
		// Because the panel is not closable, addDefaultButtons gives a tag whose id is not 0 no
		// Close button.
		return false;
	}
}
