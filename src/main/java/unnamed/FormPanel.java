package unnamed;

/**
 * Change-password form: the optional header text, the two password fields and the error line that
 * the submit listener reads and fills.
 */
public final class FormPanel extends Container2
{
	public String header;
	public TextField newPassword;
	public TextField confirmPassword;
	public TextBlock errorText;
}
