/*
 * Holds one authorized key: its parsed fields, the account property it came from, and the row
 * widgets that the keys dialog creates for it.
 */
package unnamed;

public final class SshKey {
    public String status;
    public String type;
    public String keyData;
    public String comment;
    public String name;
    public AgrProperty account;
    public CheckBox enabledBox;
    public TextField commentField;

    // stored as status|type|comment|keyData
    public final String toLine() {
        return this.status + "|" + this.type + "|" + this.comment + "|" + this.keyData;
    }
}
