package app.text;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** FileOutputSink's output file (its connection stops where the connect thread names itself with a hidden string). */
public class FileSinkTest {

    @Test
    public void writesTheOutputFileAtAnOffset() throws Exception {
        File file = new File(Files.createTempDirectory("sink").toFile(), "out.bin");
        FileOutputSink sink = new FileOutputSink(null, new Object());
        sink.setOutputPath(file.getPath());
        sink.openFile(0);
        sink.writeFile("hello world".getBytes(StandardCharsets.US_ASCII), 0, 5, "!".getBytes(StandardCharsets.US_ASCII));
        sink.closeFile();
        assertEquals("hello!", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));

        sink.openFile(5);
        byte[] more = " there".getBytes(StandardCharsets.US_ASCII);
        sink.writeFile(more, 0, more.length, new byte[0]);
        sink.closeFile();
        assertEquals("hello there", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        sink.filePath = file.getPath();
        assertEquals(11, sink.getFileLength());
    }
}
