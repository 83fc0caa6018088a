/*
 * Holds a mutable width and height. withPadding returns a new Size grown by the inset sums, e.g.
 * 10 by 20 with insets of 2 on every side gives 14 by 24. equals compares both fields and toString
 * prints them.
 */
package unnamed;

public final class Size
{
    public int width,
            height;

    public Size()
    {
    }

    public Size( int width, int height )
    {
        this.width = width;
        this.height = height;
    }

    public final Size withPadding( Insets2 padding )
    {
        return new Size(
            this.width + padding.left + padding.right,
            this.height + padding.top + padding.bottom
        );
    }

    @Override
    public final boolean equals( Object obj )
    {
        Size s = (Size)obj; 
        if( this.width == s.width &&
            this.height == s.height )
        {
            return true;
        }

        return false;
    }

    @Override
    public final String toString()
    {
        return "Size [width=" + this.width + ", height=" + this.height + "]";
    }

}
