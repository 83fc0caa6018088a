package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import unnamed.BinarySerializer;
import unnamed.NodeVisitor;
import unnamed.SmtpAuthenticator;

/**
 * Sends one email through the server's SMTP settings. As a rule template it keeps a subject
 * prefix; the rule fills subject and content when it fires.
 */
public class EmailTask extends SimpleTask {

	@Expose public String from;
	@Expose public String email;
	@Expose public String subject;
	@Expose public String subjectPrefix;
	@Expose public String content;

	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		s.writeString(from, 50);
		s.writeString(email, 51);
		s.writeString(subject, 52);
		s.writeString(subjectPrefix, 53);
		s.writeString(content, 54);
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		from = s.readString(50);
		email = s.readString(51);
		subject = s.readString(52);
		subjectPrefix = s.readString(53);
		content = s.readString(54);
	}

	@Override
	public String getShortName() {
		return "Email Notification";
	}

	/**
	 * smtpAuthType: 0 none, 1 plain, 2 SSL, 3 STARTTLS.
	 */
	@Override
	public void execute() {
		ServerSettings settings = model.getServerSettings();
		Properties props = new Properties();
		props.put("mail.smtp.host", settings.smtpServer);
		props.put("mail.smtp.port", String.valueOf(settings.smtpPort));
		props.put("mail.smtp.auth", String.valueOf(settings.smtpAuthType != 0));
		props.put("mail.smtp.ssl.enable", String.valueOf(settings.smtpAuthType == 2));
		props.put("mail.smtp.starttls.enable", String.valueOf(settings.smtpAuthType == 3));
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(props, settings.smtpAuthType != 0 ? new SmtpAuthenticator(this, settings) : null));
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
			msg.setSubject(subject);
			msg.setText(content == null ? "" : content);
			Transport.send(msg);
		} catch (Exception ex) {
			error("sending email failed", ex);
			finishTask(RESULT_FAILURE, new TaskMessage("email_send_error", email, String.valueOf(ex.getMessage())));
			return;
		}
		finishTask(RESULT_SUCCESS, new TaskMessage("email_sent_message", email));
	}

	@Override
	public TaskMessage getStartMessage() {
		return new TaskMessage("sending_email_message", email);
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean canBeScheduled() {
		return false;
	}

	@Override
	public boolean canBeExecutedByAutomationRule() {
		return true;
	}
}
