/*
 * Loads images into OpenGL textures on first use and keeps them in a static map keyed by path, so
 * repeated lookups reuse one entry. getSize, getTexture and useTexture each load on a miss. load
 * reads from the classpath first and then the file system, and handles three formats: GIFs decoded
 * frame by frame, horizontal sprite strips whose frame count and size come from the file name, and
 * single images. Animated entries switch their current texture in useTexture based on the shared
 * frameCounter.
 */
package unnamed;

import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.media.opengl.GL2;
import javax.media.opengl.GLProfile;

public class TextureCache
{
    /**
     * Keyed by the path string exactly as passed in; entries stay until release removes them.
     */
    private static Map<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    private static int loadCount = 0;

    /**
     * Turned on by useTexture when an animated entry is bound; this class never turns it off.
     */
    public static boolean animated = false;
    /**
     * Not advanced by this class; useTexture divides it by 83 to pick a frame.
     */
    public static int frameCounter = 0;

    public static Size getSize(String imageName)
    {
        // a missing image measures as the registry's placeholder, as Canvas draws nothing for it
        Image2 image = ArtworkRegistry.getImage(imageName);
        // Blank registry images return before any texture work, so no cache entry is created for
        // them.
        if (image.blank)
        {
            return image.size;
        }
        CacheEntry entry = cache.get(imageName);
        // A miss loads and caches the image; a failed load throws RuntimeException rather than
        // returning null.
        if (entry == null)
        {
            entry = load(imageName);
        }
        return entry.size;
    }

    public static Texture getTexture(String imageName)
    {
        CacheEntry entry = cache.get(imageName);
        if(entry == null)
        {
            entry = load(imageName);
        }
        // Animated entries hold no texture until useTexture has chosen a frame, so this returns
        // null for them before that.
        return entry.texture;
    }

    public static CacheEntry useTexture(String imageName, GL2 gl)
    {
        CacheEntry entry = cache.get(imageName);
        if (entry == null)
        {
            entry = load(imageName);
        }
        if(entry.frames != null) // animated texture: pick the current frame from the counter
        {
            animated = true;
            // Example: with 4 frames and frameCounter 500, 500 / 83 is 6 and 6 % 4 is 2, so frame
            // 2 is enabled. Storing it in texture makes later getTexture calls return the frame
            // last chosen.
            int idx = (frameCounter / 83) % entry.frames.length;
            entry.frames[idx].enable(gl);
            entry.texture = entry.frames[idx];
        }
        else
        {
            entry.texture.enable(gl);
        }
        return entry;
    }

    /**
     * Destroys the entry's current texture, then removes the entry so the next lookup loads the
     * image again; an unknown name does nothing.
     */
    public static void release(String imageName, GL2 gl)
    {
        final CacheEntry entry = cache.get(imageName);
        if (entry != null)
        {
            if (entry.texture != null)
            {
                entry.texture.destroy(gl);
            }
            cache.remove(imageName);
        }
    }
    /**
     * Builds an entry from in-memory image bytes and caches it under path. Callers reach it
     * through the other lookups, as this returns null whether or not loading succeeds; errors are
     * logged, not thrown.
     */
    public static CacheEntry loadFromBytes(String path, byte[] data)
    {
        try
        {
            final CacheEntry entry = new CacheEntry();
            Texture texture = AWTTextureIO.newTexture(new ByteArrayInputStream(data), false, null);
            float width = texture.getImageWidth();
            float height = texture.getImageHeight();
            // applyTextureSize returns the same entry, so its pixel size is set in one expression,
            // truncated to int.
            applyTextureSize(entry, texture).size = new Size((int) width, (int) height);
            loadCount++;
            entry.texture = texture;
            cache.put(path, entry);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            Loggers.libraryLog.debug("error while loading image " + path + "  " + "ex: " + ex);
        }
        return null;
    }

    public static boolean isCached(String source)
    {
        return cache.containsKey(source);
    }

