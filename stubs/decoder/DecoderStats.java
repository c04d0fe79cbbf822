package decoder;

// Stand-in for the media library's decoder counters (copied library code names it).
public class DecoderStats {
    public int decoderInitCount;
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
