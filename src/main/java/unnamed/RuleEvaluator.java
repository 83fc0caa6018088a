/*
 * Runs a loop that evaluates each active rule's condition against online devices that are not
 * busy, then sleeps for rulesReevaluationPeriod seconds. For a rule with matches, subclasses may
 * trim the list in onRuleMatched, filterByRepeat applies the rule's repeat policy, and the
 * remaining devices get a per-rule application time. Those devices then have the rule's task
 * templates cloned into tasks for them, which go to the model. loadRules builds activeRules and
 * registers for node events, and the node callbacks keep the list current under the same lock as
 * evaluation, so loadRules must run before startThread.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.nodes.TriggeredTask;
import com.alvavia.ac.model.tasks.EmailTask;
import com.alvavia.ac.model.tasks.TaskBase;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Periodically evaluates the conditions of active rules against online devices
 * and dispatches the tasks configured in matched rules.
 * Use this class as a base class for implementing additional rules.
 */
@SuppressWarnings({ "unchecked" })
public class RuleEvaluator extends ModelListenerAdapter implements Runnable {
	
	public AbstractServerModel model;
	private List<Rule> activeRules;
	// Counts evaluateRules calls; it goes up only when a run finishes without throwing.
	public int evaluationCount;
	// volatile so that a stop() call from another thread is seen by the run loop.
	private volatile boolean stopped;
	
	public RuleEvaluator(AbstractServerModel model) {
		evaluationCount = 0;
		this.model = model;
	}
	
	public String getThreadName() {
		return "RulesTracker Thread";
	}
	
	@Override
	public synchronized void onNodeAdded(Node node, int parentNodeId) {
		// Inactive rules are ignored here until an update marks them active.
		if (node instanceof Rule) {
			Rule rule = (Rule) node;
			if (rule.active) {
				activateRule(rule);
			}
		}
	}
	
	@Override
	public synchronized void onNodeUpdated(Node node) {
		if (node instanceof Rule) {
			Rule rule = (Rule) node;
			
			if (rule.active) {
				// A rule that is already active only has evaluateCondition called again; a newly
				// active one is added through activateRule.
				if (activeRules.contains(rule)) {
					rule.evaluateCondition(model);
				} else {
					activateRule(rule);
				}
			} else {
				// Deactivation takes the rule out of activeRules, so later runs no longer evaluate
				// it.
				if (activeRules.contains(rule)) {
					activeRules.remove(rule);
				}
			}
			
			// forget when this rule was last applied to each device
			for (Device d : model.copyDevices()) {
				// Clearing the times means a repeatType 2 rule fires again on its next match
				// instead of waiting out the old interval.
				d.ruleAppicationTimes.remove(node.id);
			}
		}
	}
	
	@Override
	public synchronized void onNodeRemoved(int nodeId) {
		// If getNode no longer returns the node, activeRules stays as it is.
		Node n = model.getNode(nodeId);
		if (n instanceof Rule) {
			Rule rule = (Rule)n;
			if (activeRules.contains(rule)) {
				activeRules.remove(rule);
			}
		}
	}
	
	@Override
	public void run() {
		logDebug("initialized");
		// Each pass evaluates once and then sleeps; a Throwable from one run is logged and the
		// loop carries on.
		while (!stopped) {
			try {
				
				evaluateRules(); 
				
			} catch (Throwable e) {
				e.printStackTrace();
				logInfo("ex while evaluating " + this.getClass().getSimpleName() + e);
			}
			
			try {
				// The period is read on every pass, so a settings change applies from the next
				// sleep; a value of 30 sleeps 30000 ms, and an interrupt only cuts the sleep
				// short.
				Thread.sleep(1000 * getReevaluationPeriod());
				// Checked after the sleep, so a stop during the sleep ends the loop without
				// another run.
				if (stopped) {
					break;
				}
			} catch (InterruptedException e1) {
			}
		}
		
	}
	
