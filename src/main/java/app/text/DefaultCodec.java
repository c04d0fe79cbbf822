/*
 * A concrete codec that adds only a public no-argument constructor to MultiStageCodec.
 */
package app.text;

public class DefaultCodec extends MultiStageCodec {


   public DefaultCodec() {}
}
