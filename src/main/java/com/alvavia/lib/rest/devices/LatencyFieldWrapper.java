/*
 * Wraps a tagged field so its values are divided by the ms sub-unit divisor and truncated,
 * defaulting to a divisor of 1.
 */
package com.alvavia.lib.rest.devices;

import com.alvavia.ac.statstracker.TaggedField;

import unnamed.SubUnit;

public class LatencyFieldWrapper extends TaggedFieldWrapper {
    private float divisor = 1f;

    public LatencyFieldWrapper(TaggedField taggedField, String restKey)
    {
        super(taggedField, restKey);

        SubUnit subUnit = this.taggedField.units.findSubUnit("ms");
        if (subUnit != null) {
            divisor = subUnit.divisor;
        }
    }

    @Override
    public float convertValue(float src)
    {
        // The int cast drops the fraction: 2500 with divisor 1000 gives 2.0.
        return (int)(src / divisor);
    }
}
