/*
 * Holds the merged configuration tree for a set of wireless device configs. load takes the
 * accounts and records protection and credential flags. It copies the first account's group tree
 * into AgrProperty leaves, each recomputed against all accounts, and indexes the leaves by name.
 * Each leaf's value is then saved as committed, and each property is linked to the properties
 * named by its template's option values. setValues and applyValues move values in and out by name.
 * The binary form stores only the group tree and rebuilds the index on load.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationModel implements BinarySerializable {

	/**
	 * Null until load; hasAccounts tests for this.
	 */
	public List<WirelessConfig> accounts;

	public List<ConfigGroup> rootGroups;
    private Map<String, AgrProperty> propertyIndex;

    public String title;
	
    boolean hasUnprotectedAccounts;
    boolean hasProtectedAccounts;
    
    public boolean skipComputation;
    
    public boolean allCredentialsValid;
	
	/**
	 * models must be non-empty, since the tree is copied from the first entry. accounts is
	 * assigned before copyTree because each new leaf's recompute reads it.
	 */
	public final void load(List<WirelessConfig> models) {
		this.accounts = models;

		this.hasUnprotectedAccounts = false;
		this.hasProtectedAccounts = false;
		this.allCredentialsValid = true; // assume 
		
		FeatureRegistry feats = FeatureRegistryHolder.getInstance(); 
		for(WirelessConfig m: models) {
			
			// One account lacking the MD5_PASSWORD feature for its platform and firmware marks all
			// credentials as not valid.
			if(feats.isFeatureAvailable(FeatureType.MD5_PASSWORD, m.device.getPlatform(), m.device.getFirmwareVersion()) == false) {
				allCredentialsValid = false;
			}
			
			if(m.device.isProtected()) {
				this.hasProtectedAccounts = true;
			} else {
				this.hasUnprotectedAccounts = true;
			} 
			
			m.owner = this;
		}
		
		// build tree from first model
		WirelessConfig copyFrom = models.get(0);
		
		this.rootGroups = new ArrayList<ConfigGroup>();
		
		// build tree model from first model
		for(ConfigGroup t: copyFrom.rootGroups) {
			this.rootGroups.add((ConfigGroup) copyTree(t));
		}
		
		// index all leads so they can be found by name
		this.propertyIndex = new HashMap<String, AgrProperty>();
		for(ConfigGroup root : this.rootGroups) {
			indexLeaves(root);
		}

		// save original values from real models into 'committed' property
		for(ConfigGroup root : this.rootGroups) {
			commitValues(root);
		}
		
		// bind dependencies
		for(ConfigGroup root : this.rootGroups) {
			wireDependencies(root);
		}

	}
	
	/**
	 * Fills changed values of all properties into the given map.
	 */
	public final void applyValues(Map<String, String> target) {
		
		if(this.rootGroups == null) {
			return;
		}
		
		for(ConfigGroup t: this.rootGroups) {
			t.fillValues(target);
		}
	}

	/**
	 * Sets property values by property name.
	 */
	public final void setValues(Map<String, String> values) {
		// Unknown names are ignored; each matched property is forced to state 1 with the given
		// value.
		for(String name: values.keySet()) {
			
			String value = values.get(name);
			
			AgrProperty p = this.propertyIndex.get(name);
			if(p != null) {
				p.setSingleValue(value);
			}
		}
	}

	public void recomputeAll(ConfigNode tree) {
		
		if(tree instanceof AgrProperty) {
			((AgrProperty) tree).recompute();
		} else {
			ConfigGroup group = (ConfigGroup) tree;
			for(ConfigNode child: group.children) {
				recomputeAll(child); 
			}
		}		
	}
	
	private void wireDependencies(ConfigNode root) {
		if(root instanceof ConfigGroup) {
			
			ConfigGroup grp = (ConfigGroup) root;
			for(ConfigNode t: grp.children) {
				wireDependencies(t); 
			}
			
		} else {
			
			AgrProperty p = (AgrProperty) root;
			
			// Each name in the template's option values is a lead property, and p is added to that
			// lead's dependents.
			String[] var = p.getTemplate().getOptionValues();
			if(var == null) {
				return;
			}
			
			for(String key: var) {
				AgrProperty leadProperty = this.propertyIndex.get(key);
				
				leadProperty.addDependent(p);
			}
			
		}
	}
	
	private void commitValues(ConfigNode root) {
		if(root instanceof AgrProperty) {
			
			AgrProperty p = (AgrProperty) root;
			p.saveCommitted();
			
		} else {
			ConfigGroup grp = (ConfigGroup) root;
			for(ConfigNode t: grp.children) {
				commitValues(t); 
			}
		}
	}

	private void indexLeaves(ConfigNode root) {

		if(root instanceof AgrProperty) {
			
			AgrProperty tr = (AgrProperty) root;
			propertyIndex.put(tr.getName(), tr);
			
		} else {
			ConfigGroup grp = (ConfigGroup) root;
			
			for(ConfigNode t: grp.children) {
				indexLeaves(t); 
			}
		}
	}

	/**
	 * A node that is neither a group nor a setting becomes a null child.
	 */
	private ConfigNode copyTree(ConfigNode t) {
		if(t instanceof ConfigGroup) {
			ConfigGroup old = (ConfigGroup) t;
			ConfigGroup grp = new ConfigGroup(old.title);
			grp.children = new ArrayList<ConfigNode>();
			
			for(ConfigNode child: old.children) {
				grp.children.add(copyTree(child));
			}
			
			return grp;
		} else if(t instanceof ConfigSetting) {
			ConfigSetting setting = (ConfigSetting) t;
			
			AgrProperty p = new AgrProperty();
			p.owner  = this;
			p.pathName = t.getLabel(); 
			p.name = setting.name;
			p.recompute();
			
			return p;
		}
		
		return null;
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer) {
		// Accounts and flags are not written, so a loaded model reports hasAccounts as false until
		// load is called.
		serializer.writeObject(this.rootGroups, 1);
	}

	@Override
	public void loadFromBinary(BinarySerializer reader) {
		this.rootGroups = (List<ConfigGroup>) reader.readObject(1, null);
		
		this.propertyIndex = new HashMap<String, AgrProperty>();
		for(ConfigNode root : this.rootGroups) {
			indexLoadedLeaves(root);
		}
	}

	private void indexLoadedLeaves(ConfigNode root) {
		if(root instanceof AgrProperty) {
			AgrProperty tr = (AgrProperty) root;
			propertyIndex.put(tr.getName(), tr);
		} else {
			ConfigGroup grp = (ConfigGroup) root;
			
			for(ConfigNode t: grp.children) {
				indexLoadedLeaves(t); 
			}
		}
	}

	/**
	 * True if model properties have been populated with live data before.
	 */
	public final boolean hasAccounts() {
		return this.accounts != null;
	}

	public final AgrProperty findProperty(String name) {
		return propertyIndex.get(name);
	}
	
}
