/*
 * Serves the aggregate of a subscription path as RSS 0.91. GET and POST both go to doPost, which
 * takes the path from the request's extra path info. It fetches up to 20 articles from the manager
 * stored in the servlet context, wraps them in an RSS document that starts with an xml-stylesheet
 * instruction, and writes the result as indented UTF-8 XML. An unknown path gets 404.
 */
package net.sf.meltanor.webapp;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.meltanor.FlockResourceException;
import net.sf.meltanor.SubscriptionManagerI;
import net.sf.meltanor.support.Rss091Export;
import net.sf.meltanor.support.StylesheetExportFilter;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;

/**
 * Responds to HTTP requests by generating an aggregated feed from a path.
 */
public class FlockServlet extends HttpServlet {
    private static final int MAX_ARTICLES = 20;
    /**
     * Init parameter used when a request has no stylesheet parameter; it is null if the parameter
     * is not configured.
     */
    private String defaultStylesheet;

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        defaultStylesheet = config.getInitParameter("defaultStylesheet");
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getPathInfo();
        // With no extra path info, the aggregate of the root "/" is served.
        if (path == null) {
            path = "/";

        } else if (!path.startsWith("/")) {
            path = path + "/";
        }
        String stylesheet = request.getParameter("stylesheet");
        if (stylesheet == null) {
            stylesheet = defaultStylesheet;
        }
        ServletContext ctx = getServletContext();
        // The manager comes from the context attribute that FlockTapestryServlet.init stores, so
        // that servlet must be initialized before requests arrive here.
        FlockContext.setSubscriptionManager((SubscriptionManagerI) ctx.getAttribute("flock.subscriptionManager"));
        Collection aggregate;
        try {
            aggregate = FlockContext.getSubscriptionManager().getAggregateFeed(path, MAX_ARTICLES);
        } catch (FlockResourceException e) {
            throw new ServletException(e);
        }
        // A null aggregate means the manager knows no such path.
        if (aggregate == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // The channel title is the path itself. The filter moves the RSS root element into a new
        // document whose stylesheet instruction points at the chosen stylesheet.
        Document doc = new StylesheetExportFilter(stylesheet).filter(new Rss091Export().export(path, aggregate));

        response.setContentType("text/xml; charset=UTF-8");
        // Indents nested elements by two spaces and puts new lines between them.
        XMLOutputter outputter = new XMLOutputter("  ", true);
        PrintWriter out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF8"), true);
        // FIXME: need to include encoding hint?
        outputter.output(doc, out);
    }
}
