/*
 * Decides whether a device's firmware supports a feature by looking it up in a fixed table of
 * minimal versions. The private constructor builds one FeatureEntry per FeatureType, each mapping
 * product type and major version to a minimum. FeatureRegistryHolder reaches that constructor
 * through the byte constructor for its single instance. isFeatureAvailable turns the platform name
 * into a ProductType with ProductClassifier, picks the minimum for the firmware's major version
 * and compares the firmware against it.
 */
package unnamed;

import com.alvavia.ac.model.FirmwareVersion;

import java.util.HashMap;

public final class FeatureRegistry
{
    /**
     * Filled once in the constructor, with an entry for every FeatureType constant.
     */
    private HashMap<FeatureType, FeatureEntry> features;

    /**
     * @return "true" if the feature is supported by given firmware version, i.e. the version is at least
     *         the minimal version registered for its product type and major version
     */
    public final boolean isFeatureAvailable(FeatureType featureType, String platformName, FirmwareVersion firmwareVersion)
    {
        FeatureEntry featureEntry;
        // Every FeatureType constant is registered by the constructor, so this throws only for a
        // null feature type.
        if ((featureEntry = features.get(featureType)) == null) {
            throw new RuntimeException("Feature not found!");
        }

        ProductClassifier productClassifier = new ProductClassifier(this, platformName);
        // A null firmware version, a product type with no entry for the feature, or a major
        // version with no registered minimum all give false; versions are never compared across
        // majors.
        if (firmwareVersion != null)
        {
            HashMap<Integer, FirmwareVersion> versionByMajor;
            if ((versionByMajor = featureEntry.versionsByProduct.get(productClassifier.productType)) != null)
            {
                FirmwareVersion versionEntryMinimalByMajor;
                if ((versionEntryMinimalByMajor = versionByMajor.get(firmwareVersion.majorVersion)) != null)
                {
                    // Yields 1 when the version equals the registered minimum or compares above it
                    // by FirmwareVersion.comparator, else 0. For example, AUTHENTICATION_TOKEN
                    // with AirOS firmware 7.1.4 matches the major-7 minimum by equality and
                    // returns true, while 9.0.0 finds no major-9 entry and returns false.
                    int isOlderVersion = !firmwareVersion.equals(versionEntryMinimalByMajor) &&
                            FirmwareVersion.comparator.compare(firmwareVersion, versionEntryMinimalByMajor) <= 0 ? 0 : 1;
                    if (isOlderVersion != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private FeatureRegistry()
    {
        // Its result is discarded; the catalog singleton is obtained before the feature table is
        // built.
        PlatformCatalogHolder.getInstance();

        features = new HashMap<FeatureType, FeatureEntry>();
        FeatureEntry featureEntry;
        (featureEntry = new FeatureEntry(this)).feature = FeatureType.MASS_CONFIGURATION;
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(3, 6, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(4, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(5, 2, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(6, 0, 0));
        featureEntry.addVersion(ProductType.AirGateway, FirmwareVersion.forVersion(1, 0, 0));
        featureEntry.addVersion(ProductType.FiberStation, FirmwareVersion.forVersion(1, 0, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.AUTHENTICATION_TOKEN;
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(5, 1, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(6, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(7, 1, 4));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(8, 0, 0));
        featureEntry.addVersion(ProductType.AirGateway, FirmwareVersion.forVersion(1, 0, 0));
        featureEntry.addVersion(ProductType.FiberStation, FirmwareVersion.forVersion(1, 0, 0));
        featureEntry.addVersion(ProductType.AirFiber, FirmwareVersion.forVersion(3, 2, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.MANAGING;
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(3, 6, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(4, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(5, 2, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(6, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(7, 1, 4));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(8, 0, 0));
        featureEntry.addVersion(ProductType.AirFiber, FirmwareVersion.forVersion(3, 2, 0));
        featureEntry.addVersion(ProductType.AirGateway, FirmwareVersion.forVersion(1, 0, 0));
        featureEntry.addVersion(ProductType.FiberStation, FirmwareVersion.forVersion(1, 0, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.MD5_PASSWORD;
        // MD5_PASSWORD, LEGACY_PROPERTIES and AC_SERIES_PROPERTIES register only AirOS, so any
        // other product type gets false for them.
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(5, 5, 5));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(6, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(7, 0, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(8, 0, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.LEGACY_PROPERTIES;
        // Only AirOS majors 3 and 4 are listed, so firmware of major 5 or later is never reported
        // as supporting this feature.
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(3, 6, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(4, 0, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.M_SERIES_PROPERTIES;
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(5, 2, 0));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(6, 0, 0));
        featureEntry.addVersion(ProductType.AirGateway, FirmwareVersion.forVersion(1, 0, 0));
        featureEntry.addVersion(ProductType.FiberStation, FirmwareVersion.forVersion(1, 0, 0));
        features.put(featureEntry.feature, featureEntry);

        (featureEntry = new FeatureEntry(this)).feature = FeatureType.AC_SERIES_PROPERTIES;
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(7, 1, 4));
        featureEntry.addVersion(ProductType.AirOS, FirmwareVersion.forVersion(8, 0, 0));
        features.put(featureEntry.feature, featureEntry);
    }

    /**
     * Package-private entry point that runs the private constructor; FeatureRegistryHolder calls
     * it with a zero byte, which is ignored.
     */
    FeatureRegistry(byte b)
    {
        this();
    }
}
