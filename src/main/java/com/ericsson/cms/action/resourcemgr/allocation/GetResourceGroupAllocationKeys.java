/*
 * Acts as a jBPM action that collects the allocation keys of every resource in one named resource
 * group and stores them as a list in a process variable. The process definition configures two
 * properties, and both hold variable names rather than values: resourceGrpName names the variable
 * that holds the group name, and allocationKeyList names the variable that receives the result.
 * execute looks up all groups through ResourceManagement and matches the group by name. It then
 * builds the keys with the inherited generateAllocationKey and always writes a list, which may be
 * empty.
 */
package com.ericsson.cms.action.resourcemgr.allocation;

import com.ericsson.cms.prepack.ejbservices.EjbServicesProvider;
import com.tandbergtv.workflow.resourcemanager.ResourceManagement;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.entities.ResourceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

public class GetResourceGroupAllocationKeys extends AllocationKeyService
		implements ActionHandler {

	private static Logger logger = Logger
			.getLogger(GetResourceGroupAllocationKeys.class);

	private String resourceGrpName;

	private String allocationKeyList;
	
	
	public String getResourceGrpName() {
		return resourceGrpName;
	}

	public void setResourceGrpName(String resourceGrpName) {
		this.resourceGrpName = resourceGrpName;
	}

	public String getAllocationKeyList() {
		return allocationKeyList;
	}

	public void setAllocationKeyList(String allocationKeyList) {
		this.allocationKeyList = allocationKeyList;
	}

	/**
	 * Method called on events defined in process definition.
	 * 
	 * @param context
	 *            Execution context
	 * @throws Exception
	 *             propagated from the body of this method
	 */
	public void execute(ExecutionContext context) throws Exception {
		// resourceGrpName is the name of a process variable; the group name is that variable's
		// value, and it is null if either is unset.
		String groupName = getVariableValue(context, this.getResourceGrpName(),
				String.class);
		
		List<String> allocationKeys = new ArrayList<String>();
		ResourceManagement rm = EjbServicesProvider.getResourceManagement();
		List<ResourceGroup> groups = rm.getAllResourceGroups();
		if(groups != null && !groups.isEmpty()){
			Set<Resource> resources = null;
			// The loop never breaks, so when several groups share the name, the resources of the
			// last one win; if none match, resources stays null.
			for(ResourceGroup group : groups){
				if(group.getName().equals(groupName)){
					resources = group.getResources();
				}
			}
			
			if(resources != null && !resources.isEmpty()){
				for(Resource res : resources){
					String allocationKey = generateAllocationKey(res);
					
					// Null and empty keys are dropped, and the contains check keeps only the first
					// occurrence of each key, in iteration order.
					if(allocationKey != null && !allocationKey.isEmpty() && !allocationKeys.contains(allocationKey)){
						allocationKeys.add(allocationKey);
					}
				}
			}
			
			// The list is written even when empty, so later nodes find a list rather than an unset
			// variable.
			this.setAllocationKeyList(context, allocationKeys);
		}else{
			logger.warn("no resource group find in CMS!");
			this.setAllocationKeyList(context, allocationKeys);
		}
	}
	
	private <T> T getVariableValue(ExecutionContext context, String varName, Class<T> objectType) {

		Object value = null;

        if(varName == null || varName.isEmpty()) {

            return null;
        }

        value = context.getVariable(varName);

        if(value != null) {

            // This throws ClassCastException if the variable holds a value of another type.
            return objectType.cast(value);
        }

        return null;
	}
	
	private void setAllocationKeyList(ExecutionContext context, List<String> keys) {
		// The target variable name comes from the configured allocationKeyList property, not from
		// a fixed name.
		context.setVariable(this.getAllocationKeyList(), keys);
	}
}
