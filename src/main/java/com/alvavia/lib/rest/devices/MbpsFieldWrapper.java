/*
 * Wraps a tagged field so its values are divided by the Mbps sub-unit divisor, or left unchanged
 * when that sub-unit is missing.
 */
package com.alvavia.lib.rest.devices;

import com.alvavia.ac.statstracker.TaggedField;

import unnamed.SubUnit;

public class MbpsFieldWrapper extends TaggedFieldWrapper {
    private float divisor = 1f;

    public MbpsFieldWrapper(TaggedField taggedField, String restKey)
    {
        super(taggedField, restKey);

        SubUnit subUnit = this.taggedField.units.findSubUnit("Mbps");
        if (subUnit != null) {
            divisor = subUnit.divisor;
        }
    }

    @Override
    public float convertValue(float src)
    {
        // No truncation here: 2500 with divisor 1000 gives 2.5.
        return (src / divisor);
    }
}
