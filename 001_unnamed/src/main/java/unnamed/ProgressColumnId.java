package unnamed;

/**
 * Column id for the upload progress column.
 */
public final class ProgressColumnId extends ColumnIdBase {
	protected ProgressColumnId(FirmwareUpdateEditor owner) { }

	@Override
	public final String getId() {
		return "progress";
	}
}
