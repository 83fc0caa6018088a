/*
 * Aggregates one named setting across every WirelessConfig in the owning ConfigurationModel into a
 * single property. recompute walks each account's ConfigSetting of the same name and decides
 * between state 1 (all accounts share one value), 2 (values differ) and 0 (shown as invalid). It
 * also builds a choice list from the accounts' option sets. The value, compared with a committed
 * copy taken by saveCommitted, lets isChanged and putInto report only edits. Most lookups go
 * through getTemplate, the first account's setting, so owner and its accounts list must be set and
 * non-empty before use.
 */
package unnamed;

import com.alvavia.ac.configurator.LVPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Represents a single info property coming from an Aggregated Attribute property.
 * 
 */
public class AgrProperty extends ConfigItem {
    
	/**
	 * Model whose accounts are aggregated; ConfigurationModel.copyTree sets it before the first
	 * recompute.
	 */
	protected ConfigurationModel owner;
	
	protected String pathName; // as distinguished path name
	
	private String groupName;

	/**
	 * 0 = invalid, 1 = one common value, 2 = values differ; written by recompute, setSingleValue
	 * and loadFromBinary.
	 */
	private int state;
	
	private String value;
	private String computedValue;
	private List<LVPair> choices;
	/**
	 * Raw value to the device ids of the accounts holding it, in account order.
	 */
	private Map<String, List<Integer>> indexMap;
	/**
	 * Raw value to its formatted text, taken from the first account that had that value.
	 */
	private Map<String, String> valueByPath;
	/**
	 * Cleared in recompute as soon as any account's setting is rejected; a false value blocks the
	 * choice list.
	 */
	private boolean allValid;
	
	/**
	 * Set when a hidden setting is valid on only some accounts; nothing here resets it, so
	 * isEditable2 stays false afterwards.
	 */
	private boolean hasFlag;
	private boolean editable;
	private boolean checkbox;
	
	private String error;
	
	/**
	 * Baseline for isChanged; load fills it with the aggregated value from the first recompute.
	 */
	private String committed;
	
	// reference to call when this value is changed
	private List<AgrProperty> dependents;
	
	public final boolean hasValue() {
		return value != null;
	}

	public final String getValue2() {
		return value;
	}

	/**
	 * Sets current (computed) value to be the committed value.
	 */
	public final void saveCommitted() {
		this.committed = this.value;
	}

	/**
	 * Copies the value into the map if it is set and has changed.
	 */
	public final void putInto(Map<String, String> target) {
		// A null value means the accounts disagree, so nothing is written even when isChanged
		// would be true.
		if(value != null) {
			if(isChanged()) {
				target.put(this.getName(), value);
			}
		} 
	}

	/**
	 * Intersects options across accounts keyed by label, not by raw value: the first account seeds
	 * the map and each later account removes labels it lacks. For example, labels {a,b,c} and
	 * {b,c,d} leave {b,c}. An account without channels contributes only its current value.
	 */
	public final List<LVPair> getChoices(boolean showReserved) {
		Map<String, LVPair> valueToChoice = null;
		
		// compute choices as intersection of all individual choices
		for(WirelessConfig m: owner.accounts) {
			ConfigSetting setting = m.settingsByKey.get(name);
			
			Map<String, LVPair> mChoices = new HashMap<String, LVPair>();
			if(m.hasNoChannels()) {
				mChoices.put(setting.getLabel(), new LVPair(setting.getCurrentValue(), setting.getLabel()));
			} else {
				List<LVPair> settings = setting.getOptions();
				for(LVPair pair: settings) {
					mChoices.put(pair.label, pair);
				}
			}
			
			if(valueToChoice == null) {
				valueToChoice = new HashMap<String, LVPair>(mChoices);
			} else {
				List<String> killList = new ArrayList<String>();
				
				// remove all elements not present in this model
				for(Entry<String, LVPair> e: valueToChoice.entrySet()) {
					if(mChoices.containsKey(e.getKey()) == false) {
						killList.add(e.getKey());
					}
				}
				
				for(String t: killList) {
					valueToChoice.remove(t);
				}
			}
		}
		
		List<LVPair> col = new ArrayList<LVPair>();
		ConfigSetting setting = this.getTemplate();
		
		if(valueToChoice != null) {
			for(Entry<String, LVPair> esto: valueToChoice.entrySet()) {
				LVPair pair = esto.getValue();
				if(pair.value.equals("0")) {
					// skip the "0" value
				} else {
					col.add(new LVPair(pair.value, pair.label));
				}
			}
			
			// The order comes from the first account's comparator; with no accounts the map stays
			// null and an empty list is returned.
			Collections.sort(col, setting.getComparator());
		}
		
		return col;
	}

