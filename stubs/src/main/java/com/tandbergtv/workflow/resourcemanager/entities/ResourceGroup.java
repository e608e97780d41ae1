/*
 * Stand-in for the workflow platform's resource group: a named set of resources.
 */
package com.tandbergtv.workflow.resourcemanager.entities;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResourceGroup {

    private final Long id;

    private final String name;

    private final Set<Resource> resources = new LinkedHashSet<Resource>();

    public ResourceGroup(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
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
