package app.text;
import java.util.Vector;

public class DecodedStrings extends Defaults {

    private static final int F_NAMESPACES      = 1;
    private static final int F_NAMESPACE_PFX   = 2;

    public int root;
    public ScopedNameTable history;
    public String pendingText      = null;
    public boolean inDoctype = false;

    public Vector attributeValues  = null;
    public boolean collecting      = true;

    public Vector attributes       = null;

    public TextBuffer2 output     = null;
    public int flags               = F_NAMESPACES | F_NAMESPACE_PFX;
    public int defaultState = 0;
    public boolean buffering       = false;

    public TextSink handler  = null;

    public final Tag2 splitQName(String qName) {
        String prefix    = "";
        String localName = qName;

        int colonIndex = qName.indexOf(':');
        if (colonIndex > 0) {
            prefix    = qName.substring(0, colonIndex);
            if (prefix.equals(StringTable.decodeChars(
                "",
                1087, 3, 1
            ))) {
                StringTable.decodeChars(
                    "",
                    1090, 36, 8
                );
            }

            localName = qName.substring(colonIndex + 1);
        }

        String namespace = "";

        if (prefix.length() != 0) {
            QualifiedName prefixInSet = history.find(prefix);
            if (prefixInSet == null) {
                String message = StringTable.decodeChars(
                    "",
                    1039, 48, 27
                );

                // an unknown prefix is only reported when namespace handling is on, otherwise it is fatal
                if ((flags & F_NAMESPACES) != 0) {
                    onError(203, message);
                } else {
                    throw new BerException(null, 203, message);
                }

            } else {
                namespace = prefixInSet.localName;
            }

        }

        return new Tag2(prefix, localName, namespace, qName);
    }

    public String getCurrentText() {
        if (output == null) { return ""; }
        return output.content.toString();
    }

    public final String stripPrefix(String name) {
        int col = name.indexOf(':');
        if (col > 0) { name = name.substring(col + 1); }
        return name;
    }

    // Finishes the pending name: either a namespace declaration or an ordinary attribute.
    public final void flushText2() {
        if (inDoctype && pendingText.startsWith(decodedSecond)) {
            int split = pendingText.indexOf("");
            String prefix;
            if (split > 0) {
                String ignored = AliasUtil.constant;
                prefix = pendingText.substring(split + 1);
            } else {
                prefix = "";
            }
            String uri = getTokenText();
            QualifiedName qn = new QualifiedName(uri, prefix);

            if (collecting) { attributeValues.add(qn); }

            history.add(qn);

            // attributes already read with this prefix get the newly declared namespace
            for (int i = 0; i < attributes.size(); i++) {
                XmlAttribute attr = (XmlAttribute) attributes.get(i);
                if (attr == null) { continue; }
                if (prefix.equals(attr.prefix)) { attr.namespace = uri; }
            }

            if (handler != null) { handler.appendPair(prefix, uri); }
        } else {
            Tag2 nt;
            try {
                nt = splitQName(pendingText);
            } catch (BerException e) {
                nt = new Tag2(pendingText);
            }
            String qn = nt.prefix;
            String ln = nt.localName;
            String ns = nt.namespace;
            String sv = currentText();
            attributes.add(new XmlAttribute(qn, ln, ns, sv));
        }
        pendingText = "";
        root    = defaultState;
        buffering    = false;
    }

}