	public void loadRules() {
		// Registering makes the node callbacks fire, and activeRules is replaced with the active
		// rules of the rules group.
		model.registerListener(this);
		activeRules = new ArrayList<Rule>();
		List<Rule> rules = model.getRulesGroup().collectNodesByClass(Rule.class);
		for (Rule rule : rules) {
			if (rule.active) {
				activateRule(rule);
			}
		}
	}
	
	private synchronized void activateRule(Rule rule) {
		activeRules.add(rule);
		rule.evaluateCondition(model);
	}
	
	public final void startThread() {
		// The loop runs on a new thread named by getThreadName.
		Thread thr = new Thread(this);
		thr.setName(getThreadName());
		thr.start();
	}
	
	public final void stop() {
		// Only sets the flag; the loop exits once its current run or sleep is over.
		stopped = true;
		for (Rule rule : activeRules) {
		}
	}
	
	private void triggerTasks(Rule rule, List<Device> matchedDevices) {
		// Without matched devices no tasks are built.
		if (matchedDevices.size() == 0) {
			return;
		}
		
		List<SequencedTask> scheduledTasks = new ArrayList<SequencedTask>();
		// apply rule configs
		for (TriggeredTask triggeredTask : rule.tasks) {
			// A missing template is skipped, and the rule still triggers its remaining tasks.
			TaskBase template = (TaskBase) model.getNode(triggeredTask.taskTemplateId);
			if (template == null) {
				continue;
			}
			// The template's clone is reset to id 0 and status 0, given cause 2 and the rule's id
			// and name, and then bound to the matched devices.
			TaskBase conf = (TaskBase) template.Clone(false); 
			conf.setStatus(0);
			conf.id = 0;
			conf.applyTemplateFields(triggeredTask.fields);
			conf.setCause(2);
			conf.setRuleId(rule.id);
			conf.setRuleName(rule.name);
			conf.setStartedByUser(null);
			
			conf.initTaskForNodes(matchedDevices, model, false);
			conf.setIsTemplate(false);

			if (conf instanceof EmailTask) {
				EmailTask ec = (EmailTask) conf;
				
				String status = ec.subjectPrefix + " " + rule.name;
				// Subject example: prefix 'Alert' with rule 'Down' and one device 'ap1' gives
				// 'Alert Down on ap1'; three devices give 'Alert Down on 3 devices'.
				if (matchedDevices.size() == 1) {
					status += " on " +  matchedDevices.get(0).getNodeName();
				} else {
					status += " on " +  matchedDevices.size() + " devices";
				}
					
				ec.subject = status;
				
				// we always regenerate this content
				StringBuilder rc = new StringBuilder();
				rc.append("Rule '");
				rc.append(rule.name);
				rc.append("' has been triggered by the following device(s)\n\n");
				for (Device device : matchedDevices) {
					rc.append("   ").append(device.getNodeName()).append(" status ").append(device.getStatusName());
					rc.append("\n");
				}
				// A null or empty sender is replaced by the fixed no-reply sender.
				if (ec.from != null) {
					if (ec.from.length() == 0) {
						ec.from = "noreply@alerts.example";
					}
				} else {
					ec.from = "noreply@alerts.example";
				}
				ec.content = rc.toString();
			}
			
			// Each task keeps its entry's startDelay, and all of this rule's tasks go to
			// model.buildReport in one call.
			scheduledTasks.add(new SequencedTask(triggeredTask.startDelay, conf));
		}
		
		model.buildReport(scheduledTasks, null);
	}

