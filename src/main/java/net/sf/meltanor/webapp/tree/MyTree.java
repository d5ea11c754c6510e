package net.sf.meltanor.webapp.tree;

import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;

/**
 * Implementation of the Tree component that renders the tree
 * as nested HTML lists.
 * 
 */
public class MyTree extends Tree {
	/**
	 * Opens an <code>li</code> element for the node.
	 */
	// Legger ikke til klasse-attributt
	protected void enterNode(IMarkupWriter writer, IRequestCycle cycle) {
		writer.begin("li");
	}

	/**
	 * Closes the node's <code>li</code> element.
	 */
	protected void leaveNode(IMarkupWriter writer, IRequestCycle cycle) {
		// Closes the li opened in enterNode; the base class calls this after the node's children,
		// so any nested ul ends up inside this li.
		writer.end();
	}

	/**
	 * Opens a <code>ul</code> element for the children.
	 */
	protected void enterChildren(IMarkupWriter writer, IRequestCycle cycle) {
		// The base class also calls this once around the root, so the whole tree sits in a single
		// outer ul.
		writer.begin("ul");
	}

	/**
	 * Closes the children's <code>ul</code> element.
	 */
	protected void leaveChildren(IMarkupWriter writer, IRequestCycle cycle) {
		writer.end();

	}
}
