/*
 * Stand-in for the workflow platform's text payload of a transport message.
 */
package com.tandbergtv.workflow.message;

public class StringPayload {

    private final String content;

    public StringPayload(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
