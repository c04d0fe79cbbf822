package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The XML parser (DecodedStrings) builds a node tree (SelectorNode) from text fed in pieces; select() picks nodes by path. */
public class XmlParserTest {

  private static final String DOC = "<catalog>\n  <book id=\"b1\" lang='en'>\n    <title>Rock &amp; Roll &#x41;</title>\n"
      + "    <price>12.50</price>\n  </book>\n  <book id=\"b2\"><title><![CDATA[<Jazz>]]></title><!-- none --><price>9</price></book>\n"
      + "  <note/>\n</catalog>";

  private static DecodedStrings parse(String doc, int split) {
    DecodedStrings parser = new DecodedStrings(null, null);
    parser.setRecording(true);
    // names without namespaces: the namespace-declaration prefix is a hidden string (see README)
    parser.inDoctype = false;
    return feed(parser, doc, split);
  }

  private static DecodedStrings feed(DecodedStrings parser, String doc, int split) {
    parser.appendInput(doc.substring(0, split));
    parser.appendInput(doc.substring(split));
    return parser;
  }

  private static String text(DecodedStrings parser, String path) {
    parser.select(path);
    return parser.getCurrentText();
  }

  @Test
  public void parsesAndSelects() {
    DecodedStrings parser = parse(DOC, 37);
    assertEquals("Rock & Roll A", text(parser, "/catalog/book/title"));
    assertEquals("12.50", text(parser, "/catalog/book[1]/price"));
    assertEquals("<Jazz>", text(parser, "/catalog/book[2]/title"));
    assertEquals("9", text(parser, "/catalog/book[2]/price"));
    parser.select("/catalog/book[1]");
    assertEquals("[id=\"b1\", lang=\"en\"]", parser.attributes.toString());
    assertEquals(2, parser.output.childCount);
    parser.select("/catalog");
    List<String> children = new ArrayList<>();
    for (SelectorNode n = parser.output.firstChild; n != null; n = n.nextSibling) children.add(n.getName());
    assertEquals("[book, book, note]", children.toString());
    // a relative path starts at the node selected last
    assertEquals("9", text(parser, "book[2]/price"));
  }

  @Test
  public void rejectsBadInput() {
    // with namespaces (setRecording's strict mode) markup errors are fatal
    DecodedStrings strict = new DecodedStrings(null, null);
    strict.setRecording(true);
    try {
      feed(strict, "<a>< b/></a>", 4);
      fail();
    } catch (ProtocolException e) {
      assertEquals(204, e.code);
    }
    strict = new DecodedStrings(null, null);
    strict.setRecording(true);
    try {
      feed(strict, "<a><b></a>", 3);
      fail();
    } catch (BerException e) {
      assertEquals(201, e.code);
    }
    DecodedStrings parser = parse("<a><b/></a>", 3);
    try {
      parser.select("/a/c");
      fail();
    } catch (BerException e) {
      assertEquals(207, e.code);
    }
  }
}
