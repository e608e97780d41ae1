package com.ericsson.cms.common.action.message;

import org.jbpm.graph.exe.ExecutionContext;

/**
 * Request to check the ME profile result.
 */
public class MEProfileResultCheckerWFSMessage extends GenericActionRequestMessage {

    public MEProfileResultCheckerWFSMessage(ExecutionContext context) {
        // Only the process instance id is set here; further parameters go through putValue.
        super(context, MessageIDConstants.MSG_UID_ME_PROFILE_RESULT_CHECKER);
    }
}
