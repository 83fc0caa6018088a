/*
 * Keeps a local copy of alerts in step with server events and passes each change on to registered
 * AlertListeners. Alerts are held in three places that must stay consistent: the public alerts
 * list, the AlertIndex looked up by id and by device, and an optional DeviceAlertCollector that
 * holds the alerts of chosen devices. Once the constructor registers this instance with the owner,
 * server changes arrive through onAlertUpdate and onAlertDelete. Each change fires a per-alert
 * callback, and each batch then fires one plural callback. Public methods that touch these
 * collections are synchronized on this instance.
 */
package unnamed;

import com.alvavia.ac.model.alerts.Alert;
import com.alvavia.ac.model.nodes.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Gets notified of server changes and re-emits change notifications about alert
 * add, change and delete.
 */
public final class AlertManager extends ModelListenerAdapter {
	/**
	 * Model that resolves device ids to nodes, dispatches tree events and supplies the server
	 * handle used to delete alerts.
	 */
	private AbstractServerModel owner;
	/**
	 * Registered listeners; addListener keeps this collection free of duplicates.
	 */
	private Collection<AlertListener> listeners;
	
	/**
	 * Loaded alerts
	 */
	public List<PropertyAlert> alerts;
	
	/**
	 * Internal alerts lookup index
	 */
	AlertIndex<PropertyAlert> alertIndex;

	/**
	 * Alerts of the devices selected by setDeviceFilter
	 */
	private DeviceAlertCollector deviceFilter;
	
	/**
	 * The initial alerts are loaded before registering with the owner, so server events are
	 * applied on top of that set; a null iterable leaves everything empty.
	 */
	public AlertManager(AbstractServerModel owner, Iterable<Alert> alerts) {
		this.listeners = new ArrayList<AlertListener>();
		this.alerts = new ArrayList<PropertyAlert>();
		this.owner = owner;
		this.alertIndex = new AlertIndex<PropertyAlert>();
		
		// setup the data
		loadAlerts(alerts, this.alertIndex);
		
		// process events from server
		this.owner.registerListener(this);
	}
	
	/**
	 * An alert with an unknown id is wrapped, indexed, listed, announced to listeners and
	 * dispatched as a tree event; a known id is refreshed in place. The batch callbacks fire after
	 * the loop, and only for groups that are not empty.
	 */
	public final synchronized void onAlertUpdate(List<Alert> alerts) {
		super.onAlertUpdate(alerts);

		List<PropertyAlert> addedAlerts = new ArrayList<PropertyAlert>();
		List<PropertyAlert> updatedAlerts = new ArrayList<PropertyAlert>();
		
		// process received update data
		for (Alert a : alerts) {
			PropertyAlert stored = this.alertIndex.alertsById.get(a.getId());
			if (stored == null) {
				// newly added
				PropertyAlert alert = new PropertyAlert(getDevice(a.getDevId()), a);
				this.alertIndex.add(alert);
				this.alerts.add(alert);
				notifyAlertAdded(alert);
				
				// The tree event carries the cause, type, device id, time and id taken from the
				// alert's toAlert form.
				Alert copy = alert.toAlert();
				AlertEvent alertEvent = new AlertEvent(copy.getCause(), copy.getType(), copy.getDevId(), copy.getTime(), copy.getId());
				this.owner.dispatchAll(new AlertEventNotifier(this, alertEvent));
				
				// A new alert joins the filter's live list only if its device is already among the
				// filtered ids.
				if (this.deviceFilter != null) {
					if (this.deviceFilter.deviceIds.contains(alert.getDevId())) {
						this.deviceFilter.items.add(alert);
					}
				}
				
				addedAlerts.add(alert);
			} else {
				// updated
				this.alertIndex.remove(stored.getId());
				stored.copyAlertFields(a);
				this.alertIndex.add(stored);
				updateAlert(stored);
				updatedAlerts.add(stored);
			}
		}
		
		if (addedAlerts.size() > 0) {
			notifyAlertsAdded(addedAlerts);
		}
		
		if (updatedAlerts.size() > 0) {
			notifyAlertsUpdated(updatedAlerts);
		}
	}

	/**
	 * Unknown ids are skipped. Each known alert leaves the index, the list and the filter before
	 * onAlertRemoved fires.
	 */
	public final synchronized void onAlertDelete(List<Integer> alerts) {
		super.onAlertDelete(alerts);
		
		Collection<PropertyAlert> removed = new ArrayList<PropertyAlert>();
		
		for (Integer alertId : alerts) {
			PropertyAlert alert = this.alertIndex.alertsById.get(alertId);

			if (alert != null) {
				this.alertIndex.remove(alertId);
				this.alerts.remove(alert);
				removed.add(alert);
				removeFromFilter(alert);
				
				notifyAlertRemoved(alert);
			}
		}
		
		if (removed.size() > 0) {
			notifyAlertsRemoved(removed);
		}
	}
	
	/**
	 * Applies update to whatever the index holds under this id, if anything, then calls
	 * onAlertUpdated on every listener.
	 */
	private synchronized void updateAlert(PropertyAlert updatedAlert) {
		Alert a = this.alertIndex.alertsById.get(updatedAlert.getId());
		if (a != null)
			a.update(updatedAlert);
		for (AlertListener listener : this.listeners) {
			listener.onAlertUpdated(updatedAlert);
		}
	}
	
