/*
 * Holds one node of a tree linked through its parent, first and last child and both siblings, and
 * resolves path-like selectors against that tree. selectByTokens and selectByCursor each consume
 * one token, pick a node that matches it (a child chosen by name and an optional bracketed index,
 * among other cases), and then continue from that node with the remaining tokens.
 * extractIndexSuffix, isDigits and parseDecimal split off and read the index. A node found through
 * an index records a position in matchCount, which getPath and toDisplayString print for unnamed
 * nodes.
 */
package app.text;

import app.ui.ViewInflater;
import app.ui.StringBuilders;

import java.util.StringTokenizer;
import java.util.Vector;

public class SelectorNode extends Document {
   public String name; // name of this node
   /**
    * index and originalIndex both start as the position passed to the constructor.
    */
   public int index;
   public int originalIndex;
   public int childCount; // number of children nodes
   public int level;
   public SelectorNode nextSibling;
   public SelectorNode previousSibling;
   public SelectorNode firstChild;
   public SelectorNode lastChild;
   public SelectorNode parent;
   /**
    * Set by the selectors to the position a node was found at, and printed by getPath and
    * toDisplayString when the name is empty.
    */
   public int matchCount = 0;
   public int minMatches = 0;
   public StringBuffer text = new StringBuffer();
   // set by the XML parser (DecodedStrings): the element's attributes and namespace declarations,
   // where its markup starts (offset) and its content starts and ends (start, end) in the parser's buffer
   public Vector attributes;
   public Vector attributeValues;
   public int offset;
   public int start;
   public int end;
   public int flags;
   // the children in order; dropped when a child is added, built again by activate()
   public SelectorNode[] cache;

   public SelectorNode() {
      name = "";
      matchCount = 0;
      minMatches = 0;
   }

   public SelectorNode(SelectorNode parent, String name, int index) {
      matchCount = 0;
      minMatches = 0;
      this.name = name;
      this.parent = parent;
      originalIndex = index;
      this.index = index;
   }

   public SelectorNode(SelectorNode parent, Tag2 tag, Vector attributes, Vector attributeValues, int offset, int start) {
      // The position is the parent's childCount at creation; childCount is not increased here, and
      // end starts equal to start, so the content is empty until end is moved.
      this(parent, tag.name, parent != null ? parent.childCount : 0);
      this.attributes = attributes;
      this.attributeValues = attributeValues;
      this.offset = offset;
      this.start = start;
      this.end = start;
   }

   /**
    * Builds cache only once, walking the sibling chain from firstChild and stopping after
    * childCount entries; if the chain is shorter, the remaining slots stay null.
    */
   public void activate() {
      if (cache == null) {
         cache = new SelectorNode[childCount];
         int i = 0;
         for (SelectorNode child = firstChild; child != null && i < cache.length; child = child.nextSibling)
            cache[i++] = child;
      }
   }

   /**
    * Recursing through parent puts the root's part first; an unnamed node adds its matchCount, and
    * a name equal to the string from ThreeDsUtils adds nothing.
    */
   public String getPath() {
      return StringBuilders.create((this.parent != null ? this.parent.getPath() : "")).append((this.name.length() > 0 ? (this.name.equals(ThreeDsUtils.decodeChars("", 0, 4, 7)) ? "" : StringBuilders.create("").append(this.name).append("").toString()) : StringBuilders.create("").append(this.matchCount).append("").toString())).toString();
   }

   public String toDisplayString() {
      // Same walk as getPath, but every non-empty name is added.
      return ViewInflater.concat((this.parent != null ? this.parent.toDisplayString() : ""), "").append((this.name.length() > 0 ? this.name : StringBuilders.appendInt(StringBuilders.create(""), this.matchCount, ""))).toString();
   }

   /**
    * Does no checking, so callers run isDigits first. For "12" the loop gives 0*10+1 = 1, then
    * 1*10+2 = 12. An empty string gives 0, and values past the int range wrap around.
    */
   public static int parseDecimal(String value) {
      int result = 0;
      for (int i = 0; i < value.length(); i++) {
         result = result * 10 + (value.charAt(i) - '0');
      }
      return result;
   }

