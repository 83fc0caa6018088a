package com.alvavia.ac.storage.legacy;

import com.alvavia.ac.storage.StorageFactory;

import unnamed.Config;
import unnamed.Controller;
import unnamed.ServiceLocator;
import unnamed.Database;
import unnamed.DatabaseComponents;
import unnamed.AppServices;

public class LegacyDbFactory implements StorageFactory
{
    @Override
    public final ServiceLocator createMetaStore(Controller controller) {
        return new DatabaseComponents(controller);
    }

    @Override
    public final Database createDataStore(Config settings)
    {
        return new AppServices("lib/db", settings);
    }
}
