/*
 * Subclass of ChainedDecoder that adds no members and behaves exactly as its parent.
 */
package app.text;

public class ProtocolSettings extends ChainedDecoder {
}
