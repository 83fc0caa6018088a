package com.alvavia.lib.rest.users.model;

import com.alvavia.ac.model.nodes.Role;
import com.alvavia.lib.rest.DataObject;

public class RoleData implements DataObject
{
    public int id;
    public String name;
    public boolean can_manage_users;
    public boolean can_manage_server;

    RoleData(Role role)
    {
        // a user whose role is not resolved yet gets an empty role
        if (role != null) {
            id = role.id;
            name = role.name;
            can_manage_users = role.canManageUsers;
            can_manage_server = role.canManageServer;
        }
    }
}
