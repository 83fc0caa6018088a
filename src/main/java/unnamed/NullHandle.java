/*
 * ServiceLocator that supplies nothing: both getters return null and init does nothing.
 */
package unnamed;

public final class NullHandle implements ServiceLocator {
    @Override
    public final VersionedListener getStore() {
        return null;
    }

    @Override
    public final TimeDivBridge getIndex() {
        return null;
    }

    @Override
    public final void init() {
    }
}
