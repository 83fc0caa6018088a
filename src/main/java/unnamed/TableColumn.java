package unnamed;

/**
 * One column of a TreeList: the property it shows (field), its header title and width, how it
 * sorts, and how its cells are formatted, painted and edited.
 */
public class TableColumn
{
	public String field;
	public String title;
	public int width;
	/** Left edge and position, set by the list when it lays its columns out. */
	public int x;
	public int index;

	public boolean sorted;
	public boolean ascending = true;
	public boolean sortable;
	public boolean resizable;
	public boolean stretchable;
	public boolean numeric;
	public boolean visible = true;
	public boolean alwaysVisible;

	/** The column draws the tree: indent and expand icons before the cell. */
	public boolean tree;
	public boolean showRoot = true;
	public boolean hasIcon;
	public boolean bold;

	public Formatter formatter;
	public ColumnEditor renderer;
	/** The view item the column was built from. */
	public Object userObject;

	public TableColumn(String field, String title, int width)
	{
		this.field = field;
		this.title = title;
		this.width = width;
	}

	public TableColumn(String field, String title, int width, Formatter formatter)
	{
		this(field, title, width);
		this.formatter = formatter;
	}

	public final TableColumn selfSortable()
	{
		this.sortable = true;
		return this;
	}
}
