/*
 * Supplies JavaMail with the SMTP user name and password held in the server settings whenever the
 * mail session asks for authentication.
 */
package unnamed;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.tasks.EmailTask;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public final class SmtpAuthenticator extends Authenticator
{
	private ServerSettings settings;

	public SmtpAuthenticator( EmailTask emailTask, ServerSettings settings )
	{
	   super();
	   this.settings = settings;
	}

	/**
	 * The settings fields are read on each call, so changes made to the same settings object are
	 * picked up.
	 */
	protected final PasswordAuthentication getPasswordAuthentication()
	{
	   return new PasswordAuthentication(this.settings.smtpServerUser,
			   this.settings.smtpServerPassword);
	}
}
