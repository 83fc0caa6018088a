/*
 * Contract for objects that take an integer state and can report whether they are on.
 */
package unnamed;

public interface StateHolder
{
	public void setState( int state );
	public boolean isOn();
}
