/*
 * Runs an address search for the owner dialog and shows the results, refusing empty input.
 */
package unnamed;

final class SearchListener implements ActionListener2 {
	private RelocateDialog owner;

	SearchListener(RelocateDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public final void onAction(ActionEvent2 e) {
		RelocateDialog owner2;
		if ((owner2 = this.owner).searchField.isEmpty())
			Dialog.showErrorMessageWithCallback("Please enter search address", owner2, new SearchErrorCallback(owner2));
		else {
			try {
				// The search runs synchronously in the action handler. Any failure is printed and
				// reported, leaving the previous results and the static cache unchanged.
				owner2.results = new NominatimGeocoder().search(owner2.searchField.getText());
				owner2.buildResultsView();
				owner2.invalidate();

				// The static cache is updated only after a successful search and rebuild.
				RelocateDialog.lastSearchText = owner2.searchField.getText();
				RelocateDialog.lastResults = owner2.results;
			} catch (Throwable t) {
				t.printStackTrace();
				Dialog.showErrorMessage("Error accessing location-search service: " + t.toString(), owner2);
			}
		}
	}
}
