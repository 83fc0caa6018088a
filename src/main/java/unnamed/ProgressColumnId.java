/*
 * Progress cell painter that reads the "progress" property of each row.
 */
package unnamed;

public final class ProgressColumnId extends ProgressCellPainter {
	protected ProgressColumnId(FirmwareUpdateEditor owner) { }

	@Override
	public final String getPropertyName() {
		return "progress";
	}
}
