package unnamed;

/**
 * Receives one sampled field value with its time and intervals.
 */
public interface SampleListener {
   public void onSample(int time, int samplingInterval, int reportingInterval, DeviceProperty property, int value);
}
