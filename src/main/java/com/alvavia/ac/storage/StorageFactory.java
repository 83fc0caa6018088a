package com.alvavia.ac.storage;

import unnamed.AirControlServer;
import unnamed.Application;
import unnamed.ClientSession;
import unnamed.ServiceLocator;

/**
 * Factory for various kind of storage
 * 
 */
public interface StorageFactory {

	/**
	 * Create a new meta store for the given session.
	 * 
	 * @param session connecting entity session
	 * @return the meta store
	 */
	ServiceLocator createMetaStore( ClientSession session );

	/**
	 * Create a new data store for the given server.
	 * 
	 * @param server the server
	 * @return the data store
	 */
	Application createDataStore( AirControlServer server );
	
}