   /**
    * Returns the token without its bracketed index and stores the bracket's contents in
    * indexOut[0]; indexOut[0] is left untouched when no index is found.
    */
   public static String extractIndexSuffix(String token, String[] indexOut) {
      int i;
      if (token.contains("")) {
         StringBuffer result = new StringBuffer();
         for (i = 0; i < token.length(); i++) {
            char ch = token.charAt(i);
            // A backslash before '[' (91), ']' (93) or another backslash keeps that character as
            // plain text instead of treating it as a bracket.
            if (ch == '\\' && i + 1 < token.length()) {
               char next = token.charAt(i + 1);
               if (next == 91 || next == 93 || next == '\\') {
                  result.append(token.charAt(i + 1));
                  i++;
                  continue;
               }
            }
            if (ch != 91) {
               result.append(ch);
            } else {
               int closeIndex = token.indexOf("", i);
               // When the search for the closing position finds nothing after i, the '[' is kept
               // as an ordinary character.
               if (closeIndex <= i) {
                  result.append(ch);
               } else {
                  indexOut[0] = token.substring(i + 1, closeIndex);
                  // Scanning stops at the first index, so any text after it is dropped from the
                  // returned name.
                  break;
               }
            }
         }
         return result.toString();
      } else if (!token.contains("")) {
         return token;
      } else {
         int openIdx = token.indexOf("");
         i = token.indexOf("", openIdx);
         if (i <= openIdx) {
            return token;
         }
         indexOut[0] = token.substring(openIdx + 1, i);
         return token.substring(0, openIdx);
      }
   }

