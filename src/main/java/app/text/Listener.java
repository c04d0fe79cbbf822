/*
 * Declares the callbacks that pass parsed results to a receiver: codes, code and message pairs,
 * tagged replies, status values, string pairs, five-field entries and named flag arrays. onError
 * does nothing unless overridden.
 */
package app.text;

public interface Listener extends Connectable {

	void handleCode(int code);

	void handleCodeMessage(int code, String message);

	void handleTaggedCode(String tag, int code, String message);

	void handleMessage(int code, String message);

	void handleStatus(int status);

	void handleTagged(String tag, int code, String message);

	void handlePair(String first, String second);

	void handleEntry(String first, String second, String third, String fourth, String fifth, boolean flag);

	void handleFlags(String name, boolean[] flags);

	/** A recoverable error of the digest component (nts.Compressor hands it on). */
	default void onError(int code, String message) {
	}

}
