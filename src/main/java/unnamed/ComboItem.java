package unnamed;

/**
 * One choice of a ComboBox: the label shown and the value it stands for.
 */
public final class ComboItem
{
	public String label;
	public Object value;

	public ComboItem(String label, Object value)
	{
		this.label = label;
		this.value = value;
	}
}