    public final void recompute() {

		// Every derived field is reset first, so each call fully replaces the previous result.
		this.indexMap = new HashMap<String, List<Integer>>();
		this.valueByPath = new HashMap<String, String>();
		
		this.editable = getTemplate().isEditable();
		
		boolean hasDeviceSpecificValues = getTemplate().isHidden();
		this.checkbox = getTemplate().isCheckbox();
		
		this.choices = null;
		this.value = this.computedValue = this.error = null;
		boolean first = true;
		boolean valid = true;
		boolean hasChoices = false;
		boolean isMulti = this.owner.accounts.size() != 1;
		this.allValid = true;
		
		Set<String> commonChoices = null;
		Map<String, LVPair> lookup = new HashMap<String, LVPair>();
		
		// When skipped, the property stays invalid with empty maps, although editable and checkbox
		// were already read from the template.
		if(this.owner.skipComputation) {
			this.state = 0;
			return;
		}
		
		{
			// For hidden settings, counts the accounts whose setting is valid. Any count short of
			// all accounts sets hasFlag. A count above zero also lets every account pass the
			// validity test below, even where its own setting is invalid.
			int hasSpecificValues = 0;
			
			if(hasDeviceSpecificValues) {
				for(WirelessConfig m: this.owner.accounts) {
					ConfigSetting setting = m.settingsByKey.get(name);
					if(setting.isValid()) {
						hasSpecificValues++;
						
					}
				}
				
				if(hasSpecificValues != this.owner.accounts.size()) {
					this.hasFlag = true;
				}
			}
			
			for(WirelessConfig m: this.owner.accounts) {
				ConfigSetting setting = m.settingsByKey.get(name);
				// Label and description are read from the first account only while pathName is
				// still unset.
				if(pathName == null) {
					this.pathName = setting.getLabel();
					this.groupName = setting.getDescription();
				}
				 
				if(isMulti && setting.isVisible() == false) {
					// all editable toggles are dropped if one is not editable
					valid = false;
					this.allValid = false;
				} else if(setting.isValid() || (hasDeviceSpecificValues && hasSpecificValues > 0)){
					
					String proposedValue = null;
					// An account without channels adds its current value to the candidate set as a
					// union. Any other account's option values are intersected with the candidates
					// so far, e.g. {1,2,3} then {2,3,4} leaves {2,3}.
					if(m.hasNoChannels()) {
						if(commonChoices == null) {
							commonChoices = new HashSet<String>();
						}
						hasChoices = true;
						
						proposedValue = setting.getCurrentValue();
						commonChoices.add(proposedValue);
						lookup.put(proposedValue, new LVPair(proposedValue, setting.format(proposedValue)));
					} else {
						List<LVPair> choices = setting.getOptions();
						
						if(choices != null) {
							Set<String> scheme = new HashSet<String>();
							hasChoices = true;
							for(LVPair t: choices) {
								scheme.add(t.value);
								lookup.put(t.value, t);
							}
							
							if(commonChoices == null) {
								commonChoices = new HashSet<String>(scheme);
							} else {
								// intersect
								commonChoices.retainAll(scheme);
							}
						}
					}
					
					// Agreement is always judged on the current value, whichever branch ran above.
					proposedValue = setting.getCurrentValue();

					// first stays true while every account so far agrees. At the first mismatch
					// value is set to null and no longer tracked, e.g. values 5, 5, 7 end with
					// value null and state 2.
					if(first) {
						if(value == null) {
							value = proposedValue; 
						} else {
							if(proposedValue.equals(value)) {
								
							} else { 
								first = false;
								
								value = null;
							}						
						}
					}
					
					// Groups device ids by raw value, e.g. devices 3 and 8 on "20" and device 5 on
					// "40" give {20:[3,8], 40:[5]}.
					List<Integer> models = this.indexMap.get(proposedValue);
					if(models == null) {
						models = new ArrayList<Integer>();
						this.indexMap.put(proposedValue, models);
						
						this.valueByPath.put(proposedValue, setting.format(proposedValue));
					}

					models.add(Integer.valueOf(m.device.id));
				} else {
					valid = false;
					this.allValid = false;
				}
			}
			
		}
		
		// Any rejected account makes the property invalid. Otherwise agreement gives state 1, or 0
		// when the shared value is null, and disagreement gives 2.
		if(valid == false) {
			this.state = 0;
		} else if(first == true) {
			// single value
			this.state = this.value != null ? 1 : 0;
			if(this.value != null && this.allValid == false) {
				this.state = 2;
			}
		} else {
			this.state = 2;
		}
		
		if(commonChoices == null) {
			commonChoices = new HashSet<String>();
		}
		
		if(state == 1) {
			this.computedValue = format(value); // computed and formatted once
		}
		
		// Choices are built only when some account offered options and none was rejected. Required
		// settings keep the template's ordering; all others are sorted by label.
		if(hasChoices && this.allValid) {
			this.choices = new ArrayList<LVPair>();
			for(String s: commonChoices) {
				this.choices.add(lookup.get(s));
			}
			
			if(getTemplate().isRequired()) {
				Collections.sort(this.choices, getTemplate().getComparator());
			} else {
				Collections.sort(this.choices, new LabelComparator(this));
			}
		}
	}
	
	@Override
	public final boolean isEditable() {
		return editable;
	}
	
