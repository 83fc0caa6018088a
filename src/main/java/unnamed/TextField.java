package unnamed;

/**
 * Single-line text input drawn on state artwork. It takes typed characters at the caret, edits
 * with Backspace, Delete, arrows, Home and End, and tells its change listeners after every edit.
 * A disabled field only shows its text, which makes it serve as a label too.
 */
public class TextField extends Component
{
	private String normalImage = "artwork/ubntnew_text_normal_9.png";
	private String focusedImage = "artwork/ubntnew_text_focused_9.png";
	private String activeImage = "artwork/ubntnew_text_active_9.png";

	protected int caretPosition;
	protected Range selection;

	private int alignment;
	private boolean secret;
	private boolean numeric;
	private String placeholder;

	public TextField()
	{
		this("");
	}

	public TextField(String text)
	{
		this.text = text;
	}

	public final String getText()
	{
		return text;
	}

	public final boolean isEmpty()
	{
		return text == null || text.trim().length() == 0;
	}

	public final void clear()
	{
		setText("");
		reset();
	}

	public final boolean isInteger()
	{
		try {
			getIntValue();
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public final int getIntValue()
	{
		return Integer.parseInt(text.trim());
	}

	public final boolean isFloat()
	{
		try {
			getDoubleValue();
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public final float getFloatValue()
	{
		return Float.parseFloat(text.trim());
	}

	public final double getDoubleValue()
	{
		return Double.parseDouble(text.trim());
	}

	/**
	 * A numeric field is valid only while it holds a whole number; any other field always is.
	 */
	public final boolean isValid()
	{
		return !numeric || isInteger();
	}

	public final boolean isEmail()
	{
		int at = text.indexOf('@');
		return at > 0 && text.indexOf('.', at) > at + 1 && !text.endsWith(".");
	}

	/**
	 * 0 left, 1 centered, 2 right; any other value draws the text from the left without the field
	 * artwork, as a plain label.
	 */
	public final TextField setAlignment(int alignment)
	{
		this.alignment = alignment;
		return this;
	}

	public final void setSecret(boolean secret)
	{
		this.secret = secret;
	}

	public final void setNumeric(boolean numeric)
	{
		this.numeric = numeric;
	}

	public final void setPlaceholder(String placeholder)
	{
		this.placeholder = placeholder;
	}

	public final void setNormalImage(String image)
	{
		this.normalImage = image;
	}

	public final void setFocusedImage(String image)
	{
		this.focusedImage = image;
	}

	public final void setActiveImage(String image)
	{
		this.activeImage = image;
	}

	public final String getCurrentImage()
	{
		if (disabled) return normalImage;
		return isFocused() ? focusedImage : (selection != null ? activeImage : normalImage);
	}

	public final void selectAll()
	{
		setSelection(0, text.length());
	}

	public final void setSelection(int start, int end)
	{
		selection = start < end ? new Range(start, end) : null;
		caretPosition = end;
		invalidate();
	}

	public final void notifyTextChanged()
	{
		fireChange(new ActionEvent2(this));
	}

	/**
	 * Puts the caret back at the start and drops the selection.
	 */
	protected void reset()
	{
		caretPosition = 0;
		selection = null;
		invalidate();
	}

	protected final Size measureContent(Canvas canvas)
	{
		canvas.setFontSize(fontSize);
		Size size = canvas.measureText(shown().length() == 0 ? "W" : shown());
		return alignment > 2 ? size : size.withPadding(ArtworkRegistry.getImage(normalImage).padding);
	}

	@Override
	public Size measure(Size available, Canvas canvas)
	{
		Size size = measureContent(canvas);
		if (lines != 0) size.width = Math.max(size.width, lines);
		if (gap != 0) size.width = gap;
		if (index != 0) size.height = index;
		return size;
	}

	@Override
	public void draw(Canvas canvas)
	{
		Bounds content = bounds;
		if (alignment <= 2) {
			canvas.setColor(GLColor.WHITE);
			canvas.drawImage(getCurrentImage(), bounds);
			content = ArtworkRegistry.getImage(normalImage).getInnerBounds(bounds);
		}
		canvas.setFontSize(fontSize);
		String shown = shown();
		int x = content.left;
		if (alignment == 1 || alignment == 2) {
			x += alignment * (content.width - canvas.textWidth(shown)) / 2;
		}
		int y = content.getCenteredTop(canvas.measureText("W").height);
		if (selection != null) {
			canvas.setColor(highlightColor);
			int from = x + canvas.textWidth(shown.substring(0, Math.min(selection.start, shown.length())));
			int to = x + canvas.textWidth(shown.substring(0, Math.min(selection.end, shown.length())));
			canvas.fillRect(new Bounds(from, y, to - from, content.height));
		}
		if (shown.length() == 0 && placeholder != null && !isFocused()) {
			canvas.setColor(GLColor.GRAY);
			canvas.drawText(placeholder, x, y);
		} else {
			canvas.setColor(disabled ? GLColor.GRAY : textColor);
			canvas.drawText(shown, x, y);
		}
		if (isFocused() && !disabled) {
			int cx = x + canvas.textWidth(shown.substring(0, Math.min(caretPosition, shown.length())));
			canvas.setColor(textColor);
			canvas.drawLine(cx, y, cx, y + canvas.measureText("W").height);
		}
	}

	private String shown()
	{
		String s = text == null ? "" : text;
		if (!secret) return s;
		char[] stars = new char[s.length()];
		java.util.Arrays.fill(stars, '*');
		return new String(stars);
	}

	@Override
	protected boolean handleEvent(BaseEvent event)
	{
		switch (event.eventType) {
		case 10:
			return !disabled && editKey((KeyboardEvent) event);
		case 12:
			KeyboardEvent typed = (KeyboardEvent) event;
			if (disabled || typed.ctrlDown || typed.altDown || !isTextChar(typed.keyChar)
					|| numeric && !isDigit(typed.keyChar)) {
				return false;
			}
			replace(String.valueOf(typed.keyChar));
			return true;
		case 20:
			select();
			caretPosition = text == null ? 0 : text.length();
			selection = null;
			requestRedraw();
			return true;
		}
		return false;
	}

	private boolean editKey(KeyboardEvent key)
	{
		String s = text == null ? "" : text;
		int caret = Math.min(caretPosition, s.length());
		switch (key.keyCode) {
		case 8:
			if (selection == null && caret > 0) selection = new Range(caret - 1, caret);
			if (selection != null) replace("");
			return true;
		case 127:
			if (selection == null && caret < s.length()) selection = new Range(caret, caret + 1);
			if (selection != null) replace("");
			return true;
		case 37:
			caretPosition = Math.max(0, caret - 1);
			break;
		case 39:
			caretPosition = Math.min(s.length(), caret + 1);
			break;
		case 36:
			caretPosition = 0;
			break;
		case 35:
			caretPosition = s.length();
			break;
		case 65:
			if (!key.ctrlDown) return false;
			selectAll();
			requestRedraw();
			return true;
		default:
			return false;
		}
		selection = null;
		invalidate();
		requestRedraw();
		return true;
	}

	/**
	 * Puts the string in place of the selection, or at the caret, then tells the listeners.
	 */
	private void replace(String insert)
	{
		String s = text == null ? "" : text;
		int start = Math.min(caretPosition, s.length());
		int end = start;
		if (selection != null) {
			start = selection.start;
			end = Math.min(selection.end, s.length());
		}
		text = s.substring(0, start) + insert + s.substring(end);
		caretPosition = start + insert.length();
		selection = null;
		invalidate();
		notifyTextChanged();
		requestRedraw();
	}
}
