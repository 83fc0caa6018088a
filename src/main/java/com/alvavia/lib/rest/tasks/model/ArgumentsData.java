package com.alvavia.lib.rest.tasks.model;

import com.alvavia.lib.rest.DataObject;

/**
 * The "args" of a new job; ArgumentsDataDeserializer picks the subclass.
 */
public abstract class ArgumentsData implements DataObject
{
}
