/*
 * Renders a tree of ITreeNode as a Tapestry component by walking it depth-first from rootNode,
 * calling overridable enter/leave hooks around each node and around each child collection, and
 * rendering the component body once per node. Before each body render the current node is stored
 * in value and pushed through valueBinding. depth tracks nesting, with the root at 1.
 * renderComponent wraps the whole walk in one enterChildren/leaveChildren pair.
 */
package net.sf.meltanor.webapp.tree;

import java.util.Collection;
import java.util.Iterator;

import net.sf.meltanor.ITreeNode;
import org.apache.tapestry.AbstractComponent;
import org.apache.tapestry.IBinding;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;

/**
 * Implementation of the Tree component.
 * 
 */
public class Tree extends AbstractComponent {
	/**
	 * Root node
	 */
	private ITreeNode rootNode;
	/**
	 * Incremented on entry to renderNodes and decremented on exit, so it is 1 while the root
	 * renders, 2 for its children, and 0 again afterwards.
	 */
	private int depth = 0;
	private ITreeNode value;
    private IBinding valueBinding;
    
    public ITreeNode getRootNode() {
		return rootNode;
	}
	public void setRootNode(ITreeNode rootNode) {
		this.rootNode = rootNode;
	}
	public int getDepth() {
		return depth;
	}
	public ITreeNode getValue() {
		return value;
	}
    
    /**
     * Binding that receives the current node in the tree
     */
    public IBinding getValueBinding() {
        return valueBinding;
    }
    
    public void setValueBinding(IBinding valueBinding) {
        this.valueBinding = valueBinding;
    }
	
	protected void renderComponent(IMarkupWriter writer, IRequestCycle cycle) {
		enterChildren(writer, cycle);
		renderNodes(writer, cycle, rootNode);
		leaveChildren(writer, cycle);
	}
	
	/**
	 * Dybde først search på treet.
	 */
	protected void renderNodes(IMarkupWriter writer, IRequestCycle cycle,
			ITreeNode node) {
		depth++;
		// Set before the hooks and body so getValue and the binding see this node; it is not
		// restored after the children, so leaveNode sees the last descendant rendered.
		value = node;		
		if (valueBinding != null) {
			valueBinding.setObject(value);
		}
		enterNode(writer, cycle);
		renderCurrentNode(writer, cycle);
		// A null collection skips the children hooks; an empty one still calls them, so MyTree
		// writes an empty ul.
		Collection children = node.getChildren();
		if (children != null) {
			enterChildren(writer, cycle);
			Iterator i = children.iterator();
			while (i.hasNext()) {
				renderNodes(writer, cycle, (ITreeNode) i.next());
			}
			leaveChildren(writer, cycle);
		}
		leaveNode(writer, cycle);
		// Pairs with depth++ so siblings get the same depth.
		depth--;
	}
	
	/**
	 * Hooks that sub-classes may override.
	 */
	protected void enterNode(IMarkupWriter writer, IRequestCycle cycle) {
		
	}
	
	protected void leaveNode(IMarkupWriter writer, IRequestCycle cycle) {
		
	}
	
	protected void enterChildren(IMarkupWriter writer, IRequestCycle cycle) {
		
	}
	
	protected void leaveChildren(IMarkupWriter writer, IRequestCycle cycle) {
		
	}
	// This is where application developer's code go
	protected void renderCurrentNode(IMarkupWriter writer, IRequestCycle cycle) {
		// Runs the template body once per node; the body reads the node through valueBinding or
		// getValue.
		renderBody(writer, cycle);
	}
}
