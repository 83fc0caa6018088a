/*
 * Traces the route to one device by running the platform's trace command, parsing each output line
 * for a hop address and storing the hops, in order, in the task's routes map. Parsing stops once
 * the device's own address appears, and any throwable is printed and logged.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.tasks.DiscoverTask;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class TraceRouteTask implements Runnable
{
	private Device device;
	private DiscoverTask task;

	public TraceRouteTask( DiscoverTask task, Device device )
	{
		this.task = task;
		this.device = device;
	}

	@Override
	public final void run()
	{
		try
		{
			boolean windows = SharedUtils.isWindows();
			// Windows uses tracert with a 5000 ms wait and other systems use traceroute with a 5 s
			// wait; both options skip name lookup so hops print as numeric addresses.
			String command = new StringBuilder().append(windows ? "tracert -d" : "traceroute -n").append(windows ? " -w 5000" : " -w 5")
					.append(" ").append(this.device.getDomainNameOrIp()).toString();
			Pinger process;
			(process = new Pinger(command)).start2();

			// Collects hop addresses in the order the trace prints them.
			List route = new ArrayList();

			String line;
			while ((line = process.readLine()) != null)
			{
				this.task.dbg((windows ? "[win]" : "unix") + " TRACE-ROUTE to " + this.device.getDomainNameOrIp()
						+ " got line " + line);
				StringTokenizer tokenizer = new StringTokenizer(line, "\t ");
				List tokens = new ArrayList();

				while (tokenizer.hasMoreTokens())
				{
					tokens.add(tokenizer.nextToken());
				}

				this.task.dbg("got " + tokens.size() + " tokens: [" + tokens + "]");
				// Blank lines and single-token lines carry no hop.
				if (tokens.size() <= 1)
				{
					continue;
				}

				String hop;
				if (windows)
				{
					// tracert prints the hop address as the last token
					String lastToken;
					if ((lastToken = (String) tokens.get(tokens.size() - 1)) == null
							|| !DiscoverTask.isDigit(this.task, lastToken.charAt(0)))
					{
						this.task.dbg("win: skipping last non-number token " + lastToken);
						continue;
					}

					hop = lastToken;
				}
				else
				{
					// traceroute prints the hop address as the second token
					hop = (String) tokens.get(1);
					this.task.dbg("unix: second token is [" + hop + " ] on line " + line);
					// A hop is accepted only if it starts with a digit according to the task's
					// isDigit.
					if (!DiscoverTask.isDigit(this.task, hop.charAt(0)))
					{
						this.task.dbg("second token is not ip [" + hop + "] skipping...");
						continue;
					}
				}

				// Reaching the device's own IP ends the trace, and the device itself is not added
				// to the route.
				if (hop.equals(this.device.getIp()))
				{
					break;
				}

				if (!hop.startsWith("*"))
				{
					route.add(hop);
					this.task.dbg("adding hop " + hop + " now route is " + route);
				}
			}

			this.task.dbg("finished parsing");
			// The process is stopped before the route is stored, also when parsing ended early at
			// the device.
			process.stop();
			DiscoverTask.getRoutesMap(this.task).put(this.device, route);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			this.task.dbg((new StringBuilder("got ex ")).append(e).toString());
		}

	}
}
