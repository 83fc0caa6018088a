/*
 * Base type for one chart series. It keeps the data source, color, line width, label, tag,
 * visibility and z order that subclasses use, while subclasses supply updating, drawing, counting
 * and hit testing. setLabel returns this so calls can be chained.
 */
package unnamed;

/**
 * Represents abstract chart data series renderer.
 */
public abstract class ChartElement {
    
	protected ChartPanel listener;
	protected GLColor color;
    protected ChartDataSource dataSource;
    protected int lineWidth;
    private ChartColumn parentRenderer;
    protected boolean hidden;
    private String label;
    private Object tag;
    protected int zOrder;
    
    public ChartElement(ChartDataSource dataSource, ChartColumn legendColumn, ChartColumn chartColumn, GLColor color) {
    	super();
    	// White is only the starting value. The color argument replaces it below, even when that
    	// argument is null.
    	this.color = GLColor.WHITE;
    	this.lineWidth = 1;
    	this.label = "";
        this.dataSource = dataSource;
        this.parentRenderer = chartColumn;
        this.color = color;
    }
    
    public abstract void update();
    
    public abstract void draw(Canvas g1);
    
    public abstract int getCount();
    
    public abstract ElementBounds hitTest(int x, int y, int maxDistance);

    public final String getLabel() {
        return label;
    }

    public final ChartElement setLabel(String label) {
        this.label = label;
        return this;
    }

    public final ChartColumn getParent() {
        return parentRenderer;
    }
    
    public final void setListener(ChartPanel listener) {
		this.listener = listener;
	}
    
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public final Object getTag() {
        return tag;
    }
    
    public final void setTag(Object tag) {
        this.tag = tag;
    }
    
    public final void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

}
