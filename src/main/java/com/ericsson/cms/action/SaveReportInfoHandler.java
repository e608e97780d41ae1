/*
 * Builds a save-report request for the current work order and title, sends it through the action
 * router and fails the process step when the reply is a nack. The root work order id comes from
 * the workorder_rootId context variable when it holds a non-empty value, and otherwise falls back
 * to the current process instance id, which is also sent separately as the final work order id.
 */
package com.ericsson.cms.action;

import com.ericsson.cms.action.client.routing.ActionRouterImpl;
import com.ericsson.cms.action.client.routing.IActionRouter;
import com.ericsson.cms.common.action.message.GenericActionRequestMessage;
import com.ericsson.cms.common.action.message.SaveReportWFSMessage;
import com.tandbergtv.cms.portal.util.transaction.Transactional;
import com.tandbergtv.workflow.message.WorkflowMessage;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;

/**
 * Sends a request to save the report record for the title of this work order.
 */
public class SaveReportInfoHandler implements ActionHandler {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(SaveReportInfoHandler.class);
    private static final String WORKORDER_ROOT_ID = "workorder_rootId";   
    
    @Override
    @Transactional
    public void execute(ExecutionContext context) throws Exception {
        // Resolved before the request is built so the fallback to the process instance id is
        // applied when no root id is set.
        String workorderId = getWorkOrderId(context);
        String titleId = (String)context.getVariable("titleId");
        
        // The current process instance id is always sent as finalWorkorderId, even when rootWOId
        // refers to a different work order.
        Long finalWorkorderId = context.getProcessInstance().getId();
        
        GenericActionRequestMessage request = new SaveReportWFSMessage(context);
        request.setTitleId(titleId);
        request.putValue("rootWOId", workorderId);
        request.putValue("finalWorkorderId", finalWorkorderId);
        
        IActionRouter router = new ActionRouterImpl();
        
        // Any communication failure surfaces as a CommunicationException from send and propagates
        // out of execute.
        WorkflowMessage responseMsg = router.send(request);
        // A nack reply is turned into a RuntimeException carrying the remote error-message
        // parameter, which halts this action.
        if (WorkflowMessage.MessageType.nack == responseMsg.getType())
            throw new RuntimeException("Fail to save report record, error: " + responseMsg.getParameterValue("error-message"));
    }
    
    private String getWorkOrderId(ExecutionContext context) {
        Long workOrderId = null;
        
        // Distinguishes a variable that was never defined (null) from one defined but left empty.
        boolean variableExist = context.getContextInstance().getVariable(WORKORDER_ROOT_ID) != null;
        
        String workOrderIdStr = "";
        if (variableExist) {
            workOrderIdStr = context.getContextInstance().getVariable(WORKORDER_ROOT_ID).toString();
            if (!workOrderIdStr.isEmpty()) {
                logger.debug(WORKORDER_ROOT_ID+" is set!");
                // Long.valueOf throws NumberFormatException when the variable holds non-numeric
                // text, and that failure escapes execute.
                workOrderId = Long.valueOf(workOrderIdStr);
            }
            else {
                logger.debug(WORKORDER_ROOT_ID+" is not set!");
                workOrderId = context.getProcessInstance().getId();
            }
        }
        else {
            logger.debug(WORKORDER_ROOT_ID+" is not defined!");
            workOrderId = context.getProcessInstance().getId();
        }
        
        logger.debug("WorkOrderId = "+workOrderId);
        
        // workOrderId is never null here because every branch assigns it, so the result is a
        // decimal string.
        return String.valueOf(workOrderId);
    }
}
