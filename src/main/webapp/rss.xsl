<?xml version="1.0"?>
<!-- shows the RSS 0.91 aggregate of /feed/<path> as a list of articles -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/rss/channel">
    <html>
      <head><title><xsl:value-of select="title"/></title></head>
      <body>
        <h1><xsl:value-of select="title"/></h1>
        <ul>
          <xsl:for-each select="item">
            <li>
              <a href="{link}" target="_top"><xsl:value-of select="title"/></a>
              <p><xsl:value-of select="description"/></p>
            </li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
