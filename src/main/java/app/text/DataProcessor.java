/*
 * Contract for a processor that is set up by name, fed byte ranges with a flag, then read and
 * finished.
 */
package app.text;

public interface DataProcessor {

    void init(String decode) throws AppException;

    void update(byte[] data, int offset, int length, boolean flag);
    byte[] getOutput();

    void finish();

}
