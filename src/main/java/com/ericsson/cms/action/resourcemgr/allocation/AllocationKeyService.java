package com.ericsson.cms.action.resourcemgr.allocation;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/**
 * Base of the action handlers that turn resources into allocation keys.
 */
public abstract class AllocationKeyService {

	private static final Logger logger = Logger.getLogger(AllocationKeyService.class);

	/**
	 * Returns the host of the resource's connection string, e.g. "enc-a.example" for
	 * "http://enc-a.example:8080/svc"; null when the resource has no connection string or it
	 * names no host.
	 */
	protected String generateAllocationKey(Resource resource) {
		String connectionString = resource.getConnectionString();
		if (connectionString == null) {
			return null;
		}
		try {
			// getHost gives null for a value without an authority, such as a bare name like
			// "enc-a", so such resources get no key.
			return new URI(connectionString).getHost();
		} catch (URISyntaxException e) {
			// Logged rather than thrown: the caller gets null, the same as for a resource without
			// a host.
			logger.warn("Invalid connection string of resource " + resource.getName() + ": " + connectionString);
			return null;
		}
	}
}
