/*
 * Bundles a color int, an alpha multiplier and a flags word as plain mutable fields.
 */
package unnamed;

public final class ColorSpec {

    public int colorValue;

    public float alphaFactor;

    public int flags;
}
