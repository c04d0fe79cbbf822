package app.text;

public class ProtocolSettings extends Header {
}
