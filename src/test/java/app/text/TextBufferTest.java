/*
 * Exercises four pieces of the app.text package: a file stream read back first one byte and then
 * in chunks, a nesting stack that keeps a position per level, a structured session that copies a
 * nested object from its logger into its report writer, and a fixed-width writer. Each test builds
 * its object directly, sets fields by hand and compares the result with literal values.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The library's file input stream and its nesting stack. */
public class TextBufferTest {

    @Test
    public void sequentialFileInputStreamReadsAFileBack() throws Exception {
        File dir = Files.createTempDirectory("seq").toFile();
        File file = new File(dir, "part.bin");
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            // The byte cast keeps only the low 8 bits, so values wrap: i = 40 gives 280, which is
            // stored as 24.
            data[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), data);

        // The extra 1000 bytes let the last read(read, total, 1000) call fit even after total has
        // reached 3000.
        byte[] read = new byte[data.length + 1000];
        int total = 0;
        try (SequentialFileInputStream in = new SequentialFileInputStream(file.getPath())) {
            // read() returns an unsigned value from 0 to 255, so the expected byte is masked the
            // same way.
            assertEquals(data[0] & 0xFF, in.read());
            total = 1;
            read[0] = data[0];
            int n;
            // The loop stops on the first call that returns -1 or 0, so total counts every byte
            // delivered in the 1000-byte requests.
            while ((n = in.read(read, total, 1000)) > 0) {
                total += n;
            }
            // Once the end is reached, a further single-byte read must also report -1.
            assertEquals(-1, in.read());
        }
        assertEquals(data.length, total);
        assertArrayEquals(data, java.util.Arrays.copyOf(read, total));
    }

    @Test
    public void stateStackKeepsAPositionPerLevelAndEndsWhenTheLastLevelCloses() {
        StateStack stack = new StateStack();
        stack.setPosition(5);
        stack.push(0);
        stack.setPosition(1);
        stack.push(1);
        stack.increment();
        stack.increment();
        assertEquals(2, ((StackNode) stack.nodes.lastElement()).count);
        stack.push(2); // only types 0 and 1 open a level
        assertEquals(2, stack.nodes.size());
        stack.pop();
        assertEquals(1, stack.getPosition());
        stack.pop();
        assertEquals(false, stack.isNested());
        assertEquals(4, stack.getPosition());
    }

    @Test
    public void structuredSessionWritesTheObjectsItReadsNestedAsTheyWere() {
        BaseSession session = new BaseSession();
        session.structured = true;
        session.reportWriter = new ReportWriter(session, null);
        SessionLogger logger = new SessionLogger(session, null);
        session.writer = logger;
        logger.prefix = "{\"a\":{\"b\":1},\"c\":2}";
        logger.load();
        // The report writer's buffer must hold exactly the loaded text, so both nesting levels and
        // the key order survive the copy.
        assertEquals("{\"a\":{\"b\":1},\"c\":2}", session.reportWriter.buffer6.toString());
    }

    @Test
    public void paddedWriterRightAlignsNumbersAndCutsLongText() {
        PaddedWriter writer = new PaddedWriter();
        writer.writeInt(42, 6, '0');
        writer.writePadded("abcdefgh", 4, ' ');
        writer.writePadded("ab", 4, ' ');
        // Traced: 42 padded to width 6 with '0' gives "000042", "abcdefgh" cut to width 4 gives
        // "abcd", and "ab" padded to 4 with spaces on the left gives "  ab".
        assertEquals("000042abcd  ab", new String(writer.buffer.toByteArray(), java.nio.charset.StandardCharsets.US_ASCII));
    }
}
