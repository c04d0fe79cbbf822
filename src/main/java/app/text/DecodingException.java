package app.text;

/**
 * A value that the ASN.1 codec can't decode (e.g. a time field of another type), with a numeric code.
 */
public class DecodingException extends BerException {

    public DecodingException(int code, String message) {
        super(code, message);
    }
}
