package app.text;

/** A key held in a store, written from its subclass RsaKeyParams2: its kind (type) and its size in bits. */
public abstract class KeyEntry {
    public int type;

    public abstract int getBitLength();
}
