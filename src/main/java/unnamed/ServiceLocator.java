package unnamed;

/**
 * Gives access to the store and the index after init.
 */
public interface ServiceLocator {
   public void init();

   public VersionedListener getStore();

   public TimeDivBridge getIndex();
}
