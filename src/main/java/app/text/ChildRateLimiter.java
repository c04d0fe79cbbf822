package app.text;

import app.text.u84b;

/**
 * An extension of BackoffScheduler that is bound to a parent FrameSource.
 * Elapsed time and tokens are applied to both this scheduler and the parent,
 * and when this scheduler's interval grows, the parent's interval is raised
 * to 1.5 times the new interval (up to the parent's maximum).
 */

public class ChildRateLimiter extends BackoffScheduler
{
	// The parent source of this rate limited frame source
	public BackoffScheduler parent=null;

	// The quota passed to the owner when this source falls due
	public long quota=0;

	/**
	 * Creates the rate limiter.
	 * @param owner pipeline in which this is embedded
	 * @param quota the quota passed to the owner when this source falls due
	 * @param data the initial interval of this source
	 * @param maxData the maximum interval of this source
	 * @param highest the highest value
	 */

	public ChildRateLimiter(Settings2 owner, long quota, long data, long maxData, long highest) {
		super(owner);
		this.parent=owner.getParentSource();
		this.quota=quota;
		nextDue=data;
		interval=data;
		maxInterval=maxData;
		this.highest=highest;
	}

	/**
	 * Converts to a string.
	 * @return this as a string
	 */

	@Override
	public String toString()
	{
		return u84b.ࡋ("", 501, 9, 61)+quota+u84b.ࡋ("", 510, 3, 124)+super.toString();
	}

	/**
	 * Gets the backlog for this frame source.
	 * @return the smaller of this backlog and the parent's backlog
	 */

	@Override
	public long getBacklog() { return Math.min(super.getBacklog(),parent.getBacklog()); }

	/**
	 * Consumes time for this frame source.
	 * @param count the elapsed amount
	 */

	public void consume(long count) {
		if (now==0) {
			recordTiming(System.currentTimeMillis());
		}
		now+=count;
		if (isNearDue()) {
			log(u84b.ࡋ("", 470, 31, 76));
			owner.queueFrame(true,quota);
		}
		BackoffScheduler parentScheduler=parent;
		if (parentScheduler.now==0) {
			parentScheduler.recordTiming(System.currentTimeMillis());
		}
		parentScheduler.now+=count;
		if (parentScheduler.isNearDue()) {
			parentScheduler.log(u84b.ࡋ("", 178, 31, 120));
			parentScheduler.owner.queueFrame(false,-1);
		}
	}

	/**
	 * Computes the current due time for this frame source.
	 * 
	 * @see BackoffScheduler#computeNextDue()
	 */

	@Override
	public long computeNextDue() {
		long i1=interval;
		long rc=super.computeNextDue();
		long i2=interval;
		if (i2>i1) {
			BackoffScheduler parentScheduler=parent;
			long parentAdjustedInterval=(long)(i2*1.5);
			if (parentAdjustedInterval>parentScheduler.interval) {
				parentScheduler.interval=Math.min(parentAdjustedInterval,parentScheduler.maxInterval);
				parentScheduler.recordTiming(System.currentTimeMillis());
			}
		}
		return rc;
	}

	/**
	 * Returns true if this frame source has fallen due (or is near due).
	 * @see BackoffScheduler#isNearDue()
	 */

	@Override
	public boolean isNearDue() { return super.isNearDue(); }

	/**
	 * Adds tokens to both this source and the parent source.
	 * @param count the number of tokens to add
	 */

	public void addTokens(long count)
	{
		lowest+=count;
		parent.lowest+=count;
	}
}
