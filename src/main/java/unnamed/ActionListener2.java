package unnamed;

public interface ActionListener2 {
	void onAction(ActionEvent2 event);
}
