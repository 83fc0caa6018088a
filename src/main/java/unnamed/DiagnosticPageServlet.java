package unnamed;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The server diagnostic page at /diag (the client's "Open in Browser"), served with
 * --supportStatusPage: the server's diagnostic entries, then the process inspector's html report.
 */
final class DiagnosticPageServlet extends HttpServlet implements Lifecycle {
	private final AirControlServer2 server;

	DiagnosticPageServlet(AirControlServer2 server) {
		this.server = server;
	}

	@Override
	public final void init(Callback2 context) {
		ServletContextHandler handler = Callback2.findBean(context.server.getBeans(), ServletContextHandler.class);
		handler.addServlet(new ServletHolder(this), "/diag");
	}

	@Override
	public final void start() {
	}

	@Override
	public final void stop() {
	}

	@Override
	protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder page = new StringBuilder("<html><head><title>airControl Server Diagnostics</title></head><body>");
		page.append("--- Server ---<br/>");
		for (DiagnosticEntry entry : server.getDiagnosticEntries()) {
			page.append(entry.label).append(": ").append(entry.value).append("<br/>");
		}
		page.append("<br/>");
		new ProcessInspector("server").appendReport(page, true);
		page.append("</body></html>");
		response.setContentType("text/html; charset=UTF-8");
		response.getWriter().write(page.toString());
	}
}
