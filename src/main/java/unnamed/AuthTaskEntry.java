/*
 * Empty subtype of TaskEntry; AuthTaskExecutor creates its entries with it.
 */
package unnamed;

final class AuthTaskEntry extends TaskEntry {
}
