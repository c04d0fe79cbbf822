package app.text;

/**
 * Groups a header with four text buffers, all starting empty.
 */
public class MessageBuffers {

	public MimeHeader config = new MimeHeader();

	public ByteBuilder bufferA = new ByteBuilder();

	public ByteBuilder bufferB = new ByteBuilder();

	public ByteBuilder bufferC = new ByteBuilder();

	public ByteBuilder bufferD = new ByteBuilder();
}
