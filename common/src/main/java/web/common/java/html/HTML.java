package web.common.java.html;

import java.net.URLEncoder;

/** HTML helpers */
@SuppressWarnings("nls")
public class HTML
{
    /** @return Anchor that shows text and links to url */
    public static String link(final String text, final String url)
    {
        return "<a href='" + url + "'>" + text + "</a>";
    }

    /** @return Text encoded for use in a URL */
    public static String encode(final String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