	@SuppressWarnings("unchecked")
	public synchronized void evaluateRules() {
		Clock.update();
		Clock.refreshDate();
		
		// Copying under the list's own monitor gives a snapshot of devices that are online and not
		// busy, and the rule loops below use only that snapshot.
		List<Device> onlineDevices = model.getOnlineDevices();
		List<Device> onlineAndNotBusyDevices = new ArrayList<Device>();
		synchronized (onlineDevices) {
			for (Device device : onlineDevices) {
				if (!device.isBusy()) {
					onlineAndNotBusyDevices.add(device);
				}
				
			}
		}
		
		// One timestamp serves the whole run, so every device matched in this pass gets the same
		// application time.
		int now = Clock.now();
		
		List<Device> matchedDevices = new ArrayList<Device>();
		
		for (Rule rule : activeRules) {
			
			Expression ruleCondition = rule.conditionExpr;
			int repeatInterval = rule.repeatInterval;

			// matchedDevices is reused for each rule, so onRuleMatched must not keep a reference
			// to it beyond the call.
			matchedDevices.clear();
			
			for (Device device : onlineAndNotBusyDevices) {

				if (ruleCondition.evaluate(device)) {
					matchedDevices.add(device);
				}
				
			}

			if (matchedDevices.size() != 0) {
				if (matchedDevices.size() > 1) {
					logDebug("matched " + matchedDevices.size() + " devices by rule " + rule.name);
				} else {
					logDebug("matched " + matchedDevices.get(0).getNodeName() + " by rule " + rule.getNodeName());
				}
			}
			
			if (matchedDevices.size() != 0) {
				// onRuleMatched sees all matches before filterByRepeat removes any, so alerts are
				// raised even for devices whose tasks the repeat policy suppresses.
				onRuleMatched(rule, matchedDevices);
				
				filterByRepeat(rule, matchedDevices, now, repeatInterval);
						
				// let's update timestamps of applied rule for all matched devices
				for (Device device : matchedDevices) {
					// Only devices left after filtering are stamped, and repeatType 2 measures its
					// interval from these times.
					device.ruleAppicationTimes.put(rule.id, now);
				}
				
				if (rule.tasks.size() > 0) {
					triggerTasks(rule, matchedDevices);
				}
			}
		}
		
		// store each evaluated device's status for the next evaluation
		for (Device device : onlineAndNotBusyDevices) {
			// Runs after all rules, so every rule's hasStatusChanged check in this pass happens
			// before any status is saved.
			device.saveLastSeenStatus();
		}
		
		evaluationCount++;
	}

	private static void filterByRepeat(Rule rule, List<Device> matchedDevices, int now, int repeatInterval) {
		// repeatType 0 and unknown values keep every match, 1 keeps only devices whose status
		// changed, and 2 drops devices that had this rule applied less than repeatInterval seconds
		// ago.
		switch (rule.repeatType) {
		case 1: 
			// The index advances only when nothing was removed, because a removal shifts the next
			// element into slot i.
			for (int i = 0; i < matchedDevices.size(); ) {
				Device device = matchedDevices.get(i);
				if (!device.hasStatusChanged()) {
					matchedDevices.remove(i);
				} else {
					i++;
				}
			}
			break;

		case 2:
			for (int i = 0; i < matchedDevices.size(); ) {
				Device device = matchedDevices.get(i);
				Integer previouslyAppliedTime = device.ruleAppicationTimes.get(rule.id);
				// Example: applied at 100 with interval 60, so at now 150 the gap is 50 < 60 and
				// the device is skipped; at now 160 the gap equals 60 and it is kept.
				if (previouslyAppliedTime != null && now - previouslyAppliedTime < repeatInterval) {
					// the rule has been already applied not long time ago
					matchedDevices.remove(i);
					logInfo("Skipping matched rule " +  rule.getNodeName() + " because of repeat-triggering interval for dev " + device.getNodeName());
				} else {
					i++;
				}
			}
		
			break;
		}
	}
	
	// Called once for each rule with at least one match, before repeat filtering; the base version
	// does nothing.
	protected void onRuleMatched(Rule rule, List<Device> matchedDevices) {
		// subclasses may remove devices from matchedDevices here
	}

	// The period is in seconds and is read from server settings on each call.
	public int getReevaluationPeriod() {
		ServerSettings settings = model.getServerSettings();
		return settings.rulesReevaluationPeriod;
	}
	
	private static void logDebug(String msg) {
		Loggers2.rulesTrackerLog.debug(msg);
	}
	
	private static void logInfo(String msg) {
		Loggers2.rulesTrackerLog.info(msg);
	}
	
}
