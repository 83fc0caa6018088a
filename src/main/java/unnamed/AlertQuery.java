package unnamed;

import com.alvavia.ac.model.alerts.Alert;

import java.util.Iterator;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * Every read locks on the evaluator, the same lock used while alerts are created and deleted.
 */
public final class AlertQuery {

	private AlertingRuleEvaluator owner;

	public AlertQuery(AlertingRuleEvaluator alertingRuleEvaluator) {
		owner = alertingRuleEvaluator;
	}

	public final NavigableSet<Alert> getAlertsFrom(int time) {
		synchronized (owner) {
			// A probe alert that carries only the time. It is compared by time to find alerts at
			// or after that time.
			Alert key = new Alert(0, 0, 0, "", time, false);
			// period list is sorted from oldest to newest
			return new TreeSet<Alert>(owner.alertStore.alertsByTime.tailSet(key, true));
		}
	}

	public final NavigableSet<Alert> snapshot() {
		synchronized (owner) {
			return (NavigableSet<Alert>) owner.alertStore.alertsByTime.clone();
		}
	}
	
	public final Alert getAlertById(int alertId) {
		synchronized (owner) {
			return owner.alertStore.alertsById.get(alertId);
		}
	}

	/**
	 * Trims source set to specified size retaining newest records.
	 * 
	 * @param targetSize
	 *            target size of the resulting set
	 * @param source
	 *            source alert set
	 * @return A new sorted set of latest alerts
	 */
	public final NavigableSet<Alert> takeLatest(int targetSize, NavigableSet<Alert> source) {
		synchronized (owner) {
			NavigableSet<Alert> result = new TreeSet<Alert>(new AlertTimeComparator(owner.alertStore));

			int numberOfAlerts = Math.min(targetSize, source.size());

			Iterator<Alert> iterator = source.descendingIterator();
			// Walks from newest to oldest. A target of 5 over 3 alerts returns all 3.
			for (int i = 0; i < numberOfAlerts; i++) {
				result.add(iterator.next());
			}

			return result;
		}
	}
}
