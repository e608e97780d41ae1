package com.ericsson.cms.common.action.message;

import org.jbpm.graph.exe.ExecutionContext;

/**
 * Request to save the report record of a work order.
 */
public class SaveReportWFSMessage extends GenericActionRequestMessage {

    public SaveReportWFSMessage(ExecutionContext context) {
        // Only the process instance id is set here; callers add the rest.
        super(context, MessageIDConstants.MSG_UID_SAVE_REPORT);
    }
}