	public final boolean isVaries() {
		return this.state == 2;
	}
	
	public final boolean isSingle() {
		return this.state == 1;
	}
	
	/**
	 * Returns template.
	 */
	public final ConfigSetting getTemplate() {
		// Returns the first account's setting of this name. Any throwable, such as from a null
		// owner or an empty accounts list, is printed and logged, and null is returned.
		try {
			return this.owner.accounts.get(0).settingsByKey.get(name);
		} catch(Throwable th) {
			th.printStackTrace();
		
			log("got ex " + th);
		}
		
		return null;
	}
	
	
	/* intermediate */

    @Override
    public final boolean isSaved() {
        return getTemplate().isSaved();
    }

    @Override
    public final boolean validate(String candidateValue) {
        return getTemplate().validate(candidateValue);
    }

	/**
	 * dependents stays null until the first addDependent, which
	 * ConfigurationModel.wireDependencies calls.
	 */
	public final boolean hasDependents() {
		return dependents != null;
	}

	public final List<AgrProperty> getDependents() {
		return dependents;
	}

    @Override
    public final boolean isCheckbox() {
        return this.checkbox;
    }

	@Override
	public final String format(String rawValue) {
		return this.getTemplate().format(rawValue);
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer) {
		// Tags 10 to 21 must match loadFromBinary. owner, groupName, hasFlag, error and dependents
		// are not written, so a loaded property has no owner and its getTemplate returns null.
		serializer.writeString(this.pathName, 10);
		serializer.writeInt(this.state, 11);
		serializer.writeString(this.value, 12);
		
		serializer.writeString(this.computedValue, 13);
		
		serializer.writeObject(this.indexMap, 14);
		serializer.writeObject(this.valueByPath, 15);
		
		serializer.writeString(this.committed, 16);
		serializer.writeBoolean(this.allValid, 17);
		serializer.writeObject(this.choices, 18);
		
		serializer.writeString(this.name, 19);
		
		serializer.writeBoolean(this.editable, 20);
		serializer.writeBoolean(this.checkbox, 21);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer) {
		this.pathName = serializer.readString(10);
		this.state = serializer.readInt(11);
		this.value = serializer.readString(12);
		
		this.computedValue = serializer.readString(13);
		
		this.indexMap = (Map<String, List<Integer>>) serializer.readObject(14, null);
		this.valueByPath = (Map<String, String>) serializer.readObject(15, null);
		
		this.committed = serializer.readString(16);
		this.allValid = serializer.readBoolean(17);
		this.choices = (List<LVPair>) serializer.readObject(18, null);
		
		this.name = serializer.readString(19);
		
		this.editable = serializer.readBoolean(20);
		this.checkbox = serializer.readBoolean(21);
	}

	@Override
	public final String getCurrentValue() {
		return value;
	}

	@Override
	public final void setValue(String s) {
		this.value = s;
	}
	
    @Override
    public final List<LVPair> getOptions() {
        return choices;
    }
    
	@Override
	public final String getTooltip(String field) {
		return getTemplate().getTooltip(field);
	}

	/* common */

	@Override
	public final boolean isValid() {
		return this.state != 0;
	}

	/**
	 * Sets a single value for this property.
	 */
	public final void setSingleValue(String value) {
		// Forces state 1 but leaves computedValue, choices and indexMap describing the last
		// recompute.
		this.allValid = true;
		this.state = 1;
		this.value = value;
	}

	@Override
	public final String getLabel() {
		return pathName;
	}

	@Override
	public final String getDescription() {
		return groupName;
	}

	public final void addDependent(AgrProperty split) {
		if(this.dependents == null) {
			this.dependents = new ArrayList<AgrProperty>();
		}
		
		this.dependents.add(split);
	}

	public final void setCommitted(String nvalue) {
		this.committed = nvalue;
	}

	/**
	 * Both null gives false; "5" against "5" gives false; "5" against null, or null against "5",
	 * gives true.
	 */
	public final boolean isChanged() {
		
		boolean changed; 
		if(value != null) {
			changed = committed == null || value.equals(committed) == false;
		} else {
			changed = committed != null;
		}
		
		return changed;
	}
	
	public final String getComputed() {
		return this.computedValue;
	}

	public final Map<String, List<Integer>> getIndexMap() {
		return indexMap;
	}

	public final String getValueFor(String rawValue) {
		return valueByPath.get(rawValue);
	}

	public final boolean isEnumerated() {
		return getTemplate().getOptions() != null;
	}
	
	@Override
	public String toString() {
		return "AgrProperty [path=" + name + " " + (value != null ? "single" : "varies") + "]";
	}

	public final int getState() {
		return state;
	}

	/**
	 * False when any account was rejected in recompute or when hasFlag was ever set.
	 */
	public final boolean isEditable2() {
		return allValid && hasFlag == false;
	}

	public final String getError() {
		return error;
	}

	public final boolean hasError() {
		return error != null;
	}

	public final void setError(String error) {
		this.error = error;
	}

	
}
