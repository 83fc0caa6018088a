/*
 * Supplies the storage pair. The data store is a DatabaseManager built on the given server, and
 * each meta store request returns a new NullHandle without using the session.
 */
package com.alvavia.ac.storage.jdbc.postgres;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.AirControlServer;
import unnamed.Application;
import unnamed.ClientSession;
import unnamed.DatabaseManager;
import unnamed.NullHandle;
import unnamed.ServiceLocator;

public class PostgresDbFactory implements StorageFactory
{

    @Override
    public final ServiceLocator createMetaStore(ClientSession session)
    {
        return new NullHandle();
    }

    @Override
    public final Application createDataStore(AirControlServer server)
    {
        return new DatabaseManager(server);
    }
}
