/*
 * Reads bytes from one file, or from a numbered series of files whose path holds a run of '?'
 * characters that is replaced by a counter. openFile closes any previous stream, builds the next
 * name from the stored path, and opens it. available and read call openFile again once the current
 * file reports nothing left. When a later file cannot be opened the series ends, the stream
 * becomes null, and read returns -1.
 */
package app.text;

import app.ui.EnumNames;
import app.ui.StringBuilders;

import androidx.fragment.app.s0_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class SequentialFileInputStream extends InputStream {
	public InputStream currentStream;
	/**
	 * Number of the next file to open; after a numbered file opens, this is one past that file's
	 * number.
	 */
	public int fileIndex = 0;
	public String path;
	public boolean sequenced = false;

	public final void openFile(String filePath) {
		try {
			if (currentStream != null) {
				currentStream.close();
			}
		} catch (IOException ex) {
			String message = StringBuilders.buildMessage("",
					2154, 20, 37, new StringBuilder(), filePath, "");
			throw new BerException(null, 304, message);
		}
		String openPath = filePath;
		int pos = filePath.indexOf("");
		if (pos > 0) {
			sequenced = true;
			// Replace the run of '?' placeholders with the padded file index
			int hex = pos;
			int hexLen = 0;
			while (hex < filePath.length() && filePath.charAt(hex) == '?') {
				hexLen++;
				hex++;
			}
			String hexText = StringBuilders.newBuilder("").append(fileIndex).toString();
			// The counter text is lengthened until it is as long as the '?' run, so a run of three
			// and index 7 yields three characters.
			while (hexLen > hexText.length()) {
				hexText = EnumNames.concatText("", hexText);
			}
			openPath = filePath.substring(0, pos) + hexText + filePath.substring(pos + hexLen);
			fileIndex++;
		}
		boolean nextExists = new File(openPath).exists();
		// A numbered path has already raised fileIndex above zero, so only a plain path whose file
		// is missing throws here.
		if (fileIndex == 0 && !nextExists) {
			StringBuilder builder = new StringBuilder();
			s0_2.j("",
					2174, 6, 90, builder, openPath);
			String message = EnumNames.appendDecodedText("",
					2180, 17, 81, builder);
			throw new BerException(null, 4, message);
		}
		try {
			currentStream = new BufferedInputStream(new FileInputStream(openPath));
		} catch (IOException e) {
			// A later numbered file that cannot be opened ends the series; the decrement makes
			// fileIndex name that missing file again.
			if (fileIndex > 0) {
				currentStream = null;
				sequenced = false;
				fileIndex--;
			} else {
				StringBuilder builder = new StringBuilder();
				s0_2.j("",
						2197, 18, 107, builder, openPath);
				String message = EnumNames.appendDecodedText("",
						2215, 14, 110, builder);
				throw new BerException(null, 4, message);
			}
		}
	}

	public SequentialFileInputStream(String filePath) {
		path = filePath;
		// The path is kept as the template for every later openFile call.
		openFile(filePath);
	}

	@Override
	public int available() throws IOException {
		if (sequenced && currentStream.available() == 0) {
			openFile(path);
		}
		return currentStream == null ? 0 : currentStream.available();
	}

	@Override
	public void close() throws IOException {
		if (currentStream != null) {
			currentStream.close();
		}
	}

	@Override
	public void mark(int readlimit) {
		currentStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return currentStream.markSupported();
	}

	@Override
	public int read() throws IOException {
		if (sequenced && available() == 0) {
			openFile(path);
		}
		return currentStream == null ? -1 : currentStream.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length)
			throws IOException {
		Objects.requireNonNull(buffer);
		// The sum below zero catches int overflow of offset plus length.
		if (offset < 0 || offset > buffer.length || length < 0
				|| offset + length > buffer.length || offset + length < 0) {
			throw new IndexOutOfBoundsException();
		}
		if(length==0) {
			return 0;
		}
		// Bytes are taken one at a time through read() so a single call can continue into the next
		// file.
		int c = read();
		if (c == -1) {
			return -1;
		}
		buffer[offset] = (byte)c;

		int i = 1;
		// An error after the first byte is swallowed, so the bytes already copied are still
		// returned.
		try {
			for (; i < length ; i++) {
				c = read();
				if (c == -1) {
					break;
				}
				buffer[offset + i] = (byte)c;
			}
		} catch (IOException ee) {
		}
		return i;
	}

	@Override
	public void reset() throws IOException {
		currentStream.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		// Skip, mark and reset act only on the current file and never move into the next one.
		return currentStream.skip(byteCount);
	}

}
