/*
 * Starts the web application from src/main/webapp in an embedded Jetty on a free loopback port and
 * drives it with plain HTTP, as a browser would. All requests share one cookie store, so the
 * session carries across them. flock.home points at a temporary folder under target. All tests
 * share one server and one home, so subscriptions made in one test are still there in the next.
 */
package net.sf.meltanor.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.meltanor.TestFeeds;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * starts the web application in Jetty and uses it as a browser would
 */
public class FlockWebAppTest {
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder(new File("target"));

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Set before the server starts, so the application finds its home in the temporary folder.
        System.setProperty("flock.home", home.getRoot().getPath());
        // A default CookieManager makes HttpURLConnection send back the session cookie on later
        // requests.
        CookieHandler.setDefault(new CookieManager());
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        // Parent-first loading lets the web application use the classes on the test classpath.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Sends a POST when post is not null, since setDoOutput switches HttpURLConnection to POST;
     * otherwise sends a GET. A 404 answer makes getInputStream throw FileNotFoundException.
     */
    private static String request(String path, String post) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        if (post != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(post.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        // The \A delimiter makes the whole response a single token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String subscribe(String feedUrl, String path) throws Exception {
        // The form page is fetched first, so its hidden Tapestry fields can be copied into the
        // post and the submission accepted.
        String page = request("/app?service=page/Subscriptions", null);
        StringBuffer form = new StringBuffer();
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8")).append('&');
        }
        form.append("feedUrl=").append(URLEncoder.encode(feedUrl, "UTF-8"))
            .append("&path=").append(URLEncoder.encode(path, "UTF-8"));
        // Hidden fields, feed URL and path are posted as one URL-encoded form body.
        return request("/app", form.toString());
    }

    @Test
    public void subscribedFeedIsBrowsedAndAggregated() throws Exception {
        URL feed = TestFeeds.write(home.newFile("world"), new String[] {"World 1", "World 3"});
        String page = subscribe(feed.toString(), "/news/world");
        assertTrue(page, page.indexOf("<title>Flock</title>") > 0);
        // Subscribing through the form writes the subscription list under the home folder.
        assertTrue(new File(home.getRoot(), ".flock/flock.opml").exists());
        assertTrue(page, page.indexOf("Articles of /news/world") > 0);
        // Tree links encode the path with an "S" prefix and "%2F" for each slash.
        assertTrue(page, page.indexOf("sp=S%2Fnews\">news</a>") > 0);
        assertTrue(page, page.indexOf("sp=S%2Fnews%2Fworld\">world</a>") > 0);

        String rss = request("/feed/news", null);
        // The aggregate is served as RSS 0.91 with an XSL stylesheet instruction, with the newest
        // article first.
        assertTrue(rss, rss.indexOf("<?xml-stylesheet href=\"/rss.xsl\" type=\"text/xsl\"?>") > 0);
        assertTrue(rss, rss.indexOf("<rss version=\"0.91\">") > 0);
        assertTrue(rss, rss.indexOf("World 3") < rss.indexOf("World 1"));
        assertTrue(rss, rss.indexOf("World 1") > 0);
        try {
            // A path with no subscriptions answers 404, which shows up here as
            // FileNotFoundException.
            request("/feed/nothing", null);
            fail();
        } catch (FileNotFoundException e) {
        }
    }

    @Test
    public void xtreeDrawsHierarchy() throws Exception {
        subscribe(TestFeeds.write(home.newFile("tree"), new String[] {"Leaf"}).toString(), "/news/world");
        // A path with an apostrophe checks that the node label is escaped inside the quoted
        // JavaScript string.
        subscribe(TestFeeds.write(home.newFile("quote"), new String[] {"Leaf"}).toString(), "/quote's");
        String page = request("/app?service=page/XTreeTest", null);
        // The script is expected exactly: one variable per depth, so t2 is reused for the second
        // top-level node.
        assertTrue(page, page.indexOf("t1 = new WebFXTree('');\n"
            + "t2 = new WebFXTreeItem('news');\nt1.add( t2 );\n"
            + "t3 = new WebFXTreeItem('world');\nt2.add( t3 );\n"
            + "t2 = new WebFXTreeItem('quote\\'s');\nt1.add( t2 );\ndocument.write(t1);") > 0);
        Matcher script = Pattern.compile("<script [^>]*src=\"([^\"]*xtree.js[^\"]*)\"").matcher(page);
        Matcher icon = Pattern.compile("rootIcon: '([^']*)'").matcher(page);
        assertTrue(page, script.find() && icon.find());
        // The HTML-escaped "&amp;" in the script address is turned back into "&" before the script
        // is requested.
        assertTrue(request(script.group(1).replaceAll("&amp;", "&"), null).indexOf("function WebFXTree(") >= 0);
        // The icon must be served as an image whose data starts with the GIF header.
        assertTrue(request(icon.group(1), null).startsWith("GIF"));
    }

    @Test
    public void formReportsFailures() throws Exception {
        // An empty feed URL yields the required-value message.
        String page = subscribe("", "/empty");
        assertTrue(page, page.indexOf("<li class=\"error\">You must enter a value for Feed URL.</li>") > 0);
        String missing = new File(home.getRoot(), "missing").toURI().toString();
        page = subscribe(missing, "/missing");
        assertTrue(page, page.indexOf("<li class=\"error\">Unable to parse document at " + missing) > 0);
        URL relative = TestFeeds.write(home.newFile("relative"), new String[] {"Item"});
        // A path without a leading slash is rejected by the form's pattern check.
        page = subscribe(relative.toString(), "relative");
        assertTrue(page, page.indexOf("<li class=\"error\">Path does not fulfill the required pattern") > 0);
        page = request("/app", null);
        // Neither failed subscription appears on the start page.
        assertTrue(page, page.indexOf("missing") < 0 && page.indexOf("relative") < 0);
    }

    @Test
    public void refreshLinkAddsNewArticles() throws Exception {
        File file = home.newFile("blog");
        subscribe(TestFeeds.write(file, new String[] {"Post 1"}).toString(), "/blog");
        TestFeeds.write(file, new String[] {"Post 1", "Post 2"});
        String page = request("/app?service=page/Subscriptions", null);
        Matcher refresh = Pattern.compile("href=\"([^\"]*)\">Refresh all").matcher(page);
        assertTrue(page, refresh.find());
        // Following the refresh link returns the Subscriptions page.
        assertTrue(request(refresh.group(1).replaceAll("&amp;", "&"), null).indexOf("<h1>Subscriptions</h1>") > 0);
        String rss = request("/feed/blog", null);
        assertTrue(rss, rss.indexOf("Post 2") > 0);
        // After the refresh, "Post 2" is present and "Post 1" appears only once.
        assertEquals(rss.indexOf("<title>Post 1"), rss.lastIndexOf("<title>Post 1"));
    }
}
