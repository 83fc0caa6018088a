package com.alvavia.lib.rest.login;

import com.alvavia.lib.rest.DataObject;

class LoginData implements DataObject
{
    private int user_id;

    LoginData(int userId)
    {
        user_id = userId;
    }
}
