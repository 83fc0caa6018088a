/*
 * Writes a launcher's content to /tmp/system.cfg on the item's device through a CommandRunner,
 * then runs chmod on the file.
 */
package unnamed;

final class ConfigUploadRunner
  implements Runnable
{
  private ConfigUploadLauncher launcher;
  
  ConfigUploadRunner(ConfigUploadLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  @Override
  public final void run()
  {
    CommandRunner runner = new CommandRunner(this.launcher.item.device, this.launcher.task.model);
    try
    {
      runner.upload(this.launcher.content, "/tmp/system.cfg");
      runner.execute("chmod 777 /tmp/system.cfg", 20000);
    }
    finally
    {
      // close sits in finally so the connection is released even when the upload or the chmod
      // throws.
      runner.close();
    }
  }
}
