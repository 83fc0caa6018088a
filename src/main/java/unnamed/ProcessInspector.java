/*
 * Builds a plain-text or HTML snapshot of JVM memory and every live thread, and can log that
 * snapshot repeatedly on its own thread. appendReport takes memory figures from Runtime and stack
 * traces from Thread.getAllStackTraces, sorts the threads by id with ThreadIdComparator, and
 * writes a one-line summary per thread followed by the full stacks. run repeats the report every
 * intervalMillis and sends it through log.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Inspects a process (in the current JVM) and generates text reports in plain text or html.
 */
public final class ProcessInspector implements Runnable {

    // -- data fields ---------------------------------------------------------

    private int intervalMillis = 5000;
    /**
     * Shown in the thread heading; null when the no-argument constructor is used and
     * startInspector is not called.
     */
    private String label;
    private ThreadMXBean threadBean;

    // -- constructors --------------------------------------------------------

    public ProcessInspector() {
        // CPU times in describeThread come from this JVM-wide bean.
        threadBean = ManagementFactory.getThreadMXBean();
    }

    /**
     * @param label Identifier used to describe e.g. different runlets.
     */
    public ProcessInspector(String label) {
        this.label = label;
        threadBean = ManagementFactory.getThreadMXBean();
    }

    // -- Public methods ------------------------------------------------------

    /**
     * Starts the inspector thread
     *
     * @param label Identifier used to describe e.g. different runlets.
     */
    public final void startInspector(String label) {
        // The label is set before the thread starts, so the first report already carries it.
        this.label = label;
        Thread t = new Thread(this);
        t.start();
    }

    /**
     * Appends an overview report to the StringBuilder.
     *
     * @param report The StringBuilder.
     * @param html   true to generate html output, false to generate plain text output.
     * @return The argument value.
     */
    public final StringBuilder appendReport(
            StringBuilder report,
            boolean html) {
        // HTML mode changes only the separators and adds <br> and <hr/> markup.
        String newLine = html ? "<br/>" : "\n";

        // Get current size of heap in bytes
        Runtime runtime = Runtime.getRuntime();

        // Construct report.
        report.append("--- Memory usage ---" + newLine);
        // Figures are whole megabytes by integer division, so 1,610,612,736 free bytes prints as
        // 1536Mb; used memory is total minus free, within the heap currently reserved.
        report.append("Free Memory : " + runtime.freeMemory() / (1024 * 1024) + "Mb" + newLine);
        report.append("Used Memory : " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) +
                "Mb" + newLine);
        report.append("Total Memory: " + runtime.totalMemory() / (1024 * 1024) + "Mb" + newLine);
        report.append("Max Memory  : " + runtime.maxMemory() / (1024 * 1024) + "Mb" + newLine);
        if (html) {
            report.append("<br>");
        }

        // One snapshot feeds both sections, so the summary and the stacks describe the same
        // threads.
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        List<Thread> sortedThreadList = new ArrayList<Thread>();
        for (Thread t : allStackTraces.keySet()) {
            sortedThreadList.add(t);
        }
        Collections.sort(sortedThreadList, new ThreadIdComparator(this));

        // Construct report. (threads with first stack-frame)
        report.append("--- " + sortedThreadList.size() + " " +
                label + " threads ---" +
                newLine);
        for (Thread t : sortedThreadList) {
            StackTraceElement[] stackFrames = allStackTraces.get(t);
            String desc = describeThread(t);
            // Threads with no frames get only their description.
            if (stackFrames != null && stackFrames.length != 0) {
                desc += " " + describeFrame(stackFrames[0]);
            }
            report.append(desc + newLine);
        }

        // Construct report. (thread stack-frames)
        report.append(newLine + "*** Thread stack frames ***" + newLine);
        for (Thread t : sortedThreadList) {
            StackTraceElement[] stackFrames = allStackTraces.get(t);
            if (html) {
                report.append("<hr/>");
            }
            String desc = describeThread(t);
            report.append(desc + newLine);
            if (stackFrames != null && stackFrames.length != 0) {
                for (StackTraceElement frame : stackFrames) {
                    report.append("\tat " + describeFrame(frame) + newLine);
                }
            }
            // Plain text separates thread blocks with a blank line; HTML uses the <hr/> before
            // each block.
            if (!html) {
                report.append(newLine);
            }
        }

        if (html) {
            report.append("<br/><hr/>");
        } else {
            report.append("-------------------------------------------------" + newLine);
        }

        return report;
    }

    @Override
    public final void run() {
        log("starting process inspector ...");

        // The loop has no exit condition; an interrupt only ends the current sleep early, and the
        // next report follows at once.
        while (true) {
            StringBuilder rep = new StringBuilder();
            appendReport(rep, false);
            log(rep.toString());

            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                Thread.interrupted();
            }
        }
    }

    // -- Private methods -----------------------------------------------------

    private String describeThread(Thread t) {
        StringBuilder threadSb = new StringBuilder();
        threadSb.append("#" + t.getId() + ". [");
        Thread.State threadState = t.getState();
        if (threadState == Thread.State.NEW) {
            threadSb.append("NEW");
        } else if (threadState == Thread.State.BLOCKED) {
            threadSb.append("BLOCKED");
        } else if (threadState == Thread.State.RUNNABLE) {
            threadSb.append("RUNNABLE");
        } else if (threadState == Thread.State.TERMINATED) {
            threadSb.append("TERMINATED");
        } else if (threadState == Thread.State.TIMED_WAITING) {
            threadSb.append("TIMED_WAITING");
        } else if (threadState == Thread.State.WAITING) {
            threadSb.append("WAITING");
        } else {
            threadSb.append("UNKNOWN-STATE: " + threadState);
        }
        threadSb.append("] " + t.getName());
        if (threadBean != null) {
            // Nanoseconds become whole milliseconds, then seconds: 2,345,678,901 ns gives 2345 ms
            // and prints 2.345 sec.
            long threadTimeMillis = threadBean.getThreadCpuTime(t.getId()) / 1000000;
            float threadTimeSecs = (float) threadTimeMillis / (float) 1000;
            threadSb.append(" CPU-time: " + threadTimeSecs + " sec.");
        }
        return threadSb.toString();
    }

    private static String describeFrame(StackTraceElement frame) {
        StringBuilder desc = new StringBuilder();

        // A missing file name becomes "Unknown Source"; negative line numbers are left out.
        String methodReference = frame.getFileName();
        if (methodReference == null) {
            methodReference = "Unknown Source";
        } else if (frame.getLineNumber() >= 0) methodReference += ":" + frame.getLineNumber();

        desc.append(frame.getClassName() + "." + frame.getMethodName() + "(" + methodReference + ")");

        return desc.toString();
    }

    /**
     * Reports are written at info level.
     */
    private static void log(String s) {
        Loggers.libraryLog.info(s);
    }
}
