/*
 * Five release stages, declared in order from DEVEL to FINAL.
 */
package unnamed;

public enum ReleaseStage {
    DEVEL,
    BETA,
    RC,
    GA,
    FINAL,
}
