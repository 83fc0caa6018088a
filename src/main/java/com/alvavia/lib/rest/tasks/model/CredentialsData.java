package com.alvavia.lib.rest.tasks.model;

/**
 * Login to set on one device before its credentials are checked.
 */
public class CredentialsData
{
    public int id;
    public String username;
    public String password;
    public int port;
}
