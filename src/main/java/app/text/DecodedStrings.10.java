package app.text;

import java.util.StringTokenizer;
import java.util.Vector;

public class DecodedStrings extends Defaults {
	public static String CONSTANT_TEXT;
	public int nodeOffset;
	public int meta8;
	public int scanFromIndex;
	public int precipitator9;
	public int released;
	public int decoder43;
	public int stringScanTo;
	public StringTable stringTable;
	public int parseIndex;
	public String currentName;
	public TextBuffer2 cachedNode;
	public int alphabase;
	public int meta0;
	public int state10 = 0;
	public Scanner scanner = null;
	public String elementName = null;
	public String pendingText = null;
	public StringBuilder buffer2 = null;
	public boolean inDoctype = false;
	public boolean capturing = false;
	public boolean forwardseek = true;
	public boolean withObjects = false;
	public Vector attributeNames = null;
	public Vector attributeValues = null;
	public Vector attributes = null;
	public TextBuffer2 parentNode = null;
	public TextBuffer2 deepest = null;
	public boolean inEntity = false;
	public boolean adjustNode = false;
	public int publishedIndex = 0;
	public ParseHandler handler = null;
	public boolean ct_escapeSemis = true;

	public TextBuffer2 resolve(String path) {
		// the last lookup is reused when the same path is asked for again
		if (path.equals(currentName) &&
				currentName.startsWith("")) {
			return cachedNode;
		}
		currentName = path;
		boolean stripped = false;
		if (path.startsWith("")) {
			path = path.substring(1);
			stripped = true;
		}
		TextBuffer2 current;
		if (stripped || (current = deepest) == null) {
			current = parentNode;
		}

		StringTokenizer tokenizer = new StringTokenizer(path, "");
		if (tokenizer.hasMoreTokens() && current != null) {
			current = current.resolvePathToken(tokenizer, stripped);
		}
		cachedNode = current;
		return current;
	}

	public final boolean canFinish() {
		return (!this.inDoctype || withObjects);
	}

	public final void finish() {
		commit(true);
		emitLeadingText(true);
	}

	public final void reset() {
		this.state10 = 0;
		this.inEntity = false;
		this.elementName = "";
		this.pendingText = "";
		this.stringScanTo = (this.alphabase = this.scanFromIndex =
			this.nodeOffset = this.meta8 = this.precipitator9 =
			this.decoder43 = this.parseIndex =
			this.publishedIndex = this.released = this.meta0 = 0);
		this.attributeNames.clear();
		StringTable table = this.stringTable;
		table.items.clear();
		table.cache = null;
		table.modCount = 0;
		this.parentNode = this.deepest = null;
		this.attributes.clear();
		this.attributeValues.clear();
		this.scanner = new Scanner();
		this.buffer2 = new StringBuilder();
		String text = StringDecoder.decodeChars("",
			425, 5, 28);
		this.buffer.setText(text);
	}

	public final void initialize() {
		attributeNames = new Vector<>();
		stringTable = new StringTable();
		attributes = new Vector<>();
		attributeValues = new Vector<>();
		this.reset();
	}

	public final void updatePending() {
		this.pendingText = this.scanner.extract(
			this.buffer2, this.precipitator9,
			this.decoder43);
		this.precipitator9 = this.publishedIndex;
	}

	public final void commit(boolean isSample) {
		if (this.elementName.length() == 6) {
			String marker = SharedStrings.DEFAULT;
			if (decodedFirst.equalsIgnoreCase(this.elementName)) {
				this.inEntity = true;
			}
		}
		String s2;
		if (!this.capturing && !this.inDoctype) {
			s2 = this.ct_escapeSemis ? this.elementName : stripPrefix(this.elementName);
			if (this.handler != null) {
				this.handler.appendFlagged(
					"", s2,
					this.elementName, isSample);
			}
		} else {
			Tag2 tagStore;
			if (this.inDoctype) {
				tagStore = matchTag(this.elementName, true);
			} else {
				s2 = this.ct_escapeSemis ? this.elementName :
					stripPrefix(this.elementName);
				tagStore = new Tag2(s2);
			}
			String dstNode = tagStore.prefix;
			String dstPath = tagStore.name;
			String closePath = this.elementName;
			if (this.handler != null) {
				this.handler.appendFlagged(
					dstNode, dstPath,
					closePath, isSample);
			}
			if (this.capturing) {
				TextBuffer2 newNode = new TextBuffer2(this.deepest, tagStore,
						this.attributes, this.attributeValues,
						this.meta0, this.publishedIndex);
				this.deepest = newNode;
				TextBuffer2 aNode = newNode.parent;
				if (aNode == null) {
					this.parentNode = newNode;
				} else {
					// link the new node into the parent's child list
					newNode.parent = aNode;
					TextBuffer2 sibling = aNode.firstChild;
					++(aNode.childCount);
					TextBuffer2 loneNode = aNode.lastChild;
					if (loneNode != null && sibling != null) {
						TextBuffer2 aux = sibling.nextSibling;
						sibling.nextSibling =
							newNode;
						newNode.prevSibling =
							sibling;
						newNode.nextSibling = aux;
						if (aux == null) {
							aNode.firstChild =
									newNode;
						}
					} else if (loneNode == null) {
						aNode.firstChild = newNode;
						aNode.lastChild = newNode;
						newNode.nextSibling =
						newNode.prevSibling = null;
					} else {
						newNode.nextSibling = loneNode;
						loneNode.prevSibling = newNode;
						aNode.lastChild = newNode;
					}
					aNode.cache = null;
				}
				if (this.cachedNode == null &&
						this.currentName != null &&
								this.currentName.length() > 0) {
					this.currentName = "";
				}
			}
		}
		this.alphabase = this.stringScanTo;
	}

