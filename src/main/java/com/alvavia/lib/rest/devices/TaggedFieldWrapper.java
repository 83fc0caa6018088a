package com.alvavia.lib.rest.devices;

import com.alvavia.ac.statstracker.TaggedField;

/**
 * A stored statistics field under its REST metric name; subclasses convert the stored values.
 */
public class TaggedFieldWrapper
{
    protected TaggedField taggedField;
    private String restKey;

    public TaggedFieldWrapper(TaggedField taggedField, String restKey)
    {
        this.taggedField = taggedField;
        this.restKey = restKey;
    }

    public TaggedField getTaggedField()
    {
        return taggedField;
    }

    public String getMetricName()
    {
        return restKey;
    }

    public float convertValue(float src)
    {
        return src;
    }
}
