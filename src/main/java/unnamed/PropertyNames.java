/*
 * Holds property names, given as varargs, for JsonPathUtil.findElement lookups.
 */
package unnamed;

public final class PropertyNames {
    public PropertyNames(String... names) {
        this.names = names;
    }
    public String[] names;
}
