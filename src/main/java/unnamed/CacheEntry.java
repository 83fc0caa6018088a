/*
 * Per-image record: pixel size, scale values, and a texture or animation frames.
 */
package unnamed;

import com.jogamp.opengl.util.texture.Texture;

public final class CacheEntry
{
    public Size size;
    public float width = 1.0f;
    public float height = 1.0f;
    public Texture texture;
    public Texture[] frames;
}
