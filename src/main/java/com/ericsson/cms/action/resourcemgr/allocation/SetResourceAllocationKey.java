/*
 * Acts as a jBPM action that chooses a resource for the node reached by the current node's default
 * transition and records that resource's allocation key per token. The three priority properties
 * name process variables that each hold a comma-separated list of resource names or connection
 * strings. execute reads these lists, finds the resource group of the next node (or of the nearest
 * enclosing NodeGroup), and tries the higher list first, then the middle, then the lower. A match
 * is stored under "_resource_host_" plus the token id. With no match, or when the next node is not
 * ResourceGroupAware, no variable is set.
 */
package com.ericsson.cms.action.resourcemgr.allocation;

import com.ericsson.cms.prepack.ejbservices.EjbServicesProvider;
import com.tandbergtv.workflow.core.CustomToken;
import com.tandbergtv.workflow.core.NodeGroup;
import com.tandbergtv.workflow.core.ResourceGroupAware;
import com.tandbergtv.workflow.resourcemanager.ResourceManagement;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.entities.ResourceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.SuperState;
import org.jbpm.graph.def.Transition;
import org.jbpm.graph.exe.ExecutionContext;

public class SetResourceAllocationKey extends AllocationKeyService implements
		ActionHandler {

	/**
	 * This holds the name of a process variable, not resource names; it is the list tried first.
	 */
	private String resourcesOfHigherPriority;

	private String resourcesOfMiddlePriority;

	private String resourcesOfLowerPriority;
	
	private static final Logger logger = Logger
			.getLogger(SetResourceAllocationKey.class);

	/**
	 * Method called on events defined in process definition.
	 * 
	 * @param context
	 *            Execution context
	 * @throws Exception
	 *             propagated from the body of this method
	 */
	@Override
	public void execute(ExecutionContext context) throws Exception {
		List<String> resourcesOfP1 = this.getVariable(context, this.resourcesOfHigherPriority);
		List<String> resourcesOfP2 = this.getVariable(context, this.resourcesOfMiddlePriority);
		List<String> resourcesOfP3 = this.getVariable(context, this.resourcesOfLowerPriority);
		
		//the allocated resource
		Resource allocateResource = null;
		
		// getLeavingTransition(null) yields the node's default transition; the token must be a
		// CustomToken or the cast fails.
		Transition defTransition = ((CustomToken) context.getToken())
				.getCurrentNode().getLeavingTransition(null);
		if (defTransition == null) {
			String errorMsg = "Fail to find default transition, the automatic task '"
					+ SetResourceAllocationKey.class.getSimpleName()
					+ "' should be extractly the first node before the next node/superstate.";
			logger.error(errorMsg);
			throw new RuntimeException(errorMsg);
		}
		
		Node nextNode = getCurrentNode(defTransition.getTo());
		logger.debug("Next node is: " + nextNode.getName());
		
		if(nextNode instanceof ResourceGroupAware){
			
			Long resourceGroupId = ((ResourceGroupAware)nextNode).getResourceGroupID();
			
			ResourceManagement rm = EjbServicesProvider.getResourceManagement();
			ResourceGroup resourceGrp = rm.getResourceGroup(resourceGroupId);

			logger.debug("Resource group: " + resourceGroupId + ", name: " + resourceGrp.getName());

			Set<Resource> resources = resourceGrp.getResources();
			// An empty group is a hard failure, whereas finding no matching resource only logs and
			// leaves the variable unset.
			if(resources == null || resources.isEmpty()){
				String warnMsg = "No resources are defined under resource group: " + resourceGrp.getName();
				logger.warn(warnMsg);
				
				throw new RuntimeException(warnMsg);
			}

			// The lists are tried in priority order; an empty list returns null at once, so
			// control falls through to the next one.
			allocateResource = this.getMatchedResource(resources, resourcesOfP1);
			if(allocateResource == null){
				allocateResource = this.getMatchedResource(resources, resourcesOfP2);
			}
			
			if(allocateResource == null){
				allocateResource = this.getMatchedResource(resources, resourcesOfP3);
			}
		}
		
		if(allocateResource != null){
			String allocationKey = generateAllocationKey(allocateResource);
			
	        logger.info("Allocated resource: " + allocateResource.getName() + ", resourceId: " 
	        		+ allocateResource.getId() + ", allocationKey: " + allocationKey
	        		+ ", connection string: " + allocateResource.getConnectionString());
	        
	        // The name is scoped by token, e.g. token 42 writes "_resource_host_42", so parallel
	        // tokens do not overwrite each other's choice.
	        String resourceHostVariable = "_resource_host_" + context.getToken().getId();
	        
	        context.setVariable(resourceHostVariable, allocationKey);
		}else{
			logger.debug("no resource matched, using default resource!");
		}
	}

	public String getResourcesOfHigherPriority() {
		return resourcesOfHigherPriority;
	}

	public void setResourcesOfHigherPriority(String resourcesOfHigherPriority) {
		this.resourcesOfHigherPriority = resourcesOfHigherPriority;
	}

	public String getResourcesOfMiddlePriority() {
		return resourcesOfMiddlePriority;
	}

	public void setResourcesOfMiddlePriority(String resourcesOfMiddlePriority) {
		this.resourcesOfMiddlePriority = resourcesOfMiddlePriority;
	}

	public String getResourcesOfLowerPriority() {
		return resourcesOfLowerPriority;
	}

	public void setResourcesOfLowerPriority(String resourcesOfLowerPriority) {
		this.resourcesOfLowerPriority = resourcesOfLowerPriority;
	}

	/**
	 * Climbs the superstate chain and returns the nearest ancestor that is a NodeGroup; if there
	 * is none, it returns the original node, not the topmost superstate.
	 */
	private Node getCurrentNode(Node node) {
		Node parent = node;
		// instanceof is false for null, so the loop ends at the top-level node.
		while (parent.getSuperState() instanceof SuperState) {
			parent = parent.getSuperState();

			if (parent instanceof NodeGroup) {
				return parent;
			}
		}

		return node;
	}

	private List<String> getVariable(ExecutionContext context, String variableName){
		List<String> values = new ArrayList<String>();
		
		if (variableName == null || variableName.isEmpty()) {
			return values;
		}
		
		// flow or task instance variable
		if (context.getVariable(variableName) != null) {
			// The value must be a String; any other type throws ClassCastException.
			String strValue = (String) context.getVariable(variableName);
			
			// The value is trimmed and then split on commas together with their surrounding
			// whitespace, e.g. " a , b,,c " gives a, b, "" and c, and the empty entry is dropped
			// below.
			String[] strs = strValue.trim().split("\\s*,\\s*");
			for(String str : strs){
				if(!str.isEmpty()){
					values.add(str);
				}
			}
		}

		return values;
	}
	
	/**
	 * The order of the preferred list decides: the first name that equals any resource's name or
	 * connection string wins. When several resources match one name, the Set's iteration order
	 * decides.
	 */
	private Resource getMatchedResource(Set<Resource> resources, List<String> preferredResources){
		Resource allocatedResource = null;
		
		if(preferredResources == null || preferredResources.isEmpty()){
			return allocatedResource;
		}
		
		for(String resName : preferredResources){
			for(Resource res : resources){
				if(resName.equals(res.getName())){
					allocatedResource = res;
					// This break leaves only the inner loop; the check below stops the outer loop
					// once a match is found.
					break;
				}else if(resName.equals(res.getConnectionString())){
					allocatedResource = res;
					break;
				}
			}
			
			if(allocatedResource != null){
				break;
			}
		}
		
		return allocatedResource;
	}
}
