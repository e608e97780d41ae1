/*
 * Stand-in for the workflow platform's resource manager service.
 */
package com.tandbergtv.workflow.resourcemanager;

import com.tandbergtv.workflow.resourcemanager.entities.ResourceGroup;

import java.util.List;

public interface ResourceManagement {

    List<ResourceGroup> getAllResourceGroups();

    ResourceGroup getResourceGroup(Long id);
}
