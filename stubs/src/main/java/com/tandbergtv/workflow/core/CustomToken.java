/*
 * Stand-in for the workflow platform's token: a plain jBPM token that tells the node it is in.
 */
package com.tandbergtv.workflow.core;

import org.jbpm.graph.def.Node;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;

public class CustomToken extends Token {

    private static final long serialVersionUID = 1L;

    public CustomToken(ProcessInstance processInstance) {
        super(processInstance);
    }

    /**
     * @return the node this token is in
     */
    public Node getCurrentNode() {
        return getNode();
    }
}
