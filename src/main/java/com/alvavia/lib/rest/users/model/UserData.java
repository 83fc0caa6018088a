/*
 * Converts between a User model and its REST form. The constructor copies the id as a decimal
 * string, the names, email and role, and turns the login and join timestamps into dates only when
 * they are positive. createUser builds a fresh User from the username, names and email and stamps
 * its creation time with the current clock.
 */
package com.alvavia.lib.rest.users.model;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.lib.rest.DataObject;

import java.util.Date;

import unnamed.Clock;

public class UserData implements DataObject
{
    public String id;

    public String username;
    public String password;

    public String first_name;
    public String last_name;
    public RoleData role;
    public String email;

    private Date last_login;
    private Date date_joined;

    public UserData(User user)
    {
        // The int id becomes its decimal text, so 42 becomes "42".
        this.id = Integer.valueOf(user.id).toString();
        this.username = user.name;
        this.first_name = user.firstName;
        this.last_name = user.lastName;
        this.email = user.email;
        // A value of zero or less means no recorded login, and last_login stays null.
        if (user.loggedInOn > 0)
        {
            this.last_login = Clock.toDate(user.loggedInOn);
        }

        if (user.createdOn > 0)
        {
            this.date_joined = Clock.toDate(user.createdOn);
        }

        this.role = new RoleData(user.role);
    }

    /**
     * Copies only username, names and email; password, role and id are not carried into the new
     * User.
     */
    public User createUser()
    {
        User user = new User();
        user.name = username;
        user.firstName = first_name;
        user.lastName = last_name;
        user.email = email;

        user.createdOn = Clock.now();

        return user;
    }
}
