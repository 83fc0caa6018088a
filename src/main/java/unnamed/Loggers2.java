/*
 * Creates named ConfigurableLog instances with bracketed prefixes, in declaration order, when the
 * class initializes. Most are public static final Log fields. serverLog is a non-final field typed
 * as ConfigurableLog, and four logs are built in static blocks with no field holding them.
 */
package unnamed;

import org.apache.commons.logging.Log;

public class Loggers2
{
    public static final Log heartbeatLog = new ConfigurableLog("heartbeatProc", "[HBP]");
    public static final Log uiLog = new ConfigurableLog("ui", "[UI]");

    /**
     * Unlike the other fields, this one is not final and has the ConfigurableLog type, so callers
     * can reassign it and reach ConfigurableLog members directly.
     */
    public static ConfigurableLog serverLog = new ConfigurableLog("server", "[SRV]");

    // Instantiated without keeping a reference
    static
    {
        new ConfigurableLog("syslog", "[SYSLOG]");
    }

    public static final Log clientLog = new ConfigurableLog("client", "[client]");
    public static final Log topoLog = new ConfigurableLog("topo", "[TOPO]");
    public static final Log healthTrackerLog = new ConfigurableLog("healthTracker", "[HEALTH-TRACKER]");
    public static final Log reconnectSchedulerLog = new ConfigurableLog("reconnectScheduler", "[RECONNECT-SCHEDULER]");
    public static final Log taskSchedulerLog = new ConfigurableLog("taskScheduler", "[TASK-SCHEDULER]");

    static
    {
        new ConfigurableLog("groupsTracker", "[GROUPS-TRACKER]");
    }

    public static final Log statsTrackerLog = new ConfigurableLog("statsTracker", "[STATS-TRACKER]");

    static
    {
        new ConfigurableLog("eventsTracker", "[EVENTS-TRACKER]");
    }

    public static final Log rulesTrackerLog = new ConfigurableLog("rulesTracker", "[RULES-TRACKER]");
    public static final Log eventsLog = new ConfigurableLog("events", "[EVENTS]");

    public static final Log tasksLog = new ConfigurableLog("tasks", "[TASK]");

    public static final Log sshLog = new ConfigurableLog("ssh", "[SSH]");

    public static final Log confLog = new ConfigurableLog("conf", "[CONF]");

    static
    {
        new ConfigurableLog("db", "[DB]");
    }
}
