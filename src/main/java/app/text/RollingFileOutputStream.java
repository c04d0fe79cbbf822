package app.text;

import app.ui.EnumNames;
import app.ui.MiscUtils;
import app.ui.StringBuilders;
import app.ui.StringHelper;

import androidx.fragment.app.s0_2;

/**
 * An output stream that writes to a file and rolls over into a new file
 * once a given number of bytes has been written to the current one.
 *
 * When rolling, a run of '?' characters in the file name is replaced by the
 * index of the rolled file, padded to the length of that run.
 * The caller is responsible for cleaning up files.
 */
public class RollingFileOutputStream extends java.io.OutputStream {
        public java.io.OutputStream out = null;
        public long bytesWritten = 0;

        public long   maxBytes;
        public String baseName;
        public int fileIndex = 0;
        public boolean overwrite;

        /**
         * writes the given byte to the output stream.
         * If the limit of the current file is reached, the stream rolls first.
         */
        @Override
        public void write(int b) {
                if (maxBytes > 0 && bytesWritten >= maxBytes) {
                        this.openFile(this.baseName);
                }

                try {
                        this.out.write(b);
                } catch (java.io.IOException e) {
                        throw new app.text.ProtocolException(null, 3,
                                        MiscUtils.appendStrings(new StringBuilder()
                                                        .append(app.text.StringTable.decodeChars("",
                                                                        2134, 20, 99)),
                                                        (this.baseName), ""))
                                        ;
                }

                this.bytesWritten += 1;
        }

        /**
         * closes the current file and opens the next one, derived from the
         * supplied file name.
         */
        public final void openFile(String fileName) {
                try {
                        if (this.out != null) this.out.close();
                } catch (java.io.IOException e) {
                        throw new app.text.ProtocolException(null, 304,
                                        StringHelper.decodeAndAppendHex("",
                                                        2049, 20, 105, new StringBuilder(),
                                                        (fileName), ""))
                                        ;
                }
                this.bytesWritten = 0;

                if (this.maxBytes > 0) {
                        int indexStart = fileName.indexOf("");
                        if (indexStart > 0) {
                                int indexCount = 0;
                                for (int i = indexStart;
                                                i < fileName.length()
                                                && fileName.charAt(i) == '?';
                                                i++) {
                                        indexCount += 1;
                                }
                                String index = StringBuilders.of("").append(this.fileIndex).toString();
                                while (indexCount > index.length()) {
                                        index = EnumNames.concatText("", index);
                                }
                                fileName = fileName.substring(0, indexStart)
                                                + index
                                                + fileName.substring(indexStart + indexCount);
                                this.fileIndex += 1;
                        }
                }

                java.io.File nextFile = new java.io.File(fileName);
                boolean fileExists    = (nextFile.exists());

                if (this.overwrite == false && fileExists == true) {
                        StringBuilder message = new StringBuilder();
                        s0_2.j("",
                                        2069, 6, 103, message, fileName);
                        throw new app.text.ProtocolException(null, 8,
                                        EnumNames.appendEncodedText("",
                                                        2075, 39, 69, message));
                }

                try {
                        this.out = new java.io.BufferedOutputStream(
                                                new java.io.FileOutputStream(fileName));
                } catch (java.io.IOException e) {
                        throw new app.text.ProtocolException(null, 3,
                                        StringHelper.decodeAndAppendHex("",
                                                        2114, 20, 104, new StringBuilder(),
                                                        (fileName), ""))
                                        ;
                }
        }

        /**
         * Creates a new rolling output stream with the given maximum amount
         * of bytes written to each file to be rolled.
         */
        public RollingFileOutputStream(String fileName, long maxSize, boolean overwrite) {
                this.maxBytes  = maxSize;
                this.baseName  = fileName;
                this.overwrite = overwrite;
                this.openFile(fileName);
        }

        /** closes the stream */
        @Override
        public void close() throws java.io.IOException {
                this.out.close();
        }

        /** flushes the stream */
        @Override
        public void flush() throws java.io.IOException {
                this.out.flush();
        }

        /** writes array of bytes to the output stream */
        @Override
        public void write(byte[] b) throws java.io.IOException {
                this.write(b, 0, b.length);
        }

        /**
         * writes part of an array to the output stream; a request may stretch
         * over several files if it is long enough.
         */
        @Override
        public void write(byte[] b, int off, int len) throws java.io.IOException {
                if (b == null) {
                        throw new NullPointerException();
                } else if (off < 0 || off > b.length || len < 0 ||
                           off + len > b.length || off + len < 0) {
                        throw new IndexOutOfBoundsException();
                } else if (len == 0) {
                        return;
                }

                while (len > 0) {
                        int write;
                        if (this.maxBytes > 0) {
                                write = (int)Math.min((long)len, this.maxBytes - this.bytesWritten);
                        } else {
                                write = len;
                        }
                        this.out.write(b, off, write);
                        off             += write;
                        len             -= write;
                        this.bytesWritten += write;
                        if (this.maxBytes > 0
                                && this.bytesWritten >= this.maxBytes) {
                                this.openFile(this.baseName);
                        }
                }
        }
}
