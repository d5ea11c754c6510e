package net.sf.meltanor;

import java.util.Collection;

/**
 * category, used for aggregation feeds
 */
public interface ITreeNode
{
    /**
     * obtain id of category
     *
     * @return id of the category
     */
    String getId();

    /**
     * obtain fully qualified path
     *
     * @return path
     */
    String getFullPath();

    /**
     * obtain children
     *
     * @return children
     */
    Collection getChildren();
}
