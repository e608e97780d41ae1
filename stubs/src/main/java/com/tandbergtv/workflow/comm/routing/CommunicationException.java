/*
 * Stand-in for the workflow platform's error of a failed message exchange.
 */
package com.tandbergtv.workflow.comm.routing;

public class CommunicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
