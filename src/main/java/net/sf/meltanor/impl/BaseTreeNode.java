package net.sf.meltanor.impl;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import net.sf.meltanor.ITreeNode;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * base implementation of a tree node
 * 
 */
class BaseTreeNode
	implements ITreeNode, Comparable    
{
    private static final Logger LOGGER =
        LogManager.getLogger( BaseTreeNode.class );

    /**
     * key id
     */
    private final String id;
    /**
     * parent node
     */
    private ITreeNode parent;
    /**
     * children nodes
     */
    private Set children = new TreeSet();
    
    /**
     * create node with the given id
     * 
     * @param id
     * 			node id
     */
	public BaseTreeNode(String id) 
	{
		this.id = id;
	}
	
	/**
	 * @return parent tree node
	 */
	public ITreeNode getParent()
    {
        return parent;
    }

    /**
     * @param parent The parent to set.
     */
    public void setParent(ITreeNode parent)
    {
        // A parent can be set only once. Adding a node under a second parent throws
        // IllegalStateException, so each node sits in exactly one place.
        if (this.parent!=null)
        {
            throw new IllegalStateException("Parent node already set");
        }
        this.parent = parent;
    }

    /* 
     * @see net.sf.meltanor.ITreeNode#getId()
     */
    public String getId() {
        return id;
    }

    /* 
     * @see net.sf.meltanor.ITreeNode#getFullPath()
     */
    public String getFullPath()
    {
        // Joins the ids from the top node down with "/". For example, "b" under "a" under "r"
        // gives "r/a/b".
        return 
            new StringBuffer()
            .append(parent!=null?(parent.getFullPath() + "/"):"")
            .append(getId())
            .toString();
    }

    /* 
     * @see net.sf.meltanor.ITreeNode#getChildren()
     */
    public Collection getChildren() 
    {
        // Returns the live set ordered by id, not a copy.
        return children;
    }
    
    /**
     * obtain a child of this node with the given id
     * @param id
     * 			node id 
     * @return tree node
     */
    public BaseTreeNode getChild(String id)
    {
        // Linear search by id. The id must not be null, or equals throws NullPointerException.
        Iterator i = children.iterator();
        while (i.hasNext())
        {
        	BaseTreeNode node = (BaseTreeNode) i.next();
            if (id.equals(node.getId()))
            {
                return node;
            }
        }
        return null;
    }

    /**
     * 
     * @param child
     * 			add child to this node 
     */
    public void addChild(BaseTreeNode child)
    {
        child.setParent(this);
        // The parent is set before insertion, so a node that already has a parent is rejected
        // without being added. The set keeps one child per id, so a second child with an equal id
        // is not stored.
        children.add(child);
    }
    
    /**
     * equality check
     * @param o
     * 			object
     * @return 
     * 			true if object is a treenode with same id
     */
    public boolean equals(Object o)
    {
        // Two nodes are equal when their ids match, whatever their parents, which agrees with
        // compareTo.
        if (o instanceof ITreeNode)
        {
            return id.equals(((ITreeNode)o).getId());
        }
        return false;
    }

    /**
     * compare to another node
     * @param o
     * 			other node
     * @return 
     * 			id compare result
     */
    public int compareTo(Object o)
    {
        // Orders by id only. A non-ITreeNode argument throws ClassCastException.
        return id.compareTo(((ITreeNode)o).getId());
    }

    /**
     * obtain node at fully qualified path 
     *@param path
     *			path to node
     * @param create
     * 			create node if not found
     * @return node if found/created otherwise null
     */
    public BaseTreeNode getChild(String path, boolean create)
    {
        LOGGER.debug(
            new StringBuffer()
                .append("getCategoryByPath ")
                .append(path)
                .append(" create:")
                .append(create)
                .toString()
        );
        
        // Only absolute paths are accepted. Anything not starting with "/" throws
        // IllegalArgumentException.
        if (!path.startsWith("/"))
        {
            throw new IllegalArgumentException(
                new StringBuffer()
                    .append("Illegal path specified:")
                    .append(path)
                    .toString()
            );
        }
        
        path = path.substring(1);

        BaseTreeNode currNode = this;
        // StringTokenizer skips empty tokens, so "/a//b/" resolves like "/a/b", and "/" returns
        // this node itself.
        StringTokenizer pathTokens = new StringTokenizer(path, "/");
        while (pathTokens.hasMoreTokens())
        {
            String id = pathTokens.nextToken();
            
            LOGGER.debug(new StringBuffer().append("-")
                .append(currNode.getId()).append("->")
                .append(id).toString()
            );
            
            BaseTreeNode childNode = 
                currNode.getChild(id);
            
            LOGGER.debug(new StringBuffer().append("- childNode : ")
                .append(childNode).toString()
            );
            
            if (childNode==null)
            {
                // Without create, lookup stops at the first missing segment and nothing is added
                // to the tree.
                if (!create)
                {
                    LOGGER.debug(
                    	new StringBuffer().append("- child not found[")
                        .append(id).append("] `return null`")
                        .toString()
                    );
                    
                    return null;
                    
                } 
                else
                {
                    LOGGER.debug(
                        new StringBuffer().append("- create child: ")
                        .append(id).toString()
                    );
                    
                    // With create, every missing segment along the path is created and linked in
                    // turn.
                    childNode = new BaseTreeNode(id);
                    currNode.addChild(childNode);
                }
            }
            currNode = childNode;
        }
        
        LOGGER.debug(new StringBuffer().append("- return node ")
            .append(currNode).toString()
        );
        
        return currNode;
    }
}
