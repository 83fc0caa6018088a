/*
 * Button action that selects the parenthesis node it was created for.
 */
package unnamed;

final class ParensClickListener2 implements ActionListener2 {
	private ParensNode parens;

	ParensClickListener2(final ParensNode parens) {
		this.parens = parens;
	}

	@Override
	public final void onAction(final ActionEvent2 e) {
		parens.activate2();
	}
}
