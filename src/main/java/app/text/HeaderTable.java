/*
 * Holds header name/value pairs in index order, and get turns an index into an entry. A static
 * table copies the fixed pairs once at construction. A dynamic table starts empty and grows only
 * through the public entries list. Each table makes its own HeaderEntry objects, so no two tables
 * share entries.
 */
package app.text;

import java.util.ArrayList;

/**
 * A header table of the header block codec: the protocol's fixed static table (99 entries), or a
 * dynamic table, which holds what the peer inserts and starts empty.
 */
public class HeaderTable {

    /**
     * The pairs are stored flat as name then value, so entry i sits at STATIC[2i] and
     * STATIC[2i+1]. The 198 strings give entries 0 to 98: index 0 is ":authority" with an empty
     * value, and index 17 is ":method" "GET", at positions 34 and 35. A name that appears with
     * different values, such as ":status", takes a separate index for each value, and the order
     * here fixes every index.
     */
    static final String[] STATIC = {
        ":authority", "",
        ":path", "/",
        "age", "0",
        "content-disposition", "",
        "content-length", "0",
        "cookie", "",
        "date", "",
        "etag", "",
        "if-modified-since", "",
        "if-none-match", "",
        "last-modified", "",
        "link", "",
        "location", "",
        "referer", "",
        "set-cookie", "",
        ":method", "CONNECT",
        ":method", "DELETE",
        ":method", "GET",
        ":method", "HEAD",
        ":method", "OPTIONS",
        ":method", "POST",
        ":method", "PUT",
        ":scheme", "http",
        ":scheme", "https",
        ":status", "103",
        ":status", "200",
        ":status", "304",
        ":status", "404",
        ":status", "503",
        "accept", "*/*",
        "accept", "application/dns-message",
        "accept-encoding", "gzip, deflate, br",
        "accept-ranges", "bytes",
        "access-control-allow-headers", "cache-control",
        "access-control-allow-headers", "content-type",
        "access-control-allow-origin", "*",
        "cache-control", "max-age=0",
        "cache-control", "max-age=2592000",
        "cache-control", "max-age=604800",
        "cache-control", "no-cache",
        "cache-control", "no-store",
        "cache-control", "public, max-age=31536000",
        "content-encoding", "br",
        "content-encoding", "gzip",
        "content-type", "application/dns-message",
        "content-type", "application/javascript",
        "content-type", "application/json",
        "content-type", "application/x-www-form-urlencoded",
        "content-type", "image/gif",
        "content-type", "image/jpeg",
        "content-type", "image/png",
        "content-type", "text/css",
        "content-type", "text/html; charset=utf-8",
        "content-type", "text/plain",
        "content-type", "text/plain;charset=utf-8",
        "range", "bytes=0-",
        "strict-transport-security", "max-age=31536000",
        "strict-transport-security", "max-age=31536000; includesubdomains",
        "strict-transport-security", "max-age=31536000; includesubdomains; preload",
        "vary", "accept-encoding",
        "vary", "origin",
        "x-content-type-options", "nosniff",
        "x-xss-protection", "1; mode=block",
        ":status", "100",
        ":status", "204",
        ":status", "206",
        ":status", "302",
        ":status", "400",
        ":status", "403",
        ":status", "421",
        ":status", "425",
        ":status", "500",
        "accept-language", "",
        "access-control-allow-credentials", "FALSE",
        "access-control-allow-credentials", "TRUE",
        "access-control-allow-headers", "*",
        "access-control-allow-methods", "get",
        "access-control-allow-methods", "get, post, options",
        "access-control-allow-methods", "options",
        "access-control-expose-headers", "content-length",
        "access-control-request-headers", "content-type",
        "access-control-request-method", "get",
        "access-control-request-method", "post",
        "alt-svc", "clear",
        "authorization", "",
        "content-security-policy", "script-src 'none'; object-src 'none'; base-uri 'none'",
        "early-data", "1",
        "expect-ct", "",
        "forwarded", "",
        "if-range", "",
        "origin", "",
        "purpose", "prefetch",
        "server", "",
        "timing-allow-origin", "*",
        "upgrade-insecure-requests", "1",
        "user-agent", "",
        "x-forwarded-for", "",
        "x-frame-options", "deny",
        "x-frame-options", "sameorigin"
    };

    /**
     * The reference is final, but the list itself can change. get indexes into it in insertion
     * order, so adding or removing entries moves the indices of later ones.
     */
    public final ArrayList<HeaderEntry> entries = new ArrayList<>();

    public HeaderTable(boolean dynamic) {
        // A static table takes one entry for each pair, 99 in all. A dynamic table skips this step
        // and starts with size 0.
        if (!dynamic) {
            for (int i = 0; i < STATIC.length; i += 2) {
                entries.add(new HeaderEntry(STATIC[i], STATIC[i + 1]));
            }
        }
    }

    public HeaderEntry get(int index) {
        // Indices are checked against the current size. On an empty dynamic table every index
        // fails; on the static table 0 to 98 pass and 99 fails. A ProtocolException with 512 and
        // the index is thrown, not an IndexOutOfBoundsException.
        if (index < 0 || index >= entries.size()) {
            throw new ProtocolException(null, 512, "no header table entry " + index);
        }
        // The stored entry itself is returned, not a copy, so changing its fields changes the
        // table.
        return entries.get(index);
    }
}
