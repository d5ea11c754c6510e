package net.sf.meltanor;

import java.io.Serializable;
import java.net.URL;

/**
 * interface of feed meta data
 *
 */
public interface FeedInfoI extends Serializable
{
    /**
     * obtain title of feed
     *
     * @return title text
     */
    String getTitle();

    /**
     * obtain site / permanent hyperlink of feed
     *
     * @return site / permanent hyperlink of feed
     */
    URL getSite();
}
