/*
 * Supplies the single FeatureRegistry, built eagerly when this class initialises.
 */
package unnamed;

public final class FeatureRegistryHolder
{
    public static FeatureRegistry getInstance()
    {
        return INSTANCE;
    }

    private static final FeatureRegistry INSTANCE = new FeatureRegistry((byte) 0);
}
