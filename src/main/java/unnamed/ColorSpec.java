/*
 * Declares a class with no fields that can be built from zero, two or three GLColor values.
 */
package unnamed;

public final class ColorSpec {
    public ColorSpec() {
    }

    public ColorSpec(GLColor first, GLColor second) {
    }

    public ColorSpec(GLColor first, GLColor second, GLColor third) {
    }
}
