/*
 * Extends rule evaluation so that matching rules with generatesAlert set create alerts, which are
 * kept in an in-memory AlertIndex and persisted through AlertHolder. evaluateRules sets up a
 * per-thread pending list, and the base class then calls onRuleMatched for each matched rule. That
 * call creates an alert for each device lacking one for the rule's cause, dispatches an
 * AlertEvent, starts a background save and appends to the pending list; after the run one
 * AlertUpdateNotifier carries every new alert to listeners. loadRules must run before the other
 * methods because it builds alertStore.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.Rule;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class enhances functional of {@link RuleEvaluator} by logging alerts
 * when rule conditions are met.
 */
@SuppressWarnings({ "unchecked" })
public final class AlertingRuleEvaluator extends RuleEvaluator {
	// alerts created during the current evaluation run of this thread
	private ThreadLocal<List<Alert>> pendingAlerts = new ThreadLocal<List<Alert>>();
	
	/**
	 * Index of known alerts
	 */
	AlertIndex<Alert> alertStore;
	
	private AlertHolder alertRepository;
	private AtomicInteger alertIdCounter;
	
	public AlertingRuleEvaluator(AirControlServer model) {
		super(model);

		alertRepository = model.storage.getChannels();
		// Ids continue from the stored alert count, and incrementAndGet hands out count + 1 first;
		// for example, 5 stored alerts make the next id 6.
		alertIdCounter = new AtomicInteger(alertRepository.getAlertCount());
	}


	@Override
	public final synchronized void loadRules() {
		super.loadRules();
		// The index is rebuilt from storage on every load, replacing whatever alerts were held in
		// memory.
		alertStore = new AlertIndex<Alert>(alertRepository.getAlerts());
	}
	
	public final synchronized void deleteAlerts(List<Integer> alertIds) {
		// An empty list returns before any logging, storage call or notification.
		if (alertIds.size() == 0) {
			return;
		}
		
		LoggedAction action = new LoggedAction("Delete Alerts", null, "alerts count", Integer.toString(alertIds.size()));
		LoggedAction.markStarted(Loggers2.rulesTrackerLog, action );
		// delete from storage
		alertRepository.setAlertIds(alertIds);

		// remove alerts from alert  list
		for (Integer alertId : alertIds) {
			// Storage is updated first, then the index, all under this object's lock, which
			// AlertQuery also takes, so readers see either the old or the new index.
			alertStore.remove(alertId);
		}
		LoggedAction.markEnded(Loggers2.rulesTrackerLog, action );
		
		if (alertIds.size() != 0) {
			model.dispatchAll(new AlertDeleteNotifier(this, alertIds));
		}
	}

	// the alerts of removed devices go with them, whichever way the node is removed (a client
	// cannot load an alert without its device)
	@Override
	public final synchronized void onNodeRemoved(int nodeId) {
		super.onNodeRemoved(nodeId);
		// If model.getNode no longer returns the node, no alerts are deleted.
		Node node = model.getNode(nodeId);
		if (node != null) {
			List<Integer> alertIds = new ArrayList<Integer>();
			// Every Device gathered by collectNodesByClass contributes the ids of all of its
			// indexed alerts.
			for (Device device : node.<Device>collectNodesByClass(Device.class)) {
				for (Alert alert : alertStore.alertsForDevice(device.id)) {
					alertIds.add(alert.getId());
				}
			}
			// deleteAlerts re-enters this object's monitor, which Java allows; an empty id list
			// makes it return at once.
			deleteAlerts(alertIds);
		}
	}

	@Override
	public final synchronized void evaluateRules() {
		
		// A fresh list per thread gathers alerts from every onRuleMatched call in this run, and it
		// is removed afterwards so the thread keeps no list between runs.
		pendingAlerts.set(new ArrayList<Alert>());
		super.evaluateRules();
		List<Alert> alerts = pendingAlerts.get();
		// Listeners are notified once per run, and only when at least one alert was created.
		if (alerts.size() != 0) {
			
			model.dispatchAll(new AlertUpdateNotifier(this, alerts));
		}
		pendingAlerts.remove();
	}

