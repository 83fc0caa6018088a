/*
 * Tree listener carrying one int: after each event it removes from the tree the node that getNode
 * returns for that int, and it saves and loads the int in binary form.
 */
package unnamed;

public class IntSetting extends TreeListener {
    public int value;

    public IntSetting() {
    }

    public IntSetting(int value) {
        this.value = value;
    }

    @Override
    public final void beforeEvent(NodeTree node) {
    }

    @Override
    public final void afterEvent(NodeTree node) {
        node.removeNode(node.getNode(this.value));
    }

    @Override
    public void saveAsBinary(BinarySerializer stream) {
        stream.writeInt(this.value, 1);
    }

    @Override
    public void loadFromBinary(BinarySerializer stream) {
        this.value = stream.readInt(1);
    }
}
