package unnamed;

/**
 * Loads and saves the regulatory domain store.
 */
public interface RegDomainStore2 {
   public RegDomainStore load();

   public void save(RegDomainStore store);
}
