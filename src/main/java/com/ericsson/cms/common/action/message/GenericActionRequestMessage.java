package com.ericsson.cms.common.action.message;

import com.tandbergtv.workflow.message.WorkflowMessage;

import org.jbpm.graph.exe.ExecutionContext;

/**
 * Request message sent to the workflow adaptor on behalf of an action handler; it carries the
 * message UID and the id of the process instance that sends it.
 */
public class GenericActionRequestMessage extends WorkflowMessage {

    public static final String PROCESS_INSTANCE_ID = "processInstanceId";

    public static final String TITLE_ID = "titleId";

    public GenericActionRequestMessage(ExecutionContext context, MessageIDConstants msgUID) {
        super(MessageType.request, msgUID.toString());
        // Set here so every subclass request carries the id of the sending process instance
        // without adding it itself.
        putValue(PROCESS_INSTANCE_ID, context.getProcessInstance().getId());
    }

    /**
     * Adds a request parameter.
     */
    public void putValue(String name, Object value) {
        setParameterValue(name, value);
    }

    public void setTitleId(String titleId) {
        // Same parameter name the adaptor reads as the title id.
        putValue(TITLE_ID, titleId);
    }
}
