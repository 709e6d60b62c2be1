/*
 * Prints two sample tables to standard output through Table: one with a column header row, and one
 * with a spanning header and an extra class. Neither test asserts anything.
 */
package web.common.java.html;

import java.io.PrintWriter;

import org.junit.Test;

public class TableTest {

  @Test
  public void demoTable() throws Exception {
    PrintWriter out = new PrintWriter(System.out);
    Table table  = new Table(out);
    table.start("Col 1", "Col 2");
    table.line("Fred", "Flintstone");
    table.line("Cary", "Grant");
    table.end();
    // PrintWriter buffers its output, so without this flush nothing may reach the console.
    out.flush();
  }

  @Test
  public void colspanTable() throws Exception {
    PrintWriter out = new PrintWriter(System.out);
    Table table = new Table(out, "my_class");
    table.start(2, "Names");
    table.line("Fred", "Flintstone");
    table.line("Cary", "Grant");
    table.end();
    out.flush();
  }

}
