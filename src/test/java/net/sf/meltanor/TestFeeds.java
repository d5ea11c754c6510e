package net.sf.meltanor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

/**
 * writes small RSS 2.0 feeds for tests
 */
public class TestFeeds
{
    /**
     * write a feed titled with the file's name; an article whose title ends
     * in a digit d is dated 2004-03-1d, any other is undated
     */
    public static URL write(File file, String[] titles) throws IOException
    {
        StringBuffer rss = new StringBuffer("<rss version='2.0'><channel><title>")
            .append(file.getName()).append("</title>");
        for (int i = 0; i < titles.length; i++)
        {
            // An empty title throws here, because the last character is read.
            char last = titles[i].charAt(titles[i].length() - 1);
            rss.append("<item><title>").append(titles[i]).append("</title><link>http://example.org/")
                .append(titles[i].replace(' ', '_')).append("</link><description>about ")
                .append(titles[i]).append("</description>")
                .append(Character.isDigit(last) ? "<pubDate>2004-03-1" + last + "</pubDate>" : "")
                .append("</item>");
        }
        FileWriter writer = new FileWriter(file);
        writer.write(rss.append("</channel></rss>").toString());
        writer.close();
        // The file URL serves as the feed's location.
        return file.toURI().toURL();
    }
}
