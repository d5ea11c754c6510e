package net.sf.meltanor;

import java.util.List;

/**
 * interface of feed
 *
 */
public interface FeedI extends FeedInfoI
{
    /**
     * obtain all items within the feed
     *
     * @return list of ItemI
     */
    List getItems();

    /**
     * merge supplied feed with this feed
     *
     * @param feed
     *          feed to be merged
     *
     * @return list of items newly added to this feed
     */
    List merge(FeedI feed);
}
