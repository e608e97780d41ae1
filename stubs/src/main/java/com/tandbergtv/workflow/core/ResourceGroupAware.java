/*
 * Stand-in for the workflow platform's mark of a node that runs on one resource group.
 */
package com.tandbergtv.workflow.core;

public interface ResourceGroupAware {

    Long getResourceGroupID();
}
