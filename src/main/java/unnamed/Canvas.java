package unnamed;

import com.alvavia.lib.glwidgets.Point;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.texture.Texture;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayDeque;

import javax.media.opengl.GL2;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLOffscreenAutoDrawable;
import javax.media.opengl.GLProfile;

/**
 * Painter for one frame or one off-screen buffer. Callers use top-left pixel coordinates; the
 * painter adds its translation and flips y for GL's bottom-left origin. Colors are sent
 * premultiplied, matching the canvas blend function. Text metrics come from AWT fonts, so
 * measuring needs no GL context.
 */
public class Canvas {
	/** Texture coordinates in pixels instead of fractions (TextureCache). */
	public static boolean useImageSize;
	public static boolean glChecked;
	public static boolean pbufferAvailable;
	public static boolean buffersSupported;
	static GLContext currentContext;

	private static final int[] FONT_SIZES = { 9, 10, 11, 12, 13, 14, 16, 18, 20, 24 };
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	private static TextRenderer[] renderers = new TextRenderer[FONT_SIZES.length * 2];
	/** Index into FONT_SIZES; shared by all painters since measuring is static. */
	static int font = 3;

	public GL2 gl;
	private GLContext context;
	private GLOffscreenAutoDrawable offscreen;
	private int width;
	private int height;
	private int[] fbo;
	private int tx;
	private int ty;
	/** Clip in untranslated pixels, null for none. */
	private Bounds clip;
	private GLColor color = GLColor.WHITE;
	private int lineWidth = 1;
	private final ArrayDeque<Object[]> states = new ArrayDeque<Object[]>();

	public Canvas(GLContext context, GL2 gl, int width, int height) {
		this.context = context;
		this.gl = gl;
		this.width = width;
		this.height = height;
	}

	public static void initPainter(GL2 gl) {
		buffersSupported = gl.isExtensionAvailable("GL_EXT_framebuffer_object");
		renderers = new TextRenderer[FONT_SIZES.length * 2];
	}

	public static void setCurrentContext(GLContext context) {
		currentContext = context;
	}

