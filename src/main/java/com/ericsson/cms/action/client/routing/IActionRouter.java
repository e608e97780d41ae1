package com.ericsson.cms.action.client.routing;

import com.tandbergtv.workflow.comm.routing.CommunicationException;
import com.tandbergtv.workflow.message.WorkflowMessage;

/**
 * Sends a workflow message to the workflow adaptor and returns its response.
 */
public interface IActionRouter
{
    /**
     * Returns the adaptor's reply; a failed exchange throws CommunicationException instead.
     */
    WorkflowMessage send (WorkflowMessage wfsMsg) throws CommunicationException;
}
