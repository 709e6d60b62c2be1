/*
 * Writes an HTML table as text to a Writer, in the order the calls are made. The constructor opens
 * the table tag, start writes a header and opens the body, line adds one data row, and end closes
 * the body and the table. Cell and header text is appended exactly as given, without escaping, so
 * callers must pass markup-ready strings.
 */
package web.common.java.html;

import java.io.Writer;

public class Table {

  private final Writer out;

  public Table(Writer out) throws Exception {
    this(out, "styled");
  }

  public Table(Writer out, String... classes) throws Exception {
    this.out = out;
    out.append("<table class='styled");
    for (String clazz: classes) {
      out.append(" ").append(clazz);
    }
    out.append("'>\n");
  }

  public void start(String... columns) throws Exception {
    out.append("<thead>\n");
    out.append("  <tr>");
    for (String column: columns) {
      out.append("<th>" + column + "</th>");
    }
    out.append("</tr>\n");
    out.append("</thead>\n");
    out.append("<tbody>\n");
  }

  /**
   * Writes a single header cell that spans the given number of columns. Unlike the other start, it
   * emits no thead wrapper, so this row sits directly inside the table, before tbody opens.
   */
  public void start(int columns, String header) throws Exception {
    out.append("  <tr>");
    out
      .append("<th colspan='" + columns + "'>" + header + "</th>");
    out.append("</tr>\n");
    out.append("<tbody>\n");
  }

  public void line(String... items) throws Exception {
    out.append("  <tr>");
    for (String item: items) {
      out.append("<td>" + item + "</td>");
    }
    out.append("</tr>\n");
  }

  public void end() throws Exception {
    out.append("</tbody>\n");
    out.append("</table>\n");
  }

}
