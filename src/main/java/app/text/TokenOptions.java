package app.text;

/** Options handed to SignatureCodec.isEnabled by AsymmetricKeyProvider; its callers set none. */
public class TokenOptions {
}
