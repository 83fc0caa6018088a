/*
 * Mutable four-sided spacing with constructors for copying, equal sides or each side, plus sums of
 * the horizontal and vertical sides.
 */
package unnamed;

public final class Insets2
{
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Insets2()
    {
    }

    public Insets2(final Insets2 aThat)
    {
        this.top = aThat.top;
        this.bottom = aThat.bottom;
        this.left = aThat.left;
        this.right = aThat.right;
    }

    public Insets2(final int allWalls)
    {
        this.top = this.left = this.right = this.bottom = allWalls;
    }

    /**
     * Order is top, left, bottom, right, so new Insets2(3, 2, 0, 2) gives horizontal() 4 and
     * vertical() 3.
     */
    public Insets2(final int top, final int left, final int bottom, final int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public final int horizontal()
    {
        return this.left + this.right;
    }

    public final int vertical()
    {
        return this.top + this.bottom;
    }

    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("[top=").append(this.top).append(", left=").append(this.left).append(", bottom=").append(this.bottom)
                .append(", right=").append(this.right).append("]");
        return sb.toString();
    }
}
