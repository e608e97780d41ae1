package com.ericsson.cms.action.client.routing;

/**
 * Thrown when a workflow message cannot be read from or written to XML.
 */
public class OperationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OperationException (String message)
    {
        super(message);
    }

    /**
     * Keeps the parser or transformer error as cause, so its stack trace is not lost.
     */
    public OperationException (String message, Throwable cause)
    {
        super(message, cause);
    }
}
