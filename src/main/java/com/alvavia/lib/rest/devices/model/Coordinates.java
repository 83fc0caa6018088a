package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.rest.DataObject;

/**
 * A device position; both null when the position is not of the kind asked for.
 */
public class Coordinates implements DataObject
{
    public Double lat;
    public Double lon;

    public Coordinates()
    {
    }

    public Coordinates(Device device)
    {
        EarthPoint p = device.getEarthPos();
        lat = (double) p.lat;
        lon = (double) p.lon;
    }
}
