/*
 * Holds a header and three byte blocks, and compares entries by the OID text of the header's
 * primary decoder together with all three blocks.
 */
package app.text;

public class EntryInfo {

    public Header header;

    public byte[] firstBlock;
    public byte[] secondBlock;

    public byte[] thirdBlock;

    /**
     * Starts with a fresh header and every block set to the shared empty array, so no field is
     * null after this constructor.
     */
    public EntryInfo() {
        this.header = new Header();
        this.firstBlock = Defaults.emptyBytes;
        this.secondBlock = Defaults.emptyBytes;
        this.thirdBlock = Defaults.emptyBytes;
    }

    public EntryInfo(Header header, byte[] firstBlock, byte[] secondBlock, byte[] thirdBlock) {
        this.header = new Header();
        this.firstBlock = Defaults.emptyBytes;
        this.secondBlock = Defaults.emptyBytes;
        this.thirdBlock = Defaults.emptyBytes;
        this.header = header;
        this.firstBlock = firstBlock;
        this.secondBlock = secondBlock;
        this.thirdBlock = thirdBlock;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof EntryInfo)) {
            return false;
        } else {
            EntryInfo entry = (EntryInfo) other;
            // Needs the same OID text on both primary decoders and matching first, second and
            // third blocks; a null header or decoder on either side throws.
            return this.header.primaryDecoder.oidText.equals(entry.header.primaryDecoder.oidText) && AliasUtil.equalBytes(this.firstBlock, entry.firstBlock) && AliasUtil.equalBytes(this.secondBlock, entry.secondBlock) && AliasUtil.equalBytes(this.thirdBlock, entry.thirdBlock);
        }
    }

    @Override
    public int hashCode() {
        // Mixes only the OID text and the third block.
        return this.header.primaryDecoder.oidText.hashCode() * 31 + java.util.Arrays.hashCode(this.thirdBlock);
    }
}
