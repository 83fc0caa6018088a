/*
 * Supplies a text body and a title.
 */
package unnamed;

public interface TextSource {

	String getText();
	String getTitle();
}
