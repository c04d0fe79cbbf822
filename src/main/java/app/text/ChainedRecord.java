/*
 * Gives the SHA-512 engine of PaddedRecord a 224-bit output length and eight initial hash words of
 * its own; clone builds a fresh instance and copies the running state into it.
 */
package app.text;

/**
 * SHA-512/224 (FIPS 180-4): SHA-512 with its own initial values, cut to 224 bits.
 */
public class ChainedRecord extends PaddedRecord {

    public ChainedRecord() {
        count = 224;
        reset();
    }

    @Override
    public Object clone() {
        // A new instance keeps this subclass's type; copyState then overwrites what its
        // constructor set.
        ChainedRecord copy = new ChainedRecord();
        copyState(copy);
        return copy;
    }

    @Override
    public void reset() {
        // super.reset runs first, so these words overwrite whatever it leaves in hashValues.
        super.reset();
        long[] s = hashValues;
        s[0] = 0x8C3D37C819544DA2L;
        s[1] = 0x73E1996689DCD4D6L;
        s[2] = 0x1DFAB7AE32FF9C82L;
        s[3] = 0x679DD514582F9FCFL;
        s[4] = 0x0F6D2B697BD44DA8L;
        s[5] = 0x77E36F7304C48942L;
        s[6] = 0x3F9D85A86A1D36C8L;
        s[7] = 0x1112E6AD91D692A1L;
    }
}
