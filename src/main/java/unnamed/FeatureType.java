/*
 * Keys of the firmware-gated features that FeatureRegistry maps to minimal versions.
 */
package unnamed;

public enum FeatureType
{
    MASS_CONFIGURATION,
    AUTHENTICATION_TOKEN,
    MANAGING,
    MD5_PASSWORD,
    LEGACY_PROPERTIES,
    M_SERIES_PROPERTIES,
    AC_SERIES_PROPERTIES;

    private FeatureType() {}
}
