/*
 * Form editor for an email task. buildForm fills From and To from the task, falling back to the
 * current user's address when one is set. Templates get an editable subject prefix; other tasks
 * instead show a disabled subject and the content with blank lines removed. validate checks the To
 * and From addresses, and applyChanges writes the edited fields back to the task.
 */
package unnamed;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.TaskBase;

public class EmailTaskEditor extends AbstractTaskPanel {
	private EmailTask emailTask;
	private TextField fromField;
	private TextField toField;
	private TextField subjectPrefixField;

	@Override
	public final void setTask(TaskBase t) {
		this.emailTask = (EmailTask)t;
	}

	@Override
	public final TaskBase getTask() {
		return emailTask;
	}

	@Override
	public final void createResultPanel(TaskBase t) {
		// Email tasks have no result panel.
		this.resultPanel = null;
	}

	@Override
	public final boolean usesForm() {
		return true;
	}

	@Override
	public final Container2 createContentPanel() {
		Container2 root = new Container2();
		root.addImagePair(new Insets2(0), new Insets2(5));
		return root;
	}

	@Override
	public final void buildForm() {
		// From defaults to a placeholder sender and To to an empty string; a non-empty address on
		// the current user replaces both defaults.
		String defaultEmail = "noreply@sender.example";
		String defaultFromEmail = "";
		if (context.getCurrentUser().email != null &&
				!context.getCurrentUser().email.isEmpty()) {
			defaultEmail = context.getCurrentUser().email;
			defaultFromEmail = context.getCurrentUser().email;
		}
		// Fields are editable only while editing; a null task value falls back to the default,
		// while an empty string is kept as is.
		fromField = (TextField) createField("From", emailTask.from == null ? defaultEmail : emailTask.from).setDisabled(!editing);
		toField = (TextField) createField("To", emailTask.email == null ? defaultFromEmail : emailTask.email).setDisabled(!editing);
		if (emailTask.isTemplate()) {
			subjectPrefixField = (TextField) createField("Subject prefix", emailTask.subjectPrefix == null ? "" : emailTask.subjectPrefix).setDisabled(!editing);
		} else {
			createField("Subject", emailTask.subject == null ? "" : emailTask.subject).setDisabled(true);
			String text = emailTask.content == null ? "" : emailTask.content;
			MultiLineText textArea = new MultiLineText();
			String processedText = "";
			// Each line is trimmed and blank lines are dropped, and every kept line ends with a
			// newline; for example "  Hi\n\n  there " becomes "Hi\nthere\n".
			for (String line: text.split("\n")) {
				String processedLine = line.trim();
				if (!processedLine.isEmpty()) {
					processedText += processedLine + "\n";
				}
			}
			textArea.setText(processedText);
			GridBagProps hx;
			(hx = contentPanel.addLabel("Content")).newRow = true;
			hx.anchor = 6;
			(hx = contentPanel.addWithResult(textArea)).anchor = 2;
		}
	}

	@Override
	public final void addButtons(SegmentedButtonBar buttonBar) {
	}

	@Override
	public final boolean validate() {
		// To is checked before From, so when both are invalid only one error dialog appears, for
		// To.
		if (!validateEmail(toField)) {
			Dialog.showMessageWithCallback(this.validationError, "Error", this, null);
			return false;
		}
		if (!validateEmail(fromField)) {
			Dialog.showMessageWithCallback(this.validationError, "Error", this, null);
			return false;
		}
		return true;
	}

	@Override
	public final void applyChanges() {
		// subjectPrefixField is only created for templates, so it is only read for them.
		if (emailTask.isTemplate()) {
			emailTask.subjectPrefix = subjectPrefixField.getText();
		}
		emailTask.email = toField.getText();
		emailTask.from = fromField.getText();
	}
}
