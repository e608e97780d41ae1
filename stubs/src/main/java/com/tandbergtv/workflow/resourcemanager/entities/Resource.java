/*
 * Stand-in for the workflow platform's resource: a device of a resource group.
 */
package com.tandbergtv.workflow.resourcemanager.entities;

public class Resource {

    private final Long id;

    private final String name;

    private final String connectionString;

    public Resource(Long id, String name, String connectionString) {
        this.id = id;
        this.name = name;
        this.connectionString = connectionString;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getConnectionString() {
        return connectionString;
    }
}
