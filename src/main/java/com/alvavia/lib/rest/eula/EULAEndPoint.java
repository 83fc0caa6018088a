package com.alvavia.lib.rest.eula;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.lib.tree.Node;

import unnamed.AbstractServerModel;

public class EULAEndPoint
{
    /**
     * Records the server-wide EULA acceptance in the saved server settings.
     */
    public static void acceptEULA(boolean accepted, AbstractServerModel server)
    {
        ServerSettings settings = server.getServerSettings();
        settings.eulaAccepted = accepted;
        server.saveNode((Node) settings);
    }
}
