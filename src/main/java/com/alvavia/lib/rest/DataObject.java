package com.alvavia.lib.rest;

/**
 * Marker for the objects the REST layer serializes to JSON.
 */
public interface DataObject
{
}
