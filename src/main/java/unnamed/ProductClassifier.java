/*
 * Maps a platform name to a ProductType by running the PlatformCatalog checks in the order
 * AirFiber, AirGateway, FiberStation; the first match wins, and a name matching none becomes
 * AirOS.
 */
package unnamed;

final class ProductClassifier
{
    ProductType productType;

    public ProductClassifier(FeatureRegistry featureRegistry, String platformName)
    {
        if (PlatformCatalog.isAirFiber(platformName)) {
            productType = ProductType.AirFiber;
            return;
        }
        if (PlatformCatalog.isAirGateway(platformName)) {
            productType = ProductType.AirGateway;
            return;
        }
        if (PlatformCatalog.isFiberStation(platformName)) {
            productType = ProductType.FiberStation;
            return;
        }
        productType = ProductType.AirOS;
    }
}
