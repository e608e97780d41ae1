/*
 * Stand-in for the workflow platform's node group: a jBPM super-state read from
 * <node-group name="..." resource-group-id="7"> that names the resource group its nodes run on.
 */
package com.tandbergtv.workflow.core;

import org.dom4j.Element;
import org.jbpm.graph.def.SuperState;
import org.jbpm.jpdl.xml.JpdlXmlReader;

public class NodeGroup extends SuperState implements ResourceGroupAware {

    private static final long serialVersionUID = 1L;

    private Long resourceGroupID;

    @Override
    public void read(Element element, JpdlXmlReader jpdlReader) {
        String groupId = element.attributeValue("resource-group-id");
        if (groupId != null) {
            resourceGroupID = Long.valueOf(groupId);
        }
        super.read(element, jpdlReader);
    }

    @Override
    public Long getResourceGroupID() {
        return resourceGroupID;
    }
}
