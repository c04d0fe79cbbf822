/*
 * Holds a ticket's key material with its issue time, and decides expiry from which keys are
 * present. A non-empty primaryKey lasts ttlSeconds, so 300 seconds gives 300,000 ms after
 * issuedAt. Otherwise a non-empty clientKey lasts a fixed 36,000,000 ms (ten hours). With neither
 * key the ticket is never valid. reset replaces every field and restarts the clock.
 */
package app.text;

public class SessionTicket {
	public String label;

	public long ttlSeconds;

	public long graceSeconds;

	public byte[] secret;

	public byte[] primaryKey;

	public int version;

	public byte[] clientKey;

	public byte[] serverKey;

	public long issuedAt;

	public SessionTicket(byte[] clientKey, byte[] serverKey) {
		this.ttlSeconds = 0L;
		this.graceSeconds = 0L;
		this.secret = Defaults.emptyBytes;
		// primaryKey starts as the same empty array as secret, so a new ticket can only be valid
		// through clientKey.
		this.primaryKey = this.secret;
		this.version = 0;
		this.clientKey = clientKey;
		this.serverKey = serverKey;
		this.issuedAt = System.currentTimeMillis();
	}

	public boolean isValid() {
		if (this.primaryKey.length > 0) {
			long now = System.currentTimeMillis();
			return now < this.issuedAt + this.ttlSeconds * 1000L;
		} else if (this.clientKey != null && this.clientKey.length != 0) {
			long now = System.currentTimeMillis();
			return now < this.issuedAt + 36000000L;
		} else {
			return false;
		}
	}

	public void reset(byte[] clientKey, byte[] serverKey, byte[] primaryKey, long ttlSeconds, long graceSeconds, byte[] secret, String label, int version) {
		this.clientKey = clientKey;
		this.serverKey = serverKey;
		this.issuedAt = System.currentTimeMillis();
		this.label = label;
		this.ttlSeconds = ttlSeconds;
		this.graceSeconds = graceSeconds;
		this.secret = secret;
		this.primaryKey = primaryKey;
		this.version = version;
	}

	public boolean hasKeys() {
		return this.graceSeconds > 0L || this.secret.length > 0;
	}
}
