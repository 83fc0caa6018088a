/*
 * Holds one feature's minimal firmware versions, keyed by product type and then major version;
 * FeatureRegistry fills it through addVersion and reads versionsByProduct directly.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;

import java.util.HashMap;

final class FeatureEntry
{
    FeatureType feature;

    public FeatureEntry(FeatureRegistry registry) {}

    HashMap<ProductType, HashMap<Integer, FirmwareVersion>> versionsByProduct =
            new HashMap<ProductType, HashMap<Integer, FirmwareVersion>>();

    /**
     * Creates a product's inner map on first use and throws on a repeated major, so each product
     * and major pair keeps exactly one minimum.
     */
    public final void addVersion(ProductType productType, FirmwareVersion firmwareVersion)
    {
        HashMap<Integer, FirmwareVersion> versionByMajor = versionsByProduct.get(productType);
        if (versionByMajor == null) {
            versionsByProduct.put(productType, versionByMajor = new HashMap<Integer, FirmwareVersion>());
        }
        if (versionByMajor.containsKey(firmwareVersion.majorVersion)) {
            throw new RuntimeException("Trying to add duplicated major version");
        }
        versionByMajor.put(firmwareVersion.majorVersion, firmwareVersion);
    }
}
