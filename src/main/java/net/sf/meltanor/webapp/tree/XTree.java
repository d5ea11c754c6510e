package net.sf.meltanor.webapp.tree;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.tapestry.IAsset;
import org.apache.tapestry.IMarkupWriter;
import org.apache.tapestry.IRequestCycle;
import org.apache.tapestry.html.Body;

/**
 * An example implementation of a Tree component that maps
 * to the xtree.js JavaScript and associated
 * stylesheets and images.
 * 
 */
public class XTree extends Tree {
	
	private static final String[] ICONS  =
		{ "rootIcon",
			"openRootIcon",
			"folderIcon",
			"openFolderIcon",
			"fileIcon",
			"iIcon",
			"lIcon",
			"lMinusIcon",
			"lPlusIcon",
			"tIcon",
			"tMinusIcon",
			"tPlusIcon",
			"blankIcon"};
    
	protected void renderComponent(IMarkupWriter writer, IRequestCycle cycle) {
		Body body = Body.get(cycle);
		// Add the scripts
		IAsset script = getAsset("xtreeScript");
		body.addExternalScript(script.getResourceLocation());
		// Link the stylesheet
		writer.printRaw("<link rel='stylesheet' type='text/css' href='"
				+ getAsset("xtreeStylesheet").buildURL(cycle) + "'/>");
		// Write out the JavaScript - add in the configuration parameters
		writer.begin("script");
		writer.attribute("language", "JavaScript");
		writer.print("if (document.getElementById) {\n");
		writer.print("webFXTreeConfig = {\n");
		// Add in the icon URLs
		for (int i = 0; i < ICONS.length; i++) {
			String url = getAsset(ICONS[i]).buildURL(cycle);
			// Each icon URL is registered for preloading as well as being written into the config.
			body.getPreloadedImageReference(url);
			writer.printRaw(ICONS[i] + ": '" + url + "',\n");
		}
		writer.print("defaultText : 'Tree Item',\n");
		writer.print("defaultAction : 'javascript:void(0);',\n");
		writer.print("defaultBehavior : 'classic'\n");
		writer.print("};\n");
		// Now render the tree nodes
		super.renderComponent(writer, cycle);
		// This relies on the root having been assigned to t1 in renderCurrentNode.
		writer.print("document.write(t1); }");
		writer.end();

	}

	/**
	 * Writes the JavaScript that creates the current node
	 * and adds it to its parent.
	 */
	protected void renderCurrentNode(IMarkupWriter writer, IRequestCycle cycle) {
		// The depth decides the JavaScript variable: the root is always t1, and a node at depth 3
		// becomes t3 and is added to t2. The most recent tN at each level is the current parent
		// because nodes render depth first.
		if (getDepth() == 1) {
			writer.printRaw("t1 = new WebFXTree('" + StringEscapeUtils.escapeJavaScript(getValue().getId())
					+ "');\n");
		}
		else {
			writer.printRaw("t" + getDepth() + " = new "
					+ "WebFXTreeItem('" + StringEscapeUtils.escapeJavaScript(getValue().getId()) + "');\n");
			writer.print("t" + (getDepth() - 1) + ".add( "+ "t" + getDepth() + " );\n");
		}
	}
}
