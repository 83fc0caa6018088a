package com.alvavia.lib.rest;

/**
 * JSON body of an error answer: {"error": {"message": ..., "key": ...}}.
 */
public class Error implements DataObject
{
    public ErrorDetails error;

    public Error(String message, String key)
    {
        error = new ErrorDetails(message, key);
    }

    public static class ErrorDetails implements DataObject
    {
        public String message;
        public String key;

        public ErrorDetails(String message, String key)
        {
            this.message = message;
            this.key = key;
        }
    }
}
