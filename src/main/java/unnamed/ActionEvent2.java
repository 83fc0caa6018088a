package unnamed;

public class ActionEvent2 {
	public Object source;
	/** Set for a secondary (right or middle button) activation. */
	public boolean secondary;

	public ActionEvent2() {
	}

	public ActionEvent2(Object source) {
		this.source = source;
	}

	public ActionEvent2(Object source, boolean secondary) {
		this.source = source;
		this.secondary = secondary;
	}
}
