package app.text;

public class DefaultCodec extends PrivateKeyInfo {


   public DefaultCodec() {}
}
