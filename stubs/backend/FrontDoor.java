package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Part of the backend stand-in: the address the app talks to. Several screens send values raw in
 * the query (SubmitSurvey's itemsRatings "[{52,4};{53,5}]", id lists "[1,2]"), which web servers
 * take as they come but the JDK's HttpServer refuses (400) because java.net.URI forbids those
 * characters. This front door percent-escapes them in the request line and hands each request on
 * to the HttpServer, one request per connection ("Connection: close" both ways).
 */
final class FrontDoor {

    private FrontDoor() {
    }

    /** Opens the front door on a free localhost port in front of the server's port; returns its port. */
    static int open(int backendPort) throws IOException {
        ServerSocket door = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!door.isClosed()) {
                try {
                    Socket client = door.accept();
                    Thread relay = new Thread(() -> relay(client, backendPort), "backend-relay");
                    relay.setDaemon(true);
                    relay.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-front-door");
        accept.setDaemon(true);
        accept.start();
        return door.getLocalPort();
    }

    private static void relay(Socket client, int backendPort) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
            InputStream in = c.getInputStream();
            OutputStream toBack = back.getOutputStream();
            StringBuilder head = new StringBuilder(escape(readLine(in))).append("\r\nConnection: close\r\n");
            int length = 0;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                String name = h.toLowerCase();
                if (name.startsWith("content-length:")) {
                    length = Integer.parseInt(h.substring("content-length:".length()).trim());
                }
                if (!name.startsWith("connection:")) {
                    head.append(h).append("\r\n");
                }
            }
            toBack.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            toBack.write(in.readNBytes(length));
            toBack.flush();
            InputStream fromBack = back.getInputStream();
            OutputStream out = c.getOutputStream();
            out.write((readLine(fromBack) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            fromBack.transferTo(out);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
            // the client gave up or sent no request: nothing to answer
        }
    }

    /** One CRLF-ended line, without the line end ("" at the end of the stream). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Percent-escapes the characters java.net.URI refuses in the request target ("{" -> "%7B"). */
    static String escape(String requestLine) {
        StringBuilder sb = new StringBuilder();
        int start = requestLine.indexOf(' ') + 1;
        int end = requestLine.lastIndexOf(' ');
        for (int i = 0; i < requestLine.length(); i++) {
            char ch = requestLine.charAt(i);
            boolean inTarget = i >= start && i < end;
            if (inTarget && !(Character.isLetterOrDigit(ch) && ch < 128) && "-_.!~*'()%;/?:@&=+$,".indexOf(ch) < 0) {
                sb.append(String.format("%%%02X", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
