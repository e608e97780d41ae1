/*
 * Stand-in for the workflow platform's resource group: a named set of resources.
 */
package com.tandbergtv.workflow.resourcemanager.entities;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResourceGroup {

    private final String name;

    private final Set<Resource> resources = new LinkedHashSet<Resource>();

    public ResourceGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the resources in the order they were added
     */
    public Set<Resource> getResources() {
        return resources;
    }
}
