package net.sf.meltanor;

import org.apache.commons.lang.exception.NestableException;

/**
 * Exceptions generated indicating the involved resources hinder correct
 * function of the methods
 *
 */
public class FlockResourceException extends NestableException
{
    /**
     * Construct a FlockResourceException without detail text.
     */
    public FlockResourceException()
    {
        super();
    }

    /**
     * Construct a FlockResourceException with detail text.
     *
     * @param msg
     *          Detail text.
     */
    public FlockResourceException(String msg)
    {
        super(msg);
    }


    /**
     * Wrap another throwable into a
     * FlockResourceException with no detail text.
     *
     * @param nestedThrowable
     *          Exception nesting in this one.
     */
    public FlockResourceException(Throwable nestedThrowable)
    {
        // Wraps a lower-level failure, such as an IO or class-loading error, so callers catch a
        // single checked type.
        super(nestedThrowable);
    }

    /**
     * Wrap another throwable and supply a message.
     *
     * @param msg
     *          Detailed message.
     * @param nestedThrowable
     *          Exception nesting in this one.
     */
    public FlockResourceException
        (String msg
        ,Throwable nestedThrowable
        )
    {
        // Keeps both a readable message naming the resource and the underlying cause.
        super(msg, nestedThrowable);
    }

}
