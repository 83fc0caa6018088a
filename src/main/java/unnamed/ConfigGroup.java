/*
 * Interior node of the configuration tree: a titled group whose children can be leaves or further
 * groups. The title doubles as the label. Binary save and load write and read the title under
 * field id 10 and the child list under id 11, so both methods must keep the same ids. fillValues
 * walks the subtree depth first and lets each AgrProperty it meets write into one shared map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigGroup extends ConfigNode
{
    String title;
    /**
     * Null until the first addChild or a load; loadFromBinary replaces it with whatever list the
     * serializer returns, without checking element types.
     */
    public List<ConfigNode> children;
    
    public ConfigGroup() {
    }
    
    public ConfigGroup(final String title) {
        this.title = title;
    }
    
    /**
     * Creates the list lazily, so a group never given a child keeps null children.
     */
    public final void addChild(final ConfigNode configNode) {
        if (this.children == null) {
            this.children = new ArrayList<ConfigNode>();
        }
        this.children.add(configNode);
    }
    
    @Override
    public void saveAsBinary(final BinarySerializer serializer) {
        serializer.writeString(this.title, 10);
        serializer.writeObject(this.children, 11);
    }
    
    @Override
    public void loadFromBinary(final BinarySerializer serializer) {
        this.title = serializer.readString(10);
        this.children = (List) serializer.readObject(11, null);
    }
    
    @Override
    public final String getLabel() {
        return this.title;
    }
    
    /**
     * Null or empty children leave the map unchanged; children that are neither AgrProperty nor
     * ConfigGroup are skipped.
     */
    public final void fillValues(final Map<String, String> map) {
        if (this.children != null) {
            for (final ConfigNode configNode : this.children) {
                if (configNode instanceof AgrProperty) {
                    ((AgrProperty)configNode).putInto(map);
                }
                else {
                    if (!(configNode instanceof ConfigGroup)) {
                        continue;
                    }
                    ((ConfigGroup)configNode).fillValues(map);
                }
            }
        }
    }
}
