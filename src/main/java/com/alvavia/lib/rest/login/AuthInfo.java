package com.alvavia.lib.rest.login;

/**
 * Body of POST /login.
 */
class AuthInfo
{
    String username;
    String password;
    Boolean eulaAccepted;
}
