/*
 * A mutable 2D float vector. Its arithmetic methods leave this vector unchanged and return new
 * instances.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

public final class Vector
{
    public float x;
    public float y;

    public Vector()
    {
    }

    public Vector(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector(Point point)
    {
        this.x = point.x;
        this.y = point.y;
    }

    public final float length()
    {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * A zero-length vector returns (0, 0) instead of dividing by zero, which would give NaN
     * components.
     */
    public final Vector normalized()
    {
        final float length = (float) Math.sqrt(x * x + y * y);
        if (length == 0.0F) {
            return new Vector(0.0F, 0.0F);
        }
        return new Vector(x / length, y / length);
    }

    public final Vector add(Vector that)
    {
        return new Vector(x + that.x, y + that.y);
    }

    public final Vector subtract(Vector that)
    {
        return new Vector(x - that.x, y - that.y);
    }

    public final Vector scale(float s)
    {
        return new Vector(x * s, y * s);
    }

    public final String toString()
    {
        return "Vector [x=" + x + ", y=" + y + "]";
    }

    /**
     * The angle is in radians, as Math.cos and Math.sin expect; rotating (1, 0) by pi/2 gives
     * about (0, 1).
     */
    public final Vector rotate(float angle)
    {
        final float rx = (float) (x * Math.cos(angle) - y * Math.sin(angle));
        final float ry = (float) (x * Math.sin(angle) + y * Math.cos(angle));
        return new Vector(rx, ry);
    }

    /**
     * Gives the same result as add.
     */
    public final Vector sum(Vector that)
    {
        return new Vector(x + that.x, y + that.y);
    }
}