	/**
	 * Drops every current alert with a per-alert removal callback, then loads the new set. No
	 * batch callbacks fire, and the loaded alerts get no added callbacks.
	 */
	public final synchronized void reloadAlerts(Iterable<Alert> alerts) {
		// iterate a copy, removeAlert also removes from this.alerts
		for (PropertyAlert alert : new ArrayList<PropertyAlert>(this.alerts)) {
			removeAlert(alert);
			notifyAlertRemoved(alert);
		}
		
		loadAlerts(alerts, this.alertIndex);
	}
	
	/**
	 * Alerts that are not held locally still get removal callbacks and are still sent to the
	 * server for deletion.
	 */
	public final synchronized void removeAlerts(Collection<PropertyAlert> alerts) {
		List<Integer> ids = new ArrayList<Integer>();
		
		for (PropertyAlert alert : alerts) {
			removeAlert(alert);
			
			ids.add(alert.getId());
			notifyAlertRemoved(alert);
		}
		
		this.alerts.removeAll(alerts);
		if (alerts.size() > 0) {
			notifyAlertsRemoved(alerts);
		}
		
		// Server deletion comes last, after local state and listeners are updated, and is sent
		// even when ids is empty.
		owner.getServerHandle().deleteAlerts(ids);
	}
	
	/**
	 * A listener that is already present, judged by equals, is not added twice; the argument is
	 * returned either way.
	 */
	public final synchronized AlertListener addListener(AlertListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		return listener;
	}
	
	public final synchronized AlertListener removeListener(AlertListener listener) {
		listeners.remove(listener);
		return listener;
	}
	
	/**
	 * Returns whatever list the index keeps for this device id.
	 */
	public final synchronized List<PropertyAlert> getAlertsForDevice(int devId) {
		return this.alertIndex.alertsForDevice(devId);
	}
	
	/**
	 * Casts the owner's node for this id: a node that is not a Device throws ClassCastException,
	 * and a null node comes through as null.
	 */
	public final Device getDevice(int id) {
		return (Device) this.owner.getNode(id);
	}
	
	/**
	 * Sets a device alert filter to use static list of device ids
	 * @param deviceIds desired ids
	 */
	public final synchronized void setDeviceFilter(Integer... deviceIds) {
		// The first call creates the collector. Later calls reuse it, emptying its alerts and ids
		// before adding the new ids, so a list already returned by getFilteredAlerts stays
		// current.
		if (this.deviceFilter == null) {
			this.deviceFilter = new DeviceAlertCollector(this, deviceIds);
		} else {
			this.deviceFilter.items.clear();
			this.deviceFilter.deviceIds.clear();
			this.deviceFilter.addDevices(deviceIds);
		}
	}
	
	/**
	 * @return a reference to the live alerts filtered list
	 */
	public final synchronized List<PropertyAlert> getFilteredAlerts() {
		// Before any setDeviceFilter call this returns an immutable empty list.
		return this.deviceFilter != null ? this.deviceFilter.items :
			Collections.<PropertyAlert>emptyList();
	}
	
	/**
	 * The filter is changed only when the alert's device is one of its ids.
	 */
	private void removeFromFilter(PropertyAlert alert) {
		if (this.deviceFilter != null) {
			if (this.deviceFilter.deviceIds.contains(alert.getDevId())) {
				this.deviceFilter.items.remove(alert);
			}
		}
	}

	/**
	 * Takes the alert out of the filter, the index and the list without notifying anyone.
	 */
	private void removeAlert(PropertyAlert alert) {
		removeFromFilter(alert);
		this.alertIndex.remove(alert.getId());
		this.alerts.remove(alert);
	}

	/**
	 * The batch argument is not passed on; listeners learn only that a batch changed, and the same
	 * holds for the removed and added batch notifiers.
	 */
	private void notifyAlertsUpdated(List<PropertyAlert> updatedAlerts) {
		for (AlertListener listener : this.listeners) {
			listener.onAlertsUpdated();
		}
	}
	
	private void notifyAlertRemoved(PropertyAlert removed) {
		for (AlertListener listener : this.listeners) {
			listener.onAlertRemoved(removed);
		}
	}
	
	private void notifyAlertsRemoved(Collection<PropertyAlert> removed) {
		for (AlertListener listener : this.listeners) {
			listener.onAlertsRemoved();
		}
	}

	
	private void notifyAlertAdded(PropertyAlert added) {
		for (AlertListener listener : this.listeners) {
			listener.onAlertAdded(added);
		}
	}
	
	private void notifyAlertsAdded(List<PropertyAlert> added) {
		for (AlertListener listener : this.listeners) {
			listener.onAlertsAdded();
		}
	}

	/**
	 * Alerts whose device cannot be found are skipped; the rest go into the given index and into
	 * this.alerts.
	 */
	private void loadAlerts(Iterable<Alert> alerts, AlertIndex<PropertyAlert> index) {
		if (alerts == null) return;
		
		for (Alert a : alerts) {
			if (getDevice(a.getDevId()) == null) {
				continue; // an alert of a device that no longer exists
			}
			PropertyAlert alert = new PropertyAlert(getDevice(a.getDevId()), a);
			index.add(alert);
			this.alerts.add(alert);
		}
	}
}
