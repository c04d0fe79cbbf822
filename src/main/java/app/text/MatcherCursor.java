/*
 * Steps through the regex matches of a Matcher, keeping whether a match exists and where the
 * latest one ended. With a null matcher, hasMatch is false and matchEnd stays 0.
 */
package app.text;

import java.util.regex.Matcher;

public class MatcherCursor {
	public int matchEnd = 0;

	public boolean hasMatch = false;

	public Matcher matcher;

	public MatcherCursor(String text, Matcher matcher) {
		this.matcher = matcher;
		this.reset();
	}

	public void reset() {
		if (this.matcher != null) {
			this.matcher.reset();
		}

		this.matchEnd = 0;
		// Resets matchEnd before searching, so it holds 0 when there is no match.
		this.hasMatch = this.findNext();
	}

	public boolean findNext() {
		boolean found = false;
		if (this.matcher != null) {
			found = this.matcher.find();
			if (found) {
				this.matcher.start();
				this.matchEnd = this.matcher.end();
			}
		}

		return found;
	}
}
