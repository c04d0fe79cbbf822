package app.text;

/** The type of CipherEngine.keyParams; no member of it is used. */
public class BaseRecord {
}
