/*
 * Supplies the storage objects for the file-based store: createMetaStore wraps a client session in
 * DatabaseComponents, and createDataStore opens AppServices on the lib/db directory.
 */
package com.alvavia.ac.storage.legacy;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.AirControlServer;
import unnamed.Application;
import unnamed.ClientSession;
import unnamed.ServiceLocator;
import unnamed.DatabaseComponents;
import unnamed.AppServices;

public class LegacyDbFactory implements StorageFactory
{
    @Override
    public final ServiceLocator createMetaStore(ClientSession session) {
        return new DatabaseComponents(session);
    }

    @Override
    public final Application createDataStore(AirControlServer settings)
    {
        // The path is relative, so it resolves against the working directory of the process.
        return new AppServices("lib/db", settings);
    }
}
