package com.alvavia.lib.rest.tasks.model;

import java.util.ArrayList;
import java.util.List;

public class IPRangeArgumentsData extends ArgumentsData
{
    public List<Range> ranges = new ArrayList<Range>();

    public static class Range
    {
        public String start;
        public String end;
    }
}
