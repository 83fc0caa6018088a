package unnamed;

/**
 * Plain pair of a name and a float value, both public and mutable.
 */
final class NamedValue 
{
	public String name;
	public float value;
	
	public NamedValue(String name, float value)
	{
		this.name = name;
		this.value = value;
	}
}
