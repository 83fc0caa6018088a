package unnamed;

import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.expressions.NodePropValueExpression;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Role;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.TriggeredTask;
import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.model.tasks.EmailTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.Test;

public class RuleTaskTemplateTest {

	/** One mail taken by a minimal SMTP listener: what follows DATA, up to the lone dot. */
	private static String receiveMail(ServerSocket listener) throws Exception {
		listener.setSoTimeout(20000);
		try (Socket s = listener.accept()) {
			s.setSoTimeout(20000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			out.print("220 test\r\n");
			out.flush();
			StringBuilder mail = new StringBuilder();
			for (String line; (line = in.readLine()) != null && !line.startsWith("QUIT");) {
				if (line.startsWith("DATA")) {
					out.print("354 go on\r\n");
					out.flush();
					while (!(line = in.readLine()).equals(".")) {
						mail.append(line).append('\n');
					}
				}
				out.print("250 ok\r\n");
				out.flush();
			}
			return mail.toString();
		}
	}

	/** A rule matching the device runs its e-mail template's task through the Mail Server settings. */
	@Test
	public void matchingRuleSendsItsTemplatesEmail() throws Exception {
		AirControlServer server = new AirControlServer();
		try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			DeviceRestoreTaskTest.openTestStorage(server);
			server.getServerSettings().smtpServer = "127.0.0.1";
			server.getServerSettings().smtpPort = smtp.getLocalPort();

			Device d = new Device();
			d.setIp("127.0.0.1");
			d.parentId = server.getTopologyRoot().id;
			server.addNodeAt(d, -1);
			// the server's devices are named by its first administrator's tag views
			User admin = new User("admin");
			admin.initDefaults();
			admin.parentId = server.getUsersGroup().id;
			admin.roleId = server.getUserRolesGroup().<Role>collectNodesByClass(Role.class).get(0).id;
			server.addNodeAt(admin, -1);
			((AirControlServer2) server.serverHandle).nameDevicesByFirstAdmin();
			EmailTask template = new EmailTask();
			template.initTaskTemplate(server);
			template.email = "ops@example.test";
			template.subjectPrefix = "[AC]";
			template.parentId = server.getTaskTemplatesGroup().id;
			server.addNodeAt(template, -1);
			Rule rule = new Rule();
			rule.name = "Loopback rule";
			rule.conditionExpr = new NodePropValueExpression("ip", "=", "127.0.0.1");
			rule.tasks.add(new TriggeredTask(template));
			rule.parentId = server.getRulesGroup().id;
			server.addNodeAt(rule, -1);

			AlertingRuleEvaluator evaluator = new AlertingRuleEvaluator(server);
			evaluator.loadRules();
			evaluator.evaluateRules();
			String mail = receiveMail(smtp);
			assertTrue(mail, mail.contains("To: ops@example.test") && mail.contains("Subject: [AC] Loopback rule on 127.0.0.1")
					&& mail.contains("   127.0.0.1") && !mail.contains("USER_NOT_LOGGED_IN"));
			// the rule's task, a copy of the template, ends as sent before the server stops
			boolean sent = false;
			for (int i = 0; i < 100 && !sent; i++, Thread.sleep(100)) {
				for (Object n : new ArrayList<Object>(server.nodesById.values())) {
					sent |= n instanceof EmailTask && n != template && ((EmailTask) n).getResult() == EmailTask.RESULT_SUCCESS;
				}
			}
			assertTrue(sent);
		} finally {
			server.serverHandle.stop();
		}
	}
}
