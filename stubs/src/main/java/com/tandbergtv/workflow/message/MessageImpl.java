/*
 * Stand-in for the workflow platform's transport message holding one payload.
 */
package com.tandbergtv.workflow.message;

public class MessageImpl implements IMessage {

    private final StringPayload payload;

    public MessageImpl(StringPayload payload) {
        this.payload = payload;
    }

    @Override
    public StringPayload getPayload() {
        return payload;
    }
}
