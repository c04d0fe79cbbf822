/*
 * Keeps a name and counters for an interval, renders them as one labelled text line, and passes
 * that line to its Connection2 logger as a warning. The constructor takes its sink from the
 * logger's queue and sets the interval to 12000; log then writes only when the logger's settings
 * allow it.
 */
package app.text;

import app.ui.MiscUtils;

public class IntervalReporter {
	public static final String defaultName = StringTable.decodeChars("", 513, 10, 116);
	public static final String tagFirst = StringTable.decodeChars("", 523, 8, 101);
	public static final String tagSecond = StringTable.decodeChars("", 531, 20, 106);
	public static final String logPrefix = StringTable.decodeChars("", 551, 21, 79);

	/**
	 * minimum starts at Long.MAX_VALUE, so toString prints that value until some other code lowers
	 * it.
	 */
	public long count = 0L, interval = 0L, elapsed = 0L,
			minimum = Long.MAX_VALUE, total = 0L;

	public Sample sink = null;
	public String name = defaultName;
	public Connection2 logger;

	@Override
	public String toString() {
		// Labels and values go in a fixed order: name, count, interval, minimum, then elapsed
		// through MiscUtils.appendLong; total is left out.
		return MiscUtils.appendLong(new StringBuilder().append(StringTable.decodeChars("", 692, 6, 89)).append(name)
				.append(StringTable.decodeChars("", 698, 17, 63)).append(count)
				.append(StringTable.decodeChars("", 715, 20, 80)).append(interval)
				.append(StringTable.decodeChars("", 735, 3, 102)).append(StringTable.decodeChars("", 738, 16, 29))
				.append(minimum)
				.append(StringTable.decodeChars("", 754, 31, 16)),
				elapsed, "");
	}

	public IntervalReporter(Connection2 logger) {
		this.logger = logger;
		// logger must be non-null, because getQueue is called on it here.
		sink = logger.getQueue();
		interval = defaultInterval();
	}

	public final int defaultInterval() {
		return 12000;
	}

	public void log(String string) {
		Connection2 connection2 = logger;
		// Both conditions must hold: level 3 with debug off, or level 2 with debug on, logs
		// nothing.
		boolean logWarn = (connection2.level >= 3) && connection2.debugEnabled;
		if (logWarn)
			connection2.logWarning(new StringBuilder().append(logPrefix).append(string).append("")
					.append(toString()).toString());
	}
}
