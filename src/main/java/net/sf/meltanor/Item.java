package net.sf.meltanor;

import java.net.URL;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

/**
 * article of a feed
 */
public class Item implements ItemI
{
    /**
     * feed the article was created in
     */
    private final FeedI origin;
    /**
     * time the article was published
     */
    private Date creationTime;
    /**
     * title of article
     */
    private String title;
    /**
     * body of article
     */
    private String description;
    /**
     * link to related article
     */
    private URL link;

    /**
     * create an article of the given feed
     *
     * @param origin
     *          feed the article is created in
     */
    public Item(FeedI origin)
    {
        // The origin is fixed at construction, and equality and hashCode deliberately leave it
        // out.
        this.origin = origin;
    }

    public FeedI getOrigin()
    {
        return origin;
    }

    public Date getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(Date creationTime)
    {
        this.creationTime = creationTime;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public URL getLink()
    {
        return link;
    }

    public void setLink(URL link)
    {
        this.link = link;
    }

    /**
     * equality check by content: undated articles get a new time on every
     * load and copies belong to other feeds, so neither time nor origin counts
     *
     * @param o
     *          object
     *
     * @return true if object is an article with same title and link
     */
    public boolean equals(Object o)
    {
        if (o instanceof ItemI)
        {
            ItemI other = (ItemI)o;
            // ObjectUtils.equals treats two nulls as equal, so two articles with neither title nor
            // link are equal.
            return ObjectUtils.equals(title, other.getTitle())
                && ObjectUtils.equals(linkText(link), linkText(other.getLink()));
        }
        return false;
    }

    public int hashCode()
    {
        // Uses the same two fields as equals, so equal articles hash alike; a null title or link
        // contributes 0.
        return ObjectUtils.hashCode(title) * 31 + ObjectUtils.hashCode(linkText(link));
    }

    /**
     * links are compared by text, as URL.equals resolves host names
     */
    private static String linkText(URL url)
    {
        // A missing link stays null and so matches only another missing link.
        return url != null ? url.toExternalForm() : null;
    }
}
