/*
 * Runs the server side of a speed test, starting a server command on the given port through a
 * device command session, or through a Pinger when the node is not a device. Output lines and
 * results are ignored here, and containsItem answers by looking keys up in the items map.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.tasks.SpeedTask;
import com.alvavia.ac.model.tasks.SpeedTask.StItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpeedServerItem extends SpeedWatcher
{
   private Map<String, SpeedTask.StItem> items = new HashMap();

   public SpeedServerItem(SpeedTask speedTask, int port, PlaceableNode node)
   {
      super(speedTask);
      this.port = port;
      this.node = node;
      String command = "iperf -s -fm -i 1 -p " + this.port;
      if (node.isDevice()) {
         CommandRunner session = new CommandRunner((Device) node, speedTask.getModel());
         this.channel = new ProcessChannel(session, command, "killall -9 iperf");
      } else {
         this.channel = new Pinger(command);
      }

   }

   @Override
   public final void onLines( List<String> lines, String source )
   {
   }

   @Override
   public final void addResult( String source, int rate, int time )
   {
   }

   @Override
   public final boolean containsItem( String key )
   {
      return this.items.containsKey(key);
   }

   @Override
   public final String getLabel()
   {
      return "SERVER";
   }
}
