package unnamed;

/**
 * Marks migration step 4: stored alert nodes are removed and users get a bcrypt hash column
 * (ServerMigration runs it).
 */
public final class AlertCleanupMigration {
}