    private static CacheEntry applyTextureSize(CacheEntry entry, Texture texture)
    {
        // With useImageSize the scale values are pixel dimensions; otherwise they are fractions,
        // e.g. a 100-pixel image in a 128-wide texture gives 0.78125.
        if (Canvas.useImageSize)
        {
            entry.width = texture.getImageWidth();
            entry.height = texture.getImageHeight();

        }
        else
        {
            entry.width = texture.getImageTexCoords().right(); // NOTE: UV coordinates - relative (0;1 float) width of an image to the size of the texture
            entry.height = texture.getImageTexCoords().bottom();
        }
        return entry;
    }


    private static CacheEntry load(String path)
    {
        try
        {
            final CacheEntry entry = new CacheEntry();
            Texture texture = null;
            // The path is tried from the classpath root first; only when that fails is it opened
            // as a file, which throws FileNotFoundException, an IOException, if absent.
            InputStream input = TextureCache.class.getResourceAsStream("/" + path);
            if (input == null)
            {
                input = new FileInputStream(new File(path));
            }
            // Every GIF frame becomes its own texture; the entry size comes from frame 0.
            if(path.endsWith(".gif"))
            {
                final ImageReader reader = ImageIO.getImageReadersBySuffix("gif").next();
                reader.setInput(ImageIO.createImageInputStream(input), false);
                // getNumImages(true) scans the whole stream to count the frames.
                int frameCount = reader.getNumImages(true);
                entry.frames = new Texture[frameCount];
                for (int i = 0; i < frameCount; i++)
                {
                    final BufferedImage image = reader.read(i);
                    if(i == 0)
                    {
                        entry.size = new Size(image.getWidth(), image.getHeight());
                    }
                    entry.frames[i] = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
                }
                applyTextureSize(entry, entry.frames[0]);
                loadCount++;

            }
            else if(path.endsWith("sprite.png"))
            {
                // name format: <prefix>_<frames>-<width>-<height>_sprite.png
                String spritePathDetails = path.substring(path.indexOf('_') + 1, path.lastIndexOf('_'));
                // Example: "art/walk_4-32-48_sprite.png" gives the details "4-32-48", so 4 frames,
                // each 32 wide and 48 high.
                String[] parts = spritePathDetails.split("-");
                int frameCount = Integer.valueOf(parts[0]);
                int width = Integer.valueOf(parts[1]);
                int height = Integer.valueOf(parts[2]);
                entry.frames = new Texture[frameCount];
                entry.size = new Size(width, height);
                final BufferedImage frames;
                // The strip is read again from the classpath URL or the file rather than from
                // input.
                if(TextureCache.class.getResource("/" + path) != null)
                {
                    frames = ImageIO.read(TextureCache.class.getResource("/" + path));
                }
                else
                {
                    frames = ImageIO.read(new File(path));
                }
                for (int i = 0; i < frameCount; i++)
                {
                    // Frames lie left to right at x = width * i, so frame 2 of a 32-wide strip
                    // starts at x 64; a strip narrower than frameCount * width makes getSubimage
                    // throw.
                    final BufferedImage image = frames.getSubimage(width * i, 0, width, height);
                    entry.frames[i] = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
                }
                applyTextureSize(entry, entry.frames[0]);
                loadCount++;
            }
            else
            {

                // Only this branch assigns texture; GIF and sprite entries reach the cache with
                // frames and a null texture.
                texture = AWTTextureIO.newTexture(
                    input, // stream
                    false, // mipmap
                    null // image type
                );
                float width = texture.getImageWidth();
                float height = texture.getImageHeight();
                applyTextureSize(entry, texture).size = new Size((int) width, (int) height);
                loadCount++;
            }
            input.close();
            entry.texture = texture;
            // Cached under the path as given, so one image reached by two spellings loads twice.
            cache.put(path, entry);

            return entry;
        }
        catch (IOException ex)
        {
            // Errors are logged and rethrown unchecked, so each lookup that loads either gets an
            // entry or throws.
            Loggers.libraryLog.error("error while loading image " + path, ex);
            throw new RuntimeException(ex);
        }
    }

}
