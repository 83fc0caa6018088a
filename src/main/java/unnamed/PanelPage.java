/*
 * Abstract base container for pages that gives each page a reference to a ControlPanel2.
 */
package unnamed;

public abstract class PanelPage extends Container2 
{
	protected ControlPanel2 panel;
}
