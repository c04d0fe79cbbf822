/*
 * Digest state built on PaddedRecord. reset reloads eight 64-bit starting words after the base
 * reset, and clone copies the running state into a new instance.
 */
package app.text;

public class Sha512Digest extends PaddedRecord {

    public Sha512Digest() {
        count = 256;
        reset();
    }

    @Override
    public Object clone() {
        Sha512Digest clone = new Sha512Digest();
        // The new instance's constructor has already run reset, so copyState overwrites those
        // starting words with this digest's current state.
        copyState(clone);
        return clone;
    }

    @Override
    public void reset() {
        // The starting words are written after the base reset, so they are what the next message
        // hashes from.
        super.reset();
        long[] s = hashValues;

        // Initial hash values
        s[0] = 2463787394917988140L;
        s[1] = -6965556091613846334L;
        s[2] = 2563595384472711505L;
        s[3] = -7622211418569250115L;
        s[4] = -7626776825740460061L;
        s[5] = -4729309413028513390L;
        s[6] = 3098927326965381290L;
        s[7] = 1060366662362279074L;
    }
}
