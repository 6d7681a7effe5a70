/*
 * Command of the AppActiveList type with a fixed priority of 5 and no description; the context and
 * value go straight to BaseCommand.
 */
package unnamed;

import android.content.Context;

public class AppActiveCommand extends BaseCommand {
  public AppActiveCommand(Context context,int value) {
    super(context,value);
  }
  
  @Override
  public int getPriority() { return 5; }
  
  @Override
  public com.xiaomi.push.hq getCommandType() { return com.xiaomi.push.hq.AppActiveList; }
  
  @Override
  public String getDescription() { return null; }
}
