package com.ericsson.cms.common.action.message;

import org.jbpm.graph.exe.ExecutionContext;

/**
 * Request to check whether the UA title has to be created or updated.
 */
public class UATitleAssociationCheckerWFSMessage extends GenericActionRequestMessage {

    public UATitleAssociationCheckerWFSMessage(ExecutionContext context) {
        // Sets only the process instance id; request parameters are added afterwards through
        // putValue.
        super(context, MessageIDConstants.MSG_UID_UA_ASSOCIATION_TITLE_CHECKER);
    }
}
