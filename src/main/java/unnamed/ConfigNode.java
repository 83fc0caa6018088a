/*
 * Base tree node: public name, a label from subclasses, and no description by default.
 */
package unnamed;

public abstract class ConfigNode implements BinarySerializable
{
    public String name;
    
    public final String getName() {
        return this.name;
    }
    
    public abstract String getLabel();
    
    public String getDescription() {
        return null;
    }
}
