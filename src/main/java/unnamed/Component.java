/*
 * Base for interactive widgets, holding shared text colour, font size, padding, size, a disabled
 * flag, a listener and a style. Its chainable setters return the caller's own type through an
 * unchecked cast. handleClick handles keyboard navigation: Tab moves focus within the parent,
 * forwards or with shift backwards, and Enter fires the default button when one is set. Two
 * character tests classify single chars.
 */
package unnamed;

import java.awt.event.KeyEvent;

public abstract class Component extends Widget
{

    public static final GLColor highlightColor = new GLColor(0.2f, 0.2f, 1.0f);

    protected GLColor textColor = GLColor.BLACK;
    public int fontSize = 2;
    protected Insets2 padding = new Insets2(3, 2, 0, 2);
    protected Size size;

    protected boolean disabled;
    protected ComponentListener listener;

    public int gap;
    public int index;
    protected int lines;
    public String text;

    protected ItemCallback style;
    private Button2 defaultButton;

    public static boolean isDigit(char c)
    {
        // 48 is the code for '0', so exactly the ten ASCII digits pass.
        if ((c >= 48) && (c <= '9')) return true;
        return false;
    }

    /**
     * Accepts ASCII letters, space and the printable punctuation and digit ranges; for example
     * 'b', '5' and '~' pass, while '`', tab and any non-ASCII char fail.
     */
    public boolean isTextChar(char c)
    {
        if ((c >= 'a') && (c <= 'z')) return true;
        if ((c >= 'A') && (c <= 'Z')) return true;
        if ((c >= '!') && (c <= '@')) return true;
        if ((c >= '[') && (c < '`')) return true;
        if ((c >= '{') && (c <= '~')) return true;
        if (c == ' ') return true;
        return false;
    }

    public final Size getSize2()
    {
        return size;
    }

    /**
     * The generic return keeps the subclass type in chained calls; a mismatched target type throws
     * ClassCastException at the call site.
     */
    public final <T extends Component> T setSize(Size size)
    {
        this.size = size;
        return (T) this;
    }

    public final <T extends Component> T setDefaultSize(int width, int height){
        this.size = new Size(30, 20);
        return (T)this;
    }

    public final boolean isDisabled()
    {
        return disabled;
    }

    public final <T extends Component> T setDisabled(boolean disabled)
    {
        this.disabled = disabled;
        return (T) this;
    }
    public <T extends Component> T setColor(GLColor color){
        this.textColor = color;
        return (T) this;
    }

    public final void setListener(ComponentListener listener)
    {
        this.listener = listener;
    }

    public final <T extends Component> T setWidth(int gap)
    {
        this.gap = gap;
        return (T) this;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final void setHeight(int index)
    {
        this.index = index;
    }

    public final Component setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
        return this;
    }

    public final ItemCallback getStyle()
    {
        return style;
    }

    public boolean handleClick(BaseEvent hl)
    {
        // Only event type 10 is a KeyboardEvent here; any other type, or a key other than Tab or
        // Enter, returns false.
        if (hl.eventType == 10)
        {
            int key = ((KeyboardEvent) hl).keyCode;
            if (key == KeyEvent.VK_TAB) // focus traverse
            {
                boolean forward = !((KeyboardEvent) hl).shiftDown;
                moveFocus(getParent(), forward);
                return true;
            }
            // Enter acts only after setDefaultButton has supplied a button, and the event names
            // that button as its source, not this component.
            if (key == KeyEvent.VK_ENTER && defaultButton != null)
            {
                defaultButton.fireChange(new ActionEvent2(defaultButton));
                return true;
            }
        }
        return false;
    }

    /**
     * Enter on this component fires the given button.
     */
    public final void setDefaultButton(Button2 button)
    {
        this.defaultButton = button;
    }

    public final void setStyle(ItemCallback style)
    {
        this.style = style;
    }

    public final <T extends Component> T setMinWidth(int lines)
    {
        this.lines = lines;
        return (T) this;
    }

}
