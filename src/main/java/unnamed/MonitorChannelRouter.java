package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.MonitoredField;
import com.alvavia.ac.statstracker.TaggedField;

import java.util.Collection;

/**
 * Sends each field value to every stats set of the device that is currently started.
 */
public final class MonitorChannelRouter
extends DeviceDataHandler {
   private StatsDataProvider mapper;
   private Collection<FieldStatsSet> channels;

   public MonitorChannelRouter(AbstractServerModel model, StatsDataProvider provider) {
      super(model);
      this.mapper = provider;
   }

   @Override
   public final boolean shouldReportAll(int interval) {
      // With --disableStatistics the values are still taken, but no stats set records them.
      return !AirControlServer.statisticsDisabled;
   }

   @Override
   public final void onDeviceStart(int deviceId, Device device) {
      // Must run before onFieldValue, which goes through these sets.
      this.channels = this.mapper.getStats(deviceId, device.getId());
   }

   @Override
   public final void onFieldValue(ByteBuffer2 input, int current, DeviceProperty property) {
      FieldStats channel;
      SampleListener listener;
      MonitoredField field = property.field;
      int reportingRate = field.reportingInterval;
      int samplingRate = field.samplingInterval;
      TaggedField tag = field.tagged;
      int fieldId = tag.id;
      // The value is read once and shared by all sets.
      int value = property.readValue(input);
      for (FieldStatsSet channelGroup : this.channels) {
         // Each created field has to implement SampleListener, or the cast fails.
         listener = (SampleListener)(channel = channelGroup.getOrCreateField(fieldId));
         listener.onSample(current, samplingRate, reportingRate, property, value);
      }
   }
}
