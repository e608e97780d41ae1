/*
 * Stand-in for the workflow platform's transport message.
 */
package com.tandbergtv.workflow.message;

public interface IMessage {

    StringPayload getPayload();
}
