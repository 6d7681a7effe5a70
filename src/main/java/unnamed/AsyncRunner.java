/*
 * Runnable that, when run, hands the CleanupSource.get() result to Cleanup.clean.
 */
package unnamed;

public final class AsyncRunner
  implements Runnable
{
  @Override
  public void run()
  {
    Cleanup.clean(CleanupSource.get());
  }
}
