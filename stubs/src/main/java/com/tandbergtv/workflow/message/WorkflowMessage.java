/*
 * Stand-in for the workflow platform's message: a type, a message UID and ordered parameters.
 */
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowMessage {

    public enum MessageType {
        request, ack, nack
    }

    private final MessageType type;

    private final String messageUID;

    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    public WorkflowMessage(MessageType type, String messageUID) {
        this.type = type;
        this.messageUID = messageUID;
    }

    public MessageType getType() {
        return type;
    }

    public String getMessageUID() {
        return messageUID;
    }

    public Object getParameterValue(String name) {
        return parameters.get(name);
    }

    public void setParameterValue(String name, Object value) {
        parameters.put(name, value);
    }

    /**
     * @return the parameters in the order they were set
     */
    public Map<String, Object> getParameters() {
        return parameters;
    }
}
