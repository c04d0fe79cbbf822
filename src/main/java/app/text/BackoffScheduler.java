/*
 * Tracks a lowest/highest position pair against a caller-supplied clock `now` and schedules the
 * next due time, doubling the interval up to maxInterval when progress outpaces wall-clock time.
 * Callers set the public fields directly. setHighest raises the high mark, hasNewData reports each
 * new high once the backlog is empty, and computeNextDue uses the owner's queue count.
 */
package app.text;

import app.ui.MiscUtils;

public class BackoffScheduler {
    public static final String LOG_PREFIX = StringTable.decodeChars("", 0, 15, 27);
    
    public long lowest = 0;
    public long highest = 0;
    public long reported = 0;
    public long now = 0;
    public long nextDue = 0;
    public long interval = 0;
    public long maxInterval = 0;
    public long lastTime = 0;
    public long lastNow = 0;
    public Sample timer = null;
    public Settings2 owner;

    @Override
    public String toString(){
	
	return MiscUtils.appendLong(new StringBuilder().append(StringTable.decodeChars("", 36, 10, 97)).append(lowest).append(StringTable.decodeChars("", 46, 14, 97)).append(highest).append(StringTable.decodeChars("", 60, 17, 122)).append(reported).append(StringTable.decodeChars("", 77, 3, 80)).append(StringTable.decodeChars("", 80, 10, 69)).append(now).append(StringTable.decodeChars("", 90, 17, 24)).append(nextDue).append(StringTable.decodeChars("", 107, 21, 5)), interval, ""); 
    }
    public  BackoffScheduler(Settings2 cfg) { 
	owner = cfg;
	timer = cfg.getQueue();
    }

    /**
     * Clamped at zero, so lowest 10 and highest 7 give 0 rather than -3.
     */
    public long getBacklog() {
	long l = lowest;
	long h = highest;
	if(l>h)
	    return 0;
	return h - l;
    }
    public void setHighest(long h) {
	if(h>highest) {
	    highest = h;
	    log(StringTable.decodeChars("", 15, 21, 14));
	}
    }
    /**
     * Reports each distinct highest at most once, and only when the backlog is empty.
     */
    public boolean hasNewData() {
	if(getBacklog()==0) {
	    if(highest != reported ) {
		reported = highest;
		return true;
	    }
	}
	return false;
    }

    public long computeNextDue() {
	if(!isNearDue()) {
	    return 0; 
	}
	// Example: interval 100, lastNow 0, now 80 gives 80 > 50 and a ratio of 0.8. With count 5 the
	// threshold is 16 ms, so under 16 ms of wall time since lastTime yields min(200, maxInterval).
	long elapsedActual = now - lastNow;
	if(elapsedActual>interval/2) {
	    // compute the ratio of elapsed progress to the current interval.
	    int count = timer.getCount();
	    if(count!=0) {
		float ratioFloat =  (float)elapsedActual / (float)interval;
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastTime < 4*ratioFloat*count) {
		    interval = Math.min(interval*2, maxInterval);
		}
		recordTiming(currentTime);
	    }
	}
	nextDue  = now + interval;
	return nextDue;
    }

    public void recordTiming(long tstamp) {
	lastTime = tstamp;
	lastNow = now;
    }

    public void log(String msg) {
	boolean doLog = owner.logLevel>=3 && owner.loggingEnabled;
	if(doLog)
	    owner.logWarning(LOG_PREFIX + msg + "" + toString());
    }

    /**
     * Overdue values also count, since any remainder of at most interval/4 qualifies.
     */
    public boolean isNearDue() {
	long timeRemaining = nextDue - now;
	return timeRemaining <= 0.25 * interval;
    }
}
