package net.sf.meltanor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * feed holding a list of items
 */
public class Feed implements FeedI
{
    /**
     * title of feed
     */
    private String title = "New feed";
    /**
     * home site of feed
     */
    private URL site;
    /**
     * articles aggregated in feed
     */
    private List items = new ArrayList();

    /**
     * initialize
     */
    public Feed()
    {
    }

    public URL getSite()
    {
        return site;
    }

    public void setSite(URL site)
    {
        this.site = site;
    }

    /**
     * Returns the stored list itself, so an item added through it skips newItem and is never
     * passed this feed.
     */
    public List getItems()
    {
        return items;
    }

    /**
     * create a new article in the feed
     *
     * @param creationTime
     *          time the article was published
     *
     * @param title
     *          title of the article
     *
     * @param description
     *          body of the article
     *
     * @param link
     *          link to related article
     *
     * @return created item
     */
    public ItemI newItem(
         Date creationTime
        ,String title
        ,String description
        ,URL link
    )
    {
        // The new item is given this feed at construction, so every item created here has this
        // feed as its origin.
        Item item = new Item(this);

        item.setCreationTime(creationTime);
        item.setTitle(title);
        item.setDescription(description);
        item.setLink(link);

        items.add(item);

        return item;
    }

    /**
     * check if item might be part of the feed
     *
     * @param article
     *          article
     *
     * @return true if article is part of feed
     */
    protected boolean hasItem(ItemI article)
    {
        // Membership uses the item's equals, so a copy from another feed counts as present only if
        // Item.equals matches it.
        return items.contains(article);
    }

    /**
     * obtain title of feed
     *
     * @return title text
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * set title of feed
     *
     * @param title
     *          title text
     *
     * @throws IllegalArgumentException
     *          if title is null
     */
    public void setTitle(String title)
    {
        if (title == null)
        {
            throw new IllegalArgumentException("Title cannot be null");
        }
        this.title = title;
    }

    public List merge(FeedI feed)
    {
        // The other feed's title and site replace this feed's. A null title throws
        // IllegalArgumentException before any item is copied.
        setTitle(feed.getTitle());
        setSite(feed.getSite());

        List newItems = new ArrayList();
        Iterator i = feed.getItems().iterator();
        while (i.hasNext())
        {
            // Items of the other feed must be Item instances. Any other ItemI implementation
            // throws ClassCastException.
            Item a = (Item)i.next();
            if (!hasItem(a))
            {
                // The copy is made through newItem, so it belongs to this feed. It is both
                // appended here and returned, and the result holds only the added items.
                newItems.add(
                    newItem(
                        a.getCreationTime()
                        ,a.getTitle()
                        ,a.getDescription()
                        ,a.getLink()
                    )
                );
            }
        }

        return newItems;
    }
}
