/*
 * Orders devices by the accumulated amount of a named TaggedProperty, which is its rate's total
 * plus its rate's last value.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;

import java.util.Comparator;

final class DevicePropertyComparator2 implements Comparator
{
    private String propName;

    public DevicePropertyComparator2( String propName )
    {
        this.propName = propName;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        Device firstDevice = (Device) first;
        Device secondDevice = (Device) second;
        TaggedProperty firstProp = (TaggedProperty) firstDevice.allProps.get(this.propName);
        TaggedProperty secondProp = (TaggedProperty) secondDevice.allProps.get(this.propName);
        // A device lacking the property sorts before one that has it, and two devices that both
        // lack it compare equal.
        if (firstProp == null)
        {
            if (secondProp != null)
            {
                return -1;
            }

            return 0;
        }
        else if (secondProp == null)
        {
            return 1;
        }
        else
        {
            // Example: a total of 100 with last value 20 gives 120; against 90 plus 40, which is
            // 130, compare returns -1.
            double firstTotal = firstProp.rate.total + firstProp.rate.getLastValue();
            double secondTotal = secondProp.rate.total + secondProp.rate.getLastValue();
            if (firstTotal > secondTotal)
            {
                return 1;
            }
            else if (firstTotal < secondTotal)
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
    }
}
