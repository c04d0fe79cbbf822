/*
 * Deflate settings preset with a buffer size of 512 and a block size of 136.
 */
package app.text;

public class DeflateParams extends DeflateBase {

  public DeflateParams () {

    super ();
    bufferSize = 512;
    blockSize = 136;
  }
}