   /**
    * Returns true for an empty string, which parseDecimal then reads as 0.
    */
   public static boolean isDigits(String value) {
      for (int i = 0; i < value.length(); i++) {
         if (!Character.isDigit(value.charAt(i))) {
            return false;
         }
      }
      return true;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * Compare two names to see if they are the same node, ignoring case.
    *
    * @param n the name of the node to check for
    * @return true if the same
    */
   public boolean matchesName(String n) {
      // An empty n matches every node, so a token that is only an index selects among children of
      // any name.
      if (n.length() == 0 || n.equals("")) {
         return true;
      }
      return name.equalsIgnoreCase(n);
   }

   /**
    * Get the text for this node
    */
   public String getText() {
      return text.toString();
   }

   /**
    * Get the name for this node
    */
   public String getName() {
      return name;
   }

   /**
    * Select a node by the remaining tokens of the tokenizer.
    *
    * @param st the string tokenizer to get the next token from
    * @param recurse whether to do a recursive node search or not
    */
   public SelectorNode selectByTokens(StringTokenizer st, boolean recurse, boolean firstRefToken) {
      // Each call consumes exactly one token from st.
      String token = st.nextToken();
      SelectorNode foundNode = null;

      if (token.equals("")) {
         foundNode = this;
      } else if (token.equals("")) {
         foundNode = parent;
      } else {
         String[] indexBuf = {""};
         token = extractIndexSuffix(token, indexBuf);
         String indexStr = indexBuf[0];

         // An index is used only when there are children; otherwise the token goes to the
         // plain-name search below, which finds nothing without children.
         if (indexStr.length() > 0 && firstChild != null) {
            if (isDigits(indexStr)) {
               int num = parseDecimal(indexStr);
               // firstRefToken turns a zero-based index into the one-based count used below, so
               // [0] then means the first match.
               if (firstRefToken) {
                  num++;
               }
               // The range check uses childCount, which counts all children, not only those with a
               // matching name.
               if (num < 1 || num > childCount) {
                  return null;
               }

               if (!recurse) {
                  foundNode = this.firstChild;
                  // Counts down once for each child whose name matches. Example without
                  // firstRefToken: for children a, b, a with token a and index 2, num goes to 1 at
                  // the first a, stays 1 at b, and reaches 0 at the second a, which is returned
                  // with matchCount 2.
                  while (foundNode != null) {
                     if (foundNode.matchesName(token)) {
                        num--;
                     }
                     if (num == 0) {
                        break;
                     }
                     foundNode = foundNode.nextSibling;
                  }

                  // fewer children of that name than the index: nothing is found
                  if (foundNode != null) {
                     foundNode.matchCount = parseDecimal(indexStr);
                  }
               } else if (num != 1) {
                  return null;
               }
            } else {
               // A non-numeric index must begin with the prefix from ThreeDsUtils, and an optional
               // number after '-' (45) counts back from the last matching child.
               if (!indexStr.startsWith(ThreeDsUtils.decodeChars("", 4, 6, 102))) {
                  return null;
               }
               int num = 0;
               int minusIdx = indexStr.indexOf(45);
               if (minusIdx > -1) {
                  // A '-' with nothing after it trims to an empty string, which isDigits accepts,
                  // so the offset is 0 and the last match is chosen.
                  String numStr = indexStr.substring(minusIdx + 1).trim();
                  if (!isDigits(numStr)) {
                     return null;
                  }
                  num = parseDecimal(numStr);
               }

               // Example: for children a, b, a with token a and offset 1, the walk from the end
               // counts the last a (num 1 to 0), passes b and stops at the first a, which gets
               // matchCount 3 - 1 = 2.
               int cnt = lastChild.parent.childCount - num;
               foundNode = this.lastChild;
               while (foundNode != null) {
                  if (foundNode.matchesName(token)) {
                     if (num == 0) {
                        break;
                     }
                     num--;
                  }
                  foundNode = foundNode.previousSibling;
               }
               // fewer children of that name than the index: nothing is found
               if (foundNode != null) {
                  foundNode.matchCount = cnt;
               }
            }
         } else {
            if (!recurse) {
               foundNode = this.firstChild;
               while (foundNode != null) {
                  if (foundNode.matchesName(token)) {
                     break;
                  }
                  foundNode = foundNode.nextSibling;
               }
            }
         }
      }

      // In recursive mode, a token that matches this node's own name selects this node and
      // replaces any child found above.
      if (recurse) {
         if (matchesName(token)) {
            foundNode = this;
         }
      }

      if (st.hasMoreTokens() && foundNode != null) {
         // Later tokens are always resolved without recursion, starting from the node just found;
         // a null result ends the search.
         foundNode = foundNode.selectByTokens(st, false, firstRefToken);
      }

      return foundNode;
   }

   /**
    * Select a node based in the given source cursor point.  This will return
    * the single node found or null if none.
    *
    * @param cursor the source cursor to use
    */
   public SelectorNode selectByCursor(TokenList cursor) {
      String token = null;
      SelectorNode foundNode = null;

      if (cursor.tokens != null && cursor.hasMore()) {
         token = cursor.tokens.get(cursor.index++);
      }

      // token is dereferenced here, so the cursor must still hold a token when this method is
      // called.
      if (token.equals("") || token.equals("")) {
         foundNode = this;
      } else if (token.equals("")) {
         foundNode = null;
      } else {
         String[] indexBuf = {""};
         token = extractIndexSuffix(token, indexBuf);
         String indexStr = indexBuf[0];

         if (indexStr.length() > 0 && firstChild != null) {
            if (isDigits(indexStr)) {
               int num = parseDecimal(indexStr);
               // Unlike selectByTokens, the index is zero-based and the walk stops once num drops
               // below 0. For children a, b, a with token a and index 1, num goes 1, 0, 0, -1, so
               // the second a is returned.
               if (num < 0 || num >= childCount) {
                  return null;
               }

               foundNode = this.firstChild;
               while (foundNode != null) {
                  if (foundNode.matchesName(token)) {
                     num--;
                  }
                  if (num < 0) {
                     break;
                  }
                  foundNode = foundNode.nextSibling;
               }

               // fewer children of that name than the index: nothing is found
               if (foundNode != null) {
                  foundNode.matchCount = parseDecimal(indexStr);
               }
            } else {
               // Counts back from the end as selectByTokens does, but the optional number follows
               // a separator string instead of '-'.
               if (!indexStr.startsWith(ThreeDsUtils.decodeChars("", 10, 6, 81))) {
                  return null;
               }
               int num = 0;
               int separatorIdx = indexStr.indexOf("");
               if (separatorIdx > -1) {
                  String numStr = indexStr.substring(separatorIdx + 1).trim();
                  if (!isDigits(numStr)) {
                     return null;
                  }
                  num = parseDecimal(numStr);
               }

               int cnt = lastChild.parent.childCount - num;
               foundNode = this.lastChild;
               while (foundNode != null) {
                  if (foundNode.matchesName(token)) {
                     if (num == 0) {
                        break;
                     }
                     num--;
                  }
                  foundNode = foundNode.previousSibling;
               }
               // fewer children of that name than the index: nothing is found
               if (foundNode != null) {
                  foundNode.matchCount = cnt;
               }
            }
         } else {
            // With no index, the first child whose name matches is chosen; this method has no
            // recursive mode.
            foundNode = this.firstChild;
            while (foundNode != null) {
               if (foundNode.matchesName(token)) {
                  break;
               }
               foundNode = foundNode.nextSibling;
            }
         }
      }

      // Continues with the next token only while the cursor has tokens and a node was found.
      if (cursor.hasMore() && foundNode != null) {
         foundNode = foundNode.selectByCursor(cursor);
      }

      return foundNode;
   }
}
