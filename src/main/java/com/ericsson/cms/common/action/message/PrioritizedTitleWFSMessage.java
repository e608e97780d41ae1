package com.ericsson.cms.common.action.message;

import org.jbpm.graph.exe.ExecutionContext;

/**
 * Request for the prioritized title and buy option.
 */
public class PrioritizedTitleWFSMessage extends GenericActionRequestMessage {

    public PrioritizedTitleWFSMessage(ExecutionContext context) {
        // Only the process instance id is set here; callers add the rest.
        super(context, MessageIDConstants.MSG_UID_PRIORITIZED_TITLE);
    }
}
