package app.text;

public class Cipher161Params extends BerDecoder {
    public Cipher161Params() {
        tag = 161;
    }
}
