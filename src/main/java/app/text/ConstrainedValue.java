/*
 * Holds a value as two byte arrays plus integer settings, some checked against IntTriple ranges.
 * setValueBytes and setValidatedValue accept a bit length only if stepping through some
 * allowedRanges entry reaches it. setCurrentValue checks against rangeLimits, and setEncodedBytes
 * stores without any check. getValue fills each null array through the subclass hooks, encodeBytes
 * before encodeValueBytes, and then passes both to createValue.
 */
package app.text;

public abstract class ConstrainedValue {
    /**
     * Ranges for setValidatedValue: width is the first value tried, depth the step and height the
     * value at which the search gives up.
     */
    public IntTriple[] allowedRanges;
    public int currentValue;
    public byte[] encodedBytes = null;
    public int encodedBitLength;
    public int paddingBits;
    /**
     * Ranges for setCurrentValue, tested with valueInRange rather than the stepping search.
     */
    public IntTriple[] rangeLimits;
    public int tagOffset;
    public int validatedValue;
    public byte[] valueBytes = null;

    public Cipher3 getValue() {
        if (this.valueBytes == null) {
            encodeBytes();
        }
        if (this.encodedBytes == null) {
            encodeValueBytes();
        }
        return createValue(this.valueBytes, this.encodedBytes);
    }

    public abstract Cipher3 createValue(byte[] value, byte[] encoded);

    public void setValidatedValue(int value) {
        try {
            boolean ok = false;
            int i = 0;
            while (true) {
                if (i >= this.allowedRanges.length) {
                    break;
                } else if (valueMatchesAllowedRanges(value, this.allowedRanges[i])) {
                    ok = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!ok) {
                // Reached when no range accepts the value, so validatedValue keeps its old value.
                throw new CryptoException(StringTable.decodeChars("", 0, 41, 83));
            }
            this.validatedValue = value;
        } catch (Throwable t) {
            // Passes the throwable on unwrapped, so the checked CryptoException leaves this method
            // although it declares no checked exception.
            throw sneakyThrow(t);
        }
    }

    private boolean valueMatchesAllowedRanges(int value, IntTriple range) {
        // With width 128, depth 64 and height 256, the value 192 matches on the second step. The
        // value 200 fails once v reaches 256. The value 256 itself matches, because the loop test
        // runs before the height check.
        for (int v = range.width; v != value; v += range.depth) {
            if (v == range.height) {
                return false;
            }
        }
        return true;
    }

    // A positive step enumerates width..height; otherwise only the two bounds are accepted.
    private boolean valueInRange(int value, IntTriple range) {
        // With width 8, depth 8 and height 24, only 8, 16 and 24 are accepted.
        if (range.depth > 0) {
            for (int v = range.width; v <= range.height; v += range.depth) {
                if (v == value) {
                    return true;
                }
            }
            return false;
        }
        return value == range.width || value == range.height;
    }

    public void setValueBytes(byte[] data) {
        // A 16-byte array is checked as 128 bits; if that is rejected, the exception leaves
        // valueBytes unchanged.
        setValidatedValue(data.length * 8);
        // Stores a copy, so later changes to the caller's array do not reach this object.
        this.valueBytes = (byte[]) data.clone();
    }

    public int getCurrentValue() {
        return this.currentValue;
    }

    public abstract void encodeValueBytes();

    public void setTagOffset(int v) {
        this.tagOffset = v;
    }

    /**
     * Unlike getValue, this fills in nothing, so either array may reach createRawValue as null.
     */
    public Cipher3 getRawValue() {
        return createRawValue(this.valueBytes, this.encodedBytes);
    }

    public abstract Cipher3 createRawValue(byte[] value, byte[] encoded);

    public void setCurrentValue(int value) throws CryptoException {
        int i = 0;
        while (true) {
            if (i >= this.allowedRanges.length) {
                // No range accepted the value, and currentValue keeps what it held.
                throw new CryptoException(StringTable.decodeChars("", 41, 43, 40));
            } else if (valueInRange(value, this.rangeLimits[i])) {
                this.currentValue = value;
                return;
            } else {
                i++;
            }
        }
    }

    public void setEncodedBytes(byte[] b) {
        // Records the bit length with no range check, unlike setValueBytes.
        this.encodedBitLength = b.length * 8;
        this.encodedBytes = (byte[]) b.clone();
    }

    public abstract void encodeBytes();

    public void setPaddingBits(int i) {
        this.paddingBits = i;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
