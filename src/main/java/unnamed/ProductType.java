/*
 * Product families by which FeatureRegistry keys its minimal firmware versions.
 */
package unnamed;

public enum ProductType
{
    AirOS,
    AirFiber,
    AirGateway,
    FiberStation;

    private ProductType() {}
}
