package unnamed;

import com.alvavia.lib.glwidgets.Point;

/**
 * Icons of one device model at three sizes, with the geometry of the map icon.
 */
public final class ArtworkSet {
	/** Small icon, for lists and properties. */
	public final String altIconPath;
	/** Icon drawn on the map. */
	public final String iconPath;
	/** Large icon. */
	public final String primaryIconPath;
	/** Artwork size the map scale is computed from. */
	public final Size size;
	public final Size iconSize;
	public final float iconWidth;
	/** Anchor of the map icon, from its top left corner. */
	public final Point iconOffset;
	public float scale;

	public ArtworkSet(String smallPath, String mediumPath, String largePath, Size size, Size iconSize, Point iconOffset) {
		this.altIconPath = smallPath;
		this.iconPath = mediumPath;
		this.primaryIconPath = largePath;
		this.size = size;
		this.iconSize = iconSize;
		this.iconWidth = iconSize.width;
		this.iconOffset = iconOffset;
	}
}
