package unnamed;

/**
 * Marks migration step 3: task logs get a foreign key to their task node (ServerMigration runs it).
 */
public final class TaskForeignKeyMigration {
}
