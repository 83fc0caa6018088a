/*
 * Creates one PlatformCatalog during class initialization and hands out that same instance.
 */
package unnamed;

public final class PlatformCatalogHolder {
	public static PlatformCatalog getInstance() {
		return catalog;
	}

	private static final PlatformCatalog catalog = new PlatformCatalog();
}