	public final AlertQuery getAlertQuery() {
		return new AlertQuery(this);
	}
	
	public final synchronized List<Alert> getAllAlerts() {
		// Callers get a copy, so they can iterate without holding the lock.
		return new ArrayList<Alert>(alertStore.alertsById.values());
	}

	public final synchronized List<Alert> getAlertsForDevice(int deviceId) {
		return new ArrayList<Alert>(alertStore.alertsForDevice(deviceId));
	}
	
	@Override
	protected final void onRuleMatched(Rule rule, List<Device> matchedDevices) {
		super.onRuleMatched(rule, matchedDevices);
		
		String cause = rule.getNodeName();
		// Records devices that received a new alert in this call, so the repeatType 0 filter below
		// keeps them.
		Map<Integer, Boolean> deviceProcessingMap = new HashMap<Integer, Boolean>();
		
		// new alerts created for this rule
		List<Alert> alerts = new ArrayList<Alert>();
		if (rule.generatesAlert) {
			for (Device device : matchedDevices) {

				// A device gets a new alert only if none of its alerts reports hasCause for this
				// rule's name; it gets another one only after that alert is deleted.
				if (hasAlertForCause(device.id, cause)) {
					// an alert for this cause already exists
					continue;
				}
				// The atomic counter gives each alert the next id, and the time is the Clock value
				// refreshed at the start of the run.
				Alert alert = new Alert(alertIdCounter.incrementAndGet(), device.id, rule.alertType, cause, Clock.now(), true);
				alerts.add(alert);
				deviceProcessingMap.put(device.id, true);
				
				// add to the index
				alertStore.add(alert);

				// Each new alert also goes out as an AlertEvent, with beforeEvent and afterEvent
				// wrapped around the dispatch to listeners.
				AlertEvent evt = new AlertEvent(cause, rule.alertType, device.id, Clock.now(), alert.getId());
				evt.beforeEvent(model);
				model.dispatchAll( new TreeEventNotifier(this, evt) );
				evt.afterEvent(model);
			}
		}
		
		// save new alerts in the background
		if (!alerts.isEmpty()) {
			// Saving runs on a new thread, but saveAlerts is synchronized on this evaluator, so it
			// waits until the current evaluation run releases the lock.
			Thread asThr = new Thread(new AlertSaver(this, alerts));
			asThr.start();
		}
		
		// pendingAlerts is set only inside evaluateRules, so this method must be reached through
		// that call.
		pendingAlerts.get().addAll(alerts);
		
		// drop devices that already had an alert for this cause
		if (0 == rule.repeatType) {
			// With repeatType 0, a device that already had an alert for this cause before this
			// call is dropped, so the base class applies no timestamp or tasks to it. i-- revisits
			// the slot an element shifted into: [A,B,C] with B dropped at i=1 becomes [A,C], and i
			// returns to 1 for C.
			for (int i = 0; i < matchedDevices.size(); i++) {
				Device device = matchedDevices.get(i);
				if (hasAlertForCause(device.id, cause) && !deviceProcessingMap.containsKey(device.id)) {
					matchedDevices.remove(i);
					i--;
				}
			}
		}
	}
	
	// Runs on an AlertSaver thread; the lock orders saves with evaluation runs and deletions.
	synchronized void saveAlerts(List<Alert> alerts) {
		LoggedAction action = new LoggedAction("Save New Alerts", null, "alerts count", Integer.toString(alerts.size()));
		LoggedAction.markStarted(Loggers2.rulesTrackerLog, action );
		alertRepository.setAlerts(alerts);
		LoggedAction.markEnded(Loggers2.rulesTrackerLog, action );
	}

	private boolean hasAlertForCause(int deviceId, String cause) {
		// A null list from the index means the device has no alerts, so it counts as having none
		// for this cause.
		List<Alert> alertList = alertStore.alertsForDevice(deviceId);
		if (alertList == null) {
			return false;
		}
		for (Alert alert : alertList) {
			if (alert.hasCause(cause)) {
				return true;
			}
		}
		
		return false;
	}

}
