package app.text;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * DecodedStrings reads element tags from its text buffer, resolves their
 * namespace prefixes and passes tags and text on to a registered TextSink.
 */
public class DecodedStrings extends BaseTextSource {

public final void emitToken(boolean closing) {
		
	dispatchAction(0);
		
	String currFullName = null;

	if (closing) {
		currFullName = this.elementName;
	} else {
		currFullName = this.scanner.readText(
			this.buffer2, this.bra, this.elementDepth);
	}
	
	if (this.inEntity && currFullName.equalsIgnoreCase(decodedFirst)) {
		this.inEntity = false;
	}
		
	if (!(this.capturing || this.inDoctype) ) {
			
		String localName = this.keepComments ? currFullName : stripPrefix(currFullName);
			
		if (this.handler != null) {
			this.handler.putFlagged("", localName, currFullName, closing);
		}
	} else {
			
		Tag2 tagEntry = null;
		
		if (this.inDoctype) {
			tagEntry = matchTag(currFullName, false);		
		} else {
			tagEntry = new Tag2(this.keepComments ? currFullName : stripPrefix(currFullName));								
		}
					
		if (this.capturing && (this.output != null)) {
				
			boolean foundNonSpace = true;
			
			this.output.end = 
				closing ? this.output.start : this.currentIndex;
			
			if (this.adjustNode) {

				if (this.output.text.toString().length() == 0) {
					
					if (this.output.end > this.output.start) {
						// the node's text is only set when every character has flag bit 1
						int ndx = this.output.start;					
						while (foundNonSpace && (ndx < this.output.end)) {
							foundNonSpace = 
								((this.buffer12[this.buffer2.charAt(ndx)]
									 & 1) != 0x00);
							ndx++;
						}
						String parsedText = this.buffer2.substring(
							this.output.start, this.output.end);
						if (foundNonSpace) {
							this.output.text = parsedText;
						}
					}
				}
			}	
		}
			
		TextBuffer2 parentNode = 
			(this.output == null) ? null : this.output.parent;
				
		String prefix = tagEntry.prefix;
		String localName = tagEntry.localName;

		if (this.handler != null) {
			this.handler.putFlagged(prefix, localName, currFullName, closing);
		}
			
		if (this.capturing && (parentNode != null)) {
				this.output = parentNode;	
		}
			
		if (this.inDoctype) {
			if (!this.attributeNames.isEmpty()
				&& currFullName.equals(this.attributeNames.lastElement())) { 
				this.attributeNames.removeElementAt(this.attributeNames.size()-1);
			} else {
				throw new BerException(
					null, 
					201, 
					(CONST_NON_CLOSED_ELEMENT + currFullName));
			}
			List<QualifiedName> nameSpaceVec = this.history.currentLayer; 

			if (nameSpaceVec != null) {
				for (int i = 0; i < nameSpaceVec.size(); i++) {
					localName = 
						nameSpaceVec.get(i).localName;
					if (this.handler != null) {
						this.handler.endSection(localName);
					}
				}
			}
			
			boolean bail = false;

			if (this.history.pendingGaps > 0) {

				this.history.pendingGaps--;
				if (this.history.pendingGaps > 0) {
					this.bra = this.cursor2;
					this.committedLength = this.anchor;
					return;
				}		
				bail = true;
			}
			int ndx = this.history.layers.size();
			
			if ((bail == false)  && (ndx > 0)) {
				ndx--;
				this.history.layers.remove(ndx);			
			}
			this.history.currentLayer = 
				ndx > 0 ?
					this.history.layers.get(ndx - 1) : null;
		}
	}

	this.bra = this.cursor2;
	this.committedLength = this.anchor;
}
		
public final Tag2 matchTag(String s, boolean openTag) {

	Tag2 t = null;
		
	if (openTag) {
		t = createTag(s);
		this.elementStack.push(t);
	} else {
		Object topItem = null;
		
		try {
			topItem = this.elementStack.peek();
		} catch (Exception ex) {
			throw new BerException(
				null, 
				201, 
				(CONST_NON_CLOSED_ELEMENT + s));
		}
		t = ((Tag2)topItem).rawName.equals(s) ? 
			(Tag2)this.elementStack.pop() : createTag(s);
	}
		
	return t;
}
	
	public static final String CONST_NON_CLOSED_ELEMENT = "Non-closed element: ";
		
public int bra;

public int elementDepth;

public int anchor;

	public ScopedNameTable history;

public int committedLength;

	public int currentIndex;
	
	public byte[] buffer12 = NAME_CHAR_FLAGS;

	public Scanner scanner = null;


	public String elementName = null;
	
	public StringBuilder buffer2 = null;
	
	public boolean inDoctype = false;

	public boolean capturing = false;

	public Vector attributeNames = null;

	public Vector attributeValues = null;
	
	public Vector attributes = null;
		
	public TextBuffer2 parentNode = null;
		
	public TextBuffer2 output = null;
		
	public int flags = 3;
	
	public boolean inEntity = false;
		
	public boolean adjustNode = false;
	
	public int cursor2 = 0;
	
	public StringBuffer textBuffer = new StringBuffer();
	
	public boolean buffering = false;
		
	public TextSink handler = null;
	
	public boolean keepComments = true;	

	public Stack<Tag2> elementStack = new Stack<Tag2>();
		
	/**
	 * Constructs a DecodedStrings parser.
	 */
	public DecodedStrings(Object props, Object listingOpts) {
		
		super(listingOpts);
		
		initialize();
	}
	
	@Override
	public void setVerbose(boolean verbo) {

		this.attributeNames = null;

		this.history = null;

		this.attributes = null;

		this.attributeValues = null;

		this.scanner = null;
			
		this.parentNode = null;
		
		this.output = null;
		
		this.buffer2 = null;

	}
	
	public final Tag2 createTag(String fullName) {
		
		String tagName = fullName;
		String prefix = "";
		String suffix = "";
				
		int ndx = fullName.indexOf(':');
		
		if (ndx > 0) {
			tagName = fullName.substring(ndx + 1);
			prefix  = fullName.substring(0, ndx);
		}
		
		QualifiedName qname = this.history.find(prefix);
		
		if (qname == null) {
			String msg = Defaults.decodeChars(
				"", 
				993, 
				46, 
				62);
			
			if ((this.flags & 2) != 0) {
				onError(202, msg);
			} else {
				throw new BerException(
					null, 
					202, 
					msg);			
			}
		} else {
			suffix = qname.localName;
		}
		
		return new Tag2(prefix, tagName, suffix, fullName);
	}
	
	public String textBetween(int left, int right) {
		return this.buffer2.substring(left,right);
	}

	@Override
	public void onError(int errCode, String errMsg) {
		if (this.handler != null) {
			this.handler.putIndexed(errCode,errMsg);
		}
	}
	
	public void reportText(String strText) {
		if (this.handler != null) {
			this.handler.put(strText);
		}		
	}
	
	public String currentText() {
		
		if (this.buffering) {
			if (this.bra < this.elementDepth) {
				textBuffer.append(this.buffer2.substring(this.bra, this.elementDepth));
			}
			return textBuffer.toString();
		}		
		return
			(this.elementDepth <= this.bra) ? "" :
				this.buffer2.substring(this.bra, this.elementDepth);
	}
}