	public final void emitToken() {
		String s = this.elementName = this.scanner.extract(
			this.buffer2, this.precipitator9,
			this.decoder43);
		this.precipitator9 = this.publishedIndex;
		this.pendingText = "";
		if (this.inDoctype) {
			StringTable table = this.stringTable;
			table.cache = null;
			table.modCount++;
			this.attributeNames.addElement(s);
		}
	}

	public void setRecording(boolean enabled) {
		this.capturing = enabled;
		if (enabled) {
			this.inDoctype = true;
		}
		this.forwardseek = enabled;
	}

	public final void emitText() {
		advanceState(0);
		String pending = getTokenText();
		if (this.handler != null) {
			this.handler.emit(pending);
		}
		this.alphabase = this.stringScanTo;
	}

	public String getTokenText() {
		String marker = SharedStrings.DEFAULT;
		return
		this.buffer2.substring(this.precipitator9, this.decoder43);
	}

	public void appendInput(String buff2Content) {
		this.currentName = "";
		// drop already consumed text from the buffer and shift the offsets
		if (!this.forwardseek) {
			int removeFrom = 0;
			if (this.state10 == 0 && this.scanFromIndex < this.alphabase) {
				this.buffer2.delete(removeFrom, this.scanFromIndex);
				removeFrom = this.scanFromIndex;
				this.nodeOffset += (this.alphabase = removeFrom);
			} else if (this.alphabase > 0) {
				if (this.alphabase < this.buffer2.length()) {
					removeFrom = this.alphabase;
				} else {
					removeFrom = this.buffer2.length();
				}
				this.buffer2.delete(0, removeFrom);
				this.nodeOffset += removeFrom;
			}
			if (this.alphabase > 0) {
				this.precipitator9 = this.precipitator9 < this.alphabase ? 0 : this.precipitator9 - this.alphabase;
				this.decoder43 = this.decoder43 < this.alphabase ? 0 : this.decoder43 - this.alphabase;
				this.scanFromIndex = this.scanFromIndex < this.alphabase ? 0 : this.scanFromIndex - this.alphabase;
				this.meta8 = this.meta8 < this.alphabase ? 0 : this.meta8 - this.alphabase;
				this.stringScanTo = this.stringScanTo < this.alphabase ? 0 : this.stringScanTo - this.alphabase;
				this.publishedIndex = this.publishedIndex < this.alphabase ? 0 : this.publishedIndex - this.alphabase;
				this.meta0 = this.meta0 < this.alphabase ? 0 : this.meta0 - this.alphabase;
				this.parseIndex = this.parseIndex < this.alphabase ? 0 : this.parseIndex - this.alphabase;
				this.released = this.released < this.alphabase ? 0 : this.released - this.alphabase;
				if (this.adjustNode && this.capturing) {
					TextBuffer2 ut1 = this.deepest;
					if (ut1 != null && ut1.flags == 0) {
						if (ut1.offset >= this.alphabase) {
							ut1.offset -= this.alphabase;
						}
					}
				}
				this.alphabase = 0;
			}
		}
		this.buffer2.append(buff2Content);
		int len = buff2Content.length();
		tokenize(this.publishedIndex + len);
	}

	public String getSelectedText() {
		String ret;
		if (this.meta8 <= this.scanFromIndex) {
			ret = "";
		} else {
			String marker = SharedStrings.DEFAULT;
			ret =
				this.buffer2.substring(this.scanFromIndex, this.meta8);
		}
		return ret;
	}
}
