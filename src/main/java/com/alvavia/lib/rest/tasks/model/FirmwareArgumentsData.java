package com.alvavia.lib.rest.tasks.model;

import java.util.Map;

public class FirmwareArgumentsData extends ArgumentsData
{
    /** device id to firmware file name */
    public Map<String, String> firmwareMap;
}
