package net.sf.meltanor;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;

/**
 * article interface
 */
public interface ItemI extends Serializable
{
    /**
     * obtain feed that the item was created in
     *
     * @return feed that created item
     */
    FeedI getOrigin();

    /**
     * obtain title
     *
     * @return title text
     */
    String getTitle();

    /**
     * obtain content description
     *
     * @return content description
     */
    String getDescription();

    /**
     * obtain link to source
     *
     * @return source link
     */
    URL getLink();

    /**
     * obtain time item was created
     *
     * @return time item was created
     */
    Date getCreationTime();
}
