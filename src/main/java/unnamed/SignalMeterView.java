/*
 * Drives a SignalGauge from one device property. Each draw reads the value named by the view's
 * property expression, turns it into a level between 0 and 1 plus an overlay text, and then lets
 * the gauge draw. Nothing is drawn while the property is null.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.viewitems.SingleDevPropView;

public final class SignalMeterView extends SignalGauge {
    private Device device;
    private SingleDevPropView view;

    public SignalMeterView(SingleDevPropView sdpv, Device device) {
        this.device = device;
        view = sdpv;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (device.getProperty(view.propExpression) == null) {
            return;
        }
        float stepLevel = 0.0F;
        if (view.propName.equals(DeviceMetaFields.signal.name) || view.propName.equals(DeviceMetaFields.chain0Signal.name) || view.propName.equals(DeviceMetaFields.chain1Signal.name)) {
            Integer val = (Integer)device.getProperty(view.propExpression);
            // -90 dBm maps to 0, -55 dBm to 1
            stepLevel = 1.0F - (-55 - val.intValue()) / 35.0F;
            // Clamped so that e.g. -40 dBm (level about 1.43) shows a full gauge and -95 dBm an
            // empty one.
            if (stepLevel < 0) {
                stepLevel = 0;
            } else if (stepLevel > 1) {
                stepLevel = 1;
            }

            // A reading of exactly 0 is displayed as -40 dBm, while its level is computed from 0
            // and clamps to 1.
            setOverlayPath((val.intValue() == 0 ? -40 : val.intValue()) + " dBm");
        } else if (view.propName.equals(DeviceMetaFields.amc.name) || view.propName.equals(DeviceMetaFields.amq.name) || view.propName.equals(DeviceMetaFields.airTime.name) || view.propName.equals(DeviceMetaFields.memUsage.name) || view.propName.equals(DeviceMetaFields.cpuUsage.name)) {
            // Of the percentage metrics, the three air metrics use the airmax spectrum, while
            // memory and CPU use the green one.
            if (view.propName.equals(DeviceMetaFields.amc.name) || view.propName.equals(DeviceMetaFields.amq.name) || view.propName.equals(DeviceMetaFields.airTime.name)) {
                useAirmaxSpectrum();
            } else {
                useGreenSpectrum();
            }
            Integer val = (Integer)device.getProperty(view.propExpression);
            // e.g. 45 becomes level 0.45; values outside 0 to 100 are clamped.
            stepLevel = val / 100.0F;
            if (stepLevel < 0) {
                stepLevel = 0;
            } else if (stepLevel > 1) {
                stepLevel = 1;
            }

            setOverlayPath(val + " %");
        }
        // For a property of any other name, the level stays 0 and no overlay text is set here.
        setLevel(stepLevel);
        super.draw(canvas);
    }

}
