package unnamed;

import com.jogamp.opengl.util.texture.Texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Image geometry by artwork path, read once from the class path or the file system without a GL
 * context (a map tile, which has no file, by its texture). A path that cannot be read gets a blank
 * 16x16 placeholder.
 */
public final class ArtworkRegistry {
	private static final ArtworkRegistry instance = new ArtworkRegistry();
	private static final Map<String, Image2> images = new HashMap<String, Image2>();

	public static ArtworkRegistry getInstance() {
		return instance;
	}

	/** The image, or the blank placeholder if it cannot be read. */
	public static synchronized Image2 getImage(String path) {
		Image2 image = images.get(path);
		if (image == null) {
			BufferedImage data = null;
			try {
				InputStream in = ArtworkRegistry.class.getResourceAsStream("/" + path);
				data = in != null ? ImageIO.read(in) : new File(path).exists() ? ImageIO.read(new File(path)) : null;
			} catch (Exception e) {
				Loggers.libraryLog.debug("cannot read image " + path + ": " + e);
			}
			if (data == null && TextureCache.isCached(path)) {
				// a texture made from downloaded bytes (a map tile) has no file: the texture gives its size
				Texture texture = TextureCache.getTexture(path);
				image = new Image2(path, new Size(texture.getImageWidth(), texture.getImageHeight()), false);
			} else {
				image = data == null ? new Image2(path, new Size(16, 16), true) : new Image2(path, new Size(data.getWidth(), data.getHeight()), false);
			}
			images.put(path, image);
		}
		return image;
	}

	/** The image, or null if it cannot be read. */
	public static Image2 find(String path) {
		Image2 image = getImage(path);
		return image.blank ? null : image;
	}
}
