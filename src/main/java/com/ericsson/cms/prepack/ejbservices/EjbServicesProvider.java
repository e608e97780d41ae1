package com.ericsson.cms.prepack.ejbservices;

import com.tandbergtv.workflow.resourcemanager.ResourceManagement;

import java.util.ServiceLoader;

/**
 * Gives the action handlers the platform services they call.
 */
public final class EjbServicesProvider {

    private EjbServicesProvider() {
    }

    /**
     * @return the ResourceManagement service registered with the ServiceLoader
     */
    public static ResourceManagement getResourceManagement() {
        // Looks the service up again on every call and takes the first provider; with none
        // registered, next() throws NoSuchElementException.
        return ServiceLoader.load(ResourceManagement.class).iterator().next();
    }
}
