/*
 * Sends a check request keyed by the root token id of the process instance and copies the reply
 * into context variables. A nack reply raises a RuntimeException with the remote error message. On
 * success, the createUA and updateUA flags, the UA package asset id and the child title list are
 * always written, while the UA title id is written only when the reply supplies one. Later steps
 * in the process read these variables by the constant names defined here.
 */
package com.ericsson.cms.action;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.ericsson.cms.action.client.routing.IActionRouter;
import com.ericsson.cms.common.action.message.GenericActionRequestMessage;
import com.ericsson.cms.common.action.message.UATitleAssociationCheckerWFSMessage;
import com.tandbergtv.workflow.message.WorkflowMessage;

import java.util.List;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Asks whether a UA title has to be created or updated and stores the returned
 * flags, the UA package asset id, the UA title id and the child title list in
 * the context variables.
 */
public class UATitleAssociationChecker implements ActionHandler {
	private static final long serialVersionUID = -5276845659051691322L;
    
    private static final String CHILD_TITLE_LIST = "childTitleList";
    private static final String CREATE_UA = "createUA";
    private static final String UPDATE_UA = "updateUA";
    private static final String UA_PACKAGE_ASSET_ID = "uaPackageAssetId";
    private static final String UA_TITLE_ID = "uaTitleId";
    
    @Override
    public void execute(ExecutionContext context) throws Exception {
        // The root token id identifies this process instance's main path of execution and is sent
        // as the requestKey parameter.
        long requestKey = context.getProcessInstance().getRootToken().getId();
        GenericActionRequestMessage request = new UATitleAssociationCheckerWFSMessage(context);
        request.putValue("requestKey", Long.valueOf(requestKey));
        
        
        IActionRouter router = new ActionRouterImpl();
        
        
        WorkflowMessage responseMsg = router.send(request);
        if (WorkflowMessage.MessageType.nack == responseMsg.getType()) {
            throw new RuntimeException("Fail to create or update UA title, error: " + responseMsg.getParameterValue("error-message"));
        }
        else {
            //set create/update UA package flag values to context var
            Boolean createUA = Boolean.valueOf((String)responseMsg.getParameterValue(CREATE_UA));
            // Boolean.valueOf returns false for a missing parameter or any text other than "true"
            // in any case, so both flags end up as non-null Booleans.
            Boolean updateUA = Boolean.valueOf((String)responseMsg.getParameterValue(UPDATE_UA));
            String uaPackageAssetId = (String)responseMsg.getParameterValue(UA_PACKAGE_ASSET_ID);
            String uaTitleId = (String)responseMsg.getParameterValue(UA_TITLE_ID);
            // Only the cast to List is checked at run time; the String element type is not, so a
            // wrong element type fails later where the list is read.
            @SuppressWarnings ("unchecked")
            List<String> titleList = (List<String>)responseMsg.getParameterValue(CHILD_TITLE_LIST);
            
            // These four variables are set even when the reply value is null, replacing whatever
            // an earlier run stored.
            context.getContextInstance().setVariable(CREATE_UA, createUA);
            context.getContextInstance().setVariable(UPDATE_UA, updateUA);
            context.getContextInstance().setVariable(UA_PACKAGE_ASSET_ID, uaPackageAssetId);
            context.getContextInstance().setVariable(CHILD_TITLE_LIST, titleList);
            
            // A missing uaTitleId leaves any existing context value in place instead of clearing
            // it.
            if (uaTitleId != null) {
                context.getContextInstance().setVariable(UA_TITLE_ID, uaTitleId);
            }
        }    
    }
}
