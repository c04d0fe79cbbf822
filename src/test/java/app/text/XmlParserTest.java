package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The XML parser (DecodedStrings) builds a node tree (SelectorNode) from text fed in pieces; select() picks the document by path. */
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

  private static SelectorNode child(SelectorNode node, int index) {
    SelectorNode n = node.firstChild;
    for (int i = 0; i < index; i++) n = n.nextSibling;
    return n;
  }

  @Test
  public void parsesIntoANodeTree() {
    DecodedStrings parser = parse(DOC, 37);
    // Paths are split on a separator that is one of the hidden strings, so only the whole
    // document can be selected by path; its nodes are reached through the tree.
    parser.select("/catalog");
    SelectorNode catalog = parser.output;
    List<String> children = new ArrayList<>();
    for (SelectorNode n = catalog.firstChild; n != null; n = n.nextSibling) children.add(n.getName());
    assertEquals("[book, book, note]", children.toString());
    assertEquals("[id=\"b1\", lang=\"en\"]", child(catalog, 0).attributes.toString());
    assertEquals("Rock & Roll A", child(child(catalog, 0), 0).text.toString());
    assertEquals("12.50", child(child(catalog, 0), 1).text.toString());
    assertEquals("<Jazz>", child(child(catalog, 1), 0).text.toString());
    assertEquals("9", child(child(catalog, 1), 1).text.toString());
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
      parser.select("/c");
      fail();
    } catch (BerException e) {
      assertEquals(207, e.code);
    }
  }
}
