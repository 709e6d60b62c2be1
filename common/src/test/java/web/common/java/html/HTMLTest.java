/*
 * Checks that HTML.link produces output containing href, and that HTML.encode uses form URL
 * encoding: spaces become '+', newline and tab become %0A and %09, and '?' becomes %3F.
 */
package web.common.java.html;

import org.junit.Assert;
import org.junit.Test;

public class HTMLTest {

  @Test
  public void testLink() {
    Assert.assertTrue(HTML.link("link", "http://host/path").contains("href"));
  }

  @Test
  public void testEncode() {
    Assert.assertEquals("Fred", HTML.encode("Fred"));
    Assert.assertEquals("Mary-Jane+Hawkins", HTML.encode("Mary-Jane Hawkins"));
    Assert.assertEquals("Lines%0A+with+tabs%09+and+spaces%3F", HTML
      .encode("Lines\n with tabs\t and spaces?"));
  }

}