	/** A painter on a new off-screen drawable of its own. */
	public static Canvas createPbuffer(int width, int height) {
		GLProfile profile = GLProfile.getDefault();
		GLCapabilities caps = new GLCapabilities(profile);
		caps.setPBuffer(true);
		GLOffscreenAutoDrawable drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, width, height);
		drawable.display();
		Canvas canvas = new Canvas(drawable.getContext(), drawable.getGL().getGL2(), width, height);
		canvas.offscreen = drawable;
		return canvas;
	}

	public final void makeCurrent() {
		context.makeCurrent();
	}

	/** A texture-backed frame buffer in the current context; it stays bound until unbind. */
	public static Canvas createBuffer(int width, int height) {
		GL2 gl = currentContext.getGL().getGL2();
		Canvas canvas = new Canvas(currentContext, gl, width, height);
		canvas.fbo = new int[2];
		gl.glGenTextures(1, canvas.fbo, 1);
		gl.glBindTexture(GL2.GL_TEXTURE_2D, canvas.fbo[1]);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
		gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
		gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA, width, height, 0, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, null);
		gl.glGenFramebuffers(1, canvas.fbo, 0);
		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, canvas.fbo[0]);
		gl.glFramebufferTexture2D(GL2.GL_FRAMEBUFFER, GL2.GL_COLOR_ATTACHMENT0, GL2.GL_TEXTURE_2D, canvas.fbo[1], 0);
		return canvas;
	}

	/** Width of a square buffer. */
	public final int getSize() {
		return width;
	}

	public final void dispose() {
		if (fbo != null) {
			gl.glDeleteFramebuffers(1, fbo, 0);
			gl.glDeleteTextures(1, fbo, 1);
			fbo = null;
		}
		if (offscreen != null) {
			offscreen.destroy();
		}
	}

	/** Draws to the window again, with this painter's size as the viewport. */
	public final void unbind() {
		gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);
		viewport();
	}

	private void viewport() {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrtho(0, width, 0, height, -1, 1);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** Starts a frame: a buffer binds itself; translation and clip are reset. */
	public final void beginFrame() {
		if (fbo != null) {
			gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, fbo[0]);
			viewport();
		}
		tx = ty = 0;
		clip = null;
		gl.glDisable(GL2.GL_SCISSOR_TEST);
	}

	public final void translate(int dx, int dy) {
		tx += dx;
		ty += dy;
	}

	public final void setClipping(boolean on) {
		setClip(on ? new Bounds(-tx, -ty, width, height) : null);
	}

	// ---- state

	public final void push() {
		states.push(new Object[] { tx, ty, clip, color, font, lineWidth });
	}

	/** Restores the last push; an unmatched pop does nothing. */
	public final void pop() {
		if (states.isEmpty()) return;
		Object[] s = states.pop();
		tx = (Integer) s[0];
		ty = (Integer) s[1];
		applyClip((Bounds) s[2]);
		setColor((GLColor) s[3]);
		font = (Integer) s[4];
		setLineWidth((Integer) s[5]);
	}

	/** The current font, to be handed back to setFont. */
	public final int saveState() {
		return font;
	}

	public final void beginState() {
		gl.glPushAttrib(GL2.GL_ALL_ATTRIB_BITS);
	}

	public final void endState() {
		gl.glPopAttrib();
	}

	/** Feature 1 is blending, 2 line smoothing. */
	public final void enable(int feature) {
		gl.glEnable(feature == 1 ? GL2.GL_BLEND : GL2.GL_LINE_SMOOTH);
	}

	public final void disable(int feature) {
		gl.glDisable(feature == 1 ? GL2.GL_BLEND : GL2.GL_LINE_SMOOTH);
	}

	public final void setBlending(boolean on) {
		if (on) enable(1);
		else disable(1);
	}

	public final void setSmooth(boolean on) {
		if (on) enable(2);
		else disable(2);
	}

	// ---- clipping

	public final Bounds getClip() {
		return clip == null ? null : new Bounds(clip.left - tx, clip.top - ty, clip.width, clip.height);
	}

	/** Clips to the bounds (null for none) and returns the previous clip. */
	public final Bounds setClip(Bounds b) {
		Bounds old = getClip();
		applyClip(b == null ? null : new Bounds(b.left + tx, b.top + ty, b.width, b.height));
		return old;
	}

	public final Bounds setClip(int left, int top, int width, int height) {
		return setClip(new Bounds(left, top, width, height));
	}

	/** Narrows the clip to its overlap with the bounds and returns the previous clip (no clip: the whole canvas). */
	public final Bounds clip(Bounds b) {
		Bounds old = getClip();
		if (old == null) old = new Bounds(-tx, -ty, width, height);
		int l = Math.max(old.left, b.left), t = Math.max(old.top, b.top);
		setClip(new Bounds(l, t, Math.max(0, Math.min(old.getRight(), b.getRight()) - l), Math.max(0, Math.min(old.getBottom(), b.getBottom()) - t)));
		return old;
	}

	public final boolean isClipEmpty() {
		return clip != null && (clip.width <= 0 || clip.height <= 0);
	}

	private void applyClip(Bounds abs) {
		clip = abs;
		if (abs == null) {
			gl.glDisable(GL2.GL_SCISSOR_TEST);
		} else {
			gl.glEnable(GL2.GL_SCISSOR_TEST);
			gl.glScissor(abs.left, height - abs.top - abs.height, Math.max(0, abs.width), Math.max(0, abs.height));
		}
	}

	// ---- color and lines

	public final void setColor(GLColor c) {
		color = c;
		gl.glColor4f(c.red * c.alpha, c.green * c.alpha, c.blue * c.alpha, c.alpha);
	}

	public final void setColorRgba(float r, float g, float b, float a) {
		setColor(new GLColor(r, g, b, a));
	}

	public final void setColorRgba(int r, int g, int b, float a) {
		setColor(new GLColor(r / 255f, g / 255f, b / 255f, a));
	}

	/** Sets the line width and returns the previous one. */
	public final int setLineWidth(int w) {
		int old = lineWidth;
		lineWidth = w;
		gl.glLineWidth(w);
		return old;
	}

	public final void setPointSize(int size) {
		gl.glPointSize(size);
	}

	/** 1 solid, 2 dotted. */
	public final void setLineStyle(int style) {
		if (style == 2) {
			gl.glLineStipple(1, (short) 0x3333);
			gl.glEnable(GL2.GL_LINE_STIPPLE);
		} else {
			gl.glDisable(GL2.GL_LINE_STIPPLE);
		}
	}

	// ---- shapes

	private int x(int x) {
		return x + tx;
	}

	private int y(int y) {
		return height - (y + ty);
	}

	/** A vertex inside a begin/end pair of the caller. */
	public final void vertex(int x, int y) {
		gl.glVertex2i(x(x), y(y));
	}

	public final void beginVertices() {
		gl.glBegin(GL2.GL_LINE_STRIP);
	}

	public final void endVertices() {
		gl.glEnd();
	}

	private void shape(int mode, int... xy) {
		gl.glBegin(mode);
		for (int i = 0; i + 1 < xy.length; i += 2) {
			vertex(xy[i], xy[i + 1]);
		}
		gl.glEnd();
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		shape(GL2.GL_LINES, x1, y1, x2, y2);
	}

	public final void drawLine(Point p1, Point p2) {
		drawLine(p1.x, p1.y, p2.x, p2.y);
	}

	/** Separate segments, two points each. */
	public final void drawLines(int[] xy) {
		shape(GL2.GL_LINES, xy);
	}

	public final void drawPolyline(int... xy) {
		shape(GL2.GL_LINE_STRIP, xy);
	}

	public final void drawRect(int left, int top, int w, int h) {
		shape(GL2.GL_LINE_LOOP, left, top, left + w - 1, top, left + w - 1, top + h - 1, left, top + h - 1);
	}

	public final void drawRect(Bounds b) {
		drawRect(b.left, b.top, b.width, b.height);
	}

	public final void fillRect(int left, int top, int w, int h) {
		shape(GL2.GL_QUADS, left, top, left + w, top, left + w, top + h, left, top + h);
	}

	public final void fillRect(Bounds b) {
		fillRect(b.left, b.top, b.width, b.height);
	}

	public final void fillQuad(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		shape(GL2.GL_QUADS, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/** Vertical gradient from the top color to the bottom color. */
	public final void fillGradient(Bounds b, GLColor top, GLColor bottom) {
		gl.glBegin(GL2.GL_QUADS);
		setColor(top);
		vertex(b.left, b.top);
		vertex(b.getRight(), b.top);
		setColor(bottom);
		vertex(b.getRight(), b.getBottom());
		vertex(b.left, b.getBottom());
		gl.glEnd();
	}

	/** Triangle filled with one color and, if outlined, edged with the other. */
	public final void drawArrow(int x1, int y1, int x2, int y2, int x3, int y3, GLColor stroke, GLColor fill, boolean outlined) {
		setColor(fill);
		shape(GL2.GL_TRIANGLES, x1, y1, x2, y2, x3, y3);
		if (outlined) {
			setColor(stroke);
			shape(GL2.GL_LINE_LOOP, x1, y1, x2, y2, x3, y3);
		}
	}

	/** Circle arc or sector in the square at left,top, clockwise from twelve o'clock. */
	private void arc(int mode, int left, int top, int size, float fraction) {
		float r = size / 2f, cx = x(left) + r, cy = y(top) - r;
		int steps = Math.max(2, (int) (48 * fraction));
		gl.glBegin(mode);
		if (mode == GL2.GL_TRIANGLE_FAN) gl.glVertex2f(cx, cy);
		for (int i = 0; i <= steps; i++) {
			double a = 2 * Math.PI * fraction * i / steps;
			gl.glVertex2f(cx + r * (float) Math.sin(a), cy + r * (float) Math.cos(a));
		}
		gl.glEnd();
	}

	public final void drawCircle(int left, int top, int size) {
		arc(GL2.GL_LINE_STRIP, left, top, size, 1f);
	}

	public final void fillCircle(int left, int top, int size) {
		arc(GL2.GL_TRIANGLE_FAN, left, top, size, 1f);
	}

	public final void drawArc(int left, int top, int size, float fraction) {
		arc(GL2.GL_LINE_STRIP, left, top, size, fraction);
	}

	public final void fillArc(int left, int top, int size, float fraction) {
		arc(GL2.GL_TRIANGLE_FAN, left, top, size, fraction);
	}

	// ---- images

	public static Size getImageSize(String path) {
		return ArtworkRegistry.getImage(path).size;
	}

	/**
	 * Draws part of the image (source pixels sx,sy,sw,sh) into the quad x1,y1..x4,y4 (top left,
	 * top right, bottom right, bottom left). Missing images draw nothing.
	 */
	private void texture(String path, float sx, float sy, float sw, float sh, int... q) {
		Image2 image = ArtworkRegistry.getImage(path);
		if (image.blank) return;
		CacheEntry e = TextureCache.useTexture(path, gl);
		Texture t = e.texture;
		t.bind(gl);
		float u0 = e.width * sx / image.size.width, u1 = e.width * (sx + sw) / image.size.width;
		float v0 = e.height * sy / image.size.height, v1 = e.height * (sy + sh) / image.size.height;
		if (!t.getMustFlipVertically()) {
			v0 = e.height - v0;
			v1 = e.height - v1;
		}
		gl.glBegin(GL2.GL_QUADS);
		gl.glTexCoord2f(u0, v0);
		vertex(q[0], q[1]);
		gl.glTexCoord2f(u1, v0);
		vertex(q[2], q[3]);
		gl.glTexCoord2f(u1, v1);
		vertex(q[4], q[5]);
		gl.glTexCoord2f(u0, v1);
		vertex(q[6], q[7]);
		gl.glEnd();
		t.disable(gl);
	}

	public final void drawImage(String path, int x, int y, int w, int h, float sx, float sy, int sw, int sh) {
		texture(path, sx, sy, sw, sh, x, y, x + w, y, x + w, y + h, x, y + h);
	}

	public final void drawImage(String path, int x, int y, int w, int h) {
		Size s = getImageSize(path);
		drawImage(path, x, y, w, h, 0, 0, s.width, s.height);
	}

	public final void drawImage(String path, int x, int y) {
		Size s = getImageSize(path);
		drawImage(path, x, y, s.width, s.height);
	}

	/** Nine-patch images keep their corners; others are stretched over the bounds. */
	public final void drawImage(String path, Bounds b) {
		Image2 image = ArtworkRegistry.getImage(path);
		Insets2 in = image.insets;
		if (in.horizontal() == 0 && in.vertical() == 0) {
			drawImage(path, b.left, b.top, b.width, b.height);
			return;
		}
		int[] sx = { 0, in.left, image.size.width - in.right, image.size.width };
		int[] sy = { 0, in.top, image.size.height - in.bottom, image.size.height };
		int[] dx = { b.left, b.left + in.left, b.getRight() - in.right, b.getRight() };
		int[] dy = { b.top, b.top + in.top, b.getBottom() - in.bottom, b.getBottom() };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawImage(path, dx[i], dy[j], dx[i + 1] - dx[i], dy[j + 1] - dy[j], sx[i], sy[j], sx[i + 1] - sx[i], sy[j + 1] - sy[j]);
			}
		}
	}

	public final void drawStretched(String path, Bounds b) {
		drawImage(path, b.left, b.top, b.width, b.height);
	}

	/** The whole image mapped onto the quad x1,y1..x4,y4. */
	public final void drawImageQuad(String path, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		Size s = getImageSize(path);
		texture(path, 0, 0, s.width, s.height, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/** Draws the buffer's area sx,sy,sw,sh into x,y,w,h. */
	public final void drawBuffer(Canvas buffer, int x, int y, int w, int h, int sx, int sy, int sw, int sh) {
		float s = buffer.width, t = buffer.height;
		gl.glEnable(GL2.GL_TEXTURE_2D);
		gl.glBindTexture(GL2.GL_TEXTURE_2D, buffer.fbo[1]);
		gl.glBegin(GL2.GL_QUADS);
		gl.glTexCoord2f(sx / s, 1 - sy / t);
		vertex(x, y);
		gl.glTexCoord2f((sx + sw) / s, 1 - sy / t);
		vertex(x + w, y);
		gl.glTexCoord2f((sx + sw) / s, 1 - (sy + sh) / t);
		vertex(x + w, y + h);
		gl.glTexCoord2f(sx / s, 1 - (sy + sh) / t);
		vertex(x, y + h);
		gl.glEnd();
		gl.glDisable(GL2.GL_TEXTURE_2D);
	}

	public final void clear(int r, int g, int b, int a) {
		gl.glClearColor(r, g, b, a);
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT);
	}

	// ---- text

	private static Font awtFont(int index, boolean bold) {
		return new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, FONT_SIZES[Math.max(0, Math.min(index, FONT_SIZES.length - 1))]);
	}

	public final void setFont(int index) {
		font = index;
	}

	public final void setFontSize(int index) {
		font = index;
	}

	public final void setFontStyle(int index) {
		font = index;
	}

	public final void setTextStyle(int index) {
		font = index;
	}

	public final void setTextMode(int index) {
		font = index;
	}

	public final int getFont() {
		return font;
	}

	public final int getFontSize() {
		return font;
	}

	public final int getTextMode() {
		return font;
	}

	public static int getLineHeight() {
		java.awt.font.LineMetrics m = awtFont(font, false).getLineMetrics("Ag", FRC);
		return (int) Math.ceil(m.getAscent() + m.getDescent());
	}

	public static int getFontAscent() {
		return (int) Math.ceil(awtFont(font, false).getLineMetrics("Ag", FRC).getAscent());
	}

	/** Width of the text, bold between the offsets in boldOffsets (ending with -1, may be null). */
	public static int textWidth(String text, int[] boldOffsets) {
		int w = 0, start = 0;
		boolean bold = false;
		for (int i = 0; boldOffsets != null && i < boldOffsets.length && boldOffsets[i] >= 0; i++) {
			int end = Math.min(boldOffsets[i], text.length());
			w += width(text.substring(start, end), bold);
			start = end;
			bold = !bold;
		}
		return w + width(text.substring(start), bold);
	}

	private static int width(String text, boolean bold) {
		return (int) Math.ceil(awtFont(font, bold).getStringBounds(text, FRC).getWidth());
	}

	public static int textWidth(String text) {
		return textWidth(text, null);
	}

	/** Widest line by the number of lines times the line height; a null text measures as an empty one. */
	public static Size measureText(String text, int[] boldOffsets) {
		if (text == null) text = "";
		String[] lines = text.split("\n", -1);
		int w = lines.length == 1 ? textWidth(text, boldOffsets) : 0;
		for (int i = 0; lines.length > 1 && i < lines.length; i++) {
			w = Math.max(w, textWidth(lines[i]));
		}
		return new Size(w, lines.length * getLineHeight());
	}

	public static Size measureText(String text) {
		return measureText(text, null);
	}

	// a button's label is an image path

	private TextRenderer renderer(boolean bold) {
		int i = Math.max(0, Math.min(font, FONT_SIZES.length - 1)) * 2 + (bold ? 1 : 0);
		if (renderers[i] == null) {
			renderers[i] = new TextRenderer(awtFont(font, bold), true, false);
		}
		return renderers[i];
	}

	/** Text with its top left at x,y, scaled; lines split at newlines; a null text draws nothing. */
	public final void drawScaledText(String text, int x, int y, float scale) {
		drawText(text, x, y, null, scale);
	}

	private void drawText(String text, int x, int y, int[] boldOffsets, float scale) {
		if (text == null) return;
		int lineHeight = (int) (getLineHeight() * scale), ascent = (int) (getFontAscent() * scale);
		String[] lines = text.split("\n", -1);
		for (int l = 0; l < lines.length; l++) {
			int start = 0, px = x;
			boolean bold = false;
			String line = lines[l];
			for (int i = 0; i <= (boldOffsets == null ? 0 : boldOffsets.length); i++) {
				boolean last = boldOffsets == null || i == boldOffsets.length || boldOffsets[i] < 0;
				int end = last ? line.length() : Math.min(boldOffsets[i], line.length());
				String run = line.substring(start, end);
				TextRenderer r = renderer(bold);
				r.begin3DRendering();
				r.setColor(color.red, color.green, color.blue, color.alpha);
				r.draw3D(run, x(px), y(y + l * lineHeight + ascent), 0, scale);
				r.end3DRendering();
				px += (int) (width(run, bold) * scale);
				if (last) break;
				start = end;
				bold = !bold;
			}
		}
	}

	public final void drawText(String text, int x, int y) {
		drawText(text, x, y, null, 1f);
	}

	public final void drawText(String text, int x, int y, int[] boldOffsets) {
		drawText(text, x, y, boldOffsets, 1f);
	}

	/** Text centered vertically in a row of the given height. */
	public final void drawText(String text, int x, int top, int rowHeight) {
		drawText(text, x, top + (rowHeight - getLineHeight()) / 2);
	}

	public final void drawBox(String text, int x, int top, int[] boldOffsets, int rowHeight) {
		drawText(text, x, top + (rowHeight - getLineHeight()) / 2, boldOffsets);
	}

}
