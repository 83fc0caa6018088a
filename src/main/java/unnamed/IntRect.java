package unnamed;

/**
 * Rectangle stored as edge coordinates.
 */
public final class IntRect {
	/**
	 * Top edge.
	 */
	public int top;
	
	/**
	 * Bottom edge.
	 */
	public int bottom;
	
	/**
	 * Left edge.
	 */
	public int left;
	
	/**
	 * Right edge.
	 */
	public int right;
	
	/**
	 * Create empty rectangle.
	 */
	public IntRect() {
	}
	
	/**
	 * Convert rectangle to edge coordinates.
	 * @param rect Target rectangle
	 */
	public IntRect(Bounds rect) {
		this.top = rect.top;
		// Bottom and right are exclusive edges: top 10 with height 5 gives bottom 15.
		this.bottom = rect.top+rect.height;
		this.left = rect.left;
		this.right = rect.left+rect.width;
	}
}
