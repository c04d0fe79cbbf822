package app.text;

/** Bytes in flight of a connection (RFC 9002 B.2 bytes_in_flight), named and timed from its first packet. */
public class TrafficCounter {
    public long total;
    public String name;
    public long startTime;

    public void start(String name) {
        this.name = name;
        startTime = System.currentTimeMillis();
    }
}
