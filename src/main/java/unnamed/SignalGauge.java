/*
 * Measures itself from the background image size, raised to the overlay text height when that is
 * taller, and caches the result until needsRedraw is set. layout measures again when the cache is
 * stale, and draw first relays out when needed. draw then paints the background, a left-aligned
 * share of the spectrum proportional to level, and the overlay string. Only setOverlayPath marks
 * needsRedraw; the level, colour, style and offset setters take effect at the next draw without
 * forcing a remeasure.
 */
package unnamed;

/**
 * Signal gauge: background image, a spectrum image cropped to the current level, and an optional
 * overlay text (the value, e.g. "-60 dBm"), drawn in the bar colour with the bar width as text style.
 */
public class SignalGauge extends Container2 {
    private String backgroundPath = "artwork/gauge_background.png";
    private String spectrumPath = "artwork/signal_strength_spectrum.png";
    private String overlayPath;
    private int barWidth = 2;
    private GLColor barColor = GLColor.BLACK;
    private int overlayOffset = -2;
    private float level = 0.0F;
    /**
     * The same Size object is returned on every cached call, and measure raises its height in
     * place.
     */
    private Size cachedSize;

    public SignalGauge() {
    }

    @Override
    public final Size measure(Size available, Canvas canvas) {
        if (this.cachedSize != null && !this.needsRedraw) {
            return this.cachedSize;
        }
        Size backgroundSize = TextureCache.getSize(this.backgroundPath);
        this.cachedSize = new Size(backgroundSize.width, backgroundSize.height);
        Size overlaySize;
        // Only the height grows to fit the overlay text; the width stays at the background width.
        if (this.overlayPath != null && (overlaySize = Canvas.measureText(this.overlayPath)).height > this.cachedSize.height) {
            this.cachedSize.height = overlaySize.height;
        }

        return this.cachedSize;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.visible) {
            return;
        }
        if (this.needsRedraw) {
            this.layout(canvas);
        }

        canvas.setColor(GLColor.WHITE);
        Size backgroundSize = TextureCache.getSize(this.backgroundPath);
        canvas.drawImage(this.backgroundPath, this.bounds.left, this.bounds.getCenteredTop(backgroundSize.height));
        // A level of exactly 1 draws the whole spectrum image; a level of 0 or below draws none.
        if (this.level == 1.0F) {
            canvas.drawImage(this.spectrumPath, this.bounds.left, this.bounds.getCenteredTop(backgroundSize.height));
        } else if (this.level > 0.0F) {
            // only the filled part of the spectrum is drawn
            int filledWidth = (int) ((float) backgroundSize.width * this.level);
            // Example: a 120-pixel background at level 0.4 gives 48, and that same 48 is passed as
            // both the drawn width and the width read from the image at 0,0.
            canvas.drawImage(this.spectrumPath, this.bounds.left, this.bounds.getCenteredTop(backgroundSize.height), filledWidth, backgroundSize.height, 0.0F, 0.0F, filledWidth, backgroundSize.height);
        }

        if (this.overlayPath != null) {
            canvas.setColor(this.barColor);
            canvas.setTextStyle(this.barWidth);
            Size overlaySize = Canvas.measureText(this.overlayPath);
            Bounds gaugeBounds;
            (gaugeBounds = new Bounds(this.bounds)).width = backgroundSize.width;
            // The overlay is centred over the background's width, not the full bounds (but starts no
            // further left than the gauge), and shifted overlayOffset pixels vertically.
            canvas.drawText(this.overlayPath, Math.max(gaugeBounds.left, gaugeBounds.getCenteredLeft(overlaySize.width)), gaugeBounds.top + this.overlayOffset);
            // The colour is reset to white after the overlay is drawn.
            canvas.setColor(GLColor.WHITE);
        }

    }

    @Override
    public final void layout(Canvas canvas) {
        // Recomputes the cached size when it is missing or stale, before the inherited layout
        // runs.
        if (this.cachedSize == null || this.needsRedraw) {
            this.measure((Size) null, canvas);
        }

        super.layout(canvas);
    }

    public final void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
        // Setting needsRedraw makes the next measure account for the new text height.
        this.needsRedraw = true;
    }

    public final void setLevel(float level) {
        this.level = level;
    }

    public final void useAirmaxSpectrum() {
        this.spectrumPath = "artwork/airmax_spectrum.png";
    }

    public final void useGreenSpectrum() {
        this.spectrumPath = "artwork/green_gauge.png";
    }

    public final void setOverlayOffset(int overlayOffset) {
        this.overlayOffset = overlayOffset;
    }

    public final void setBarColor(GLColor barColor) {
        this.barColor = barColor;
    }

    public final void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }
}
