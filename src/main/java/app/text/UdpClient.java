package app.text;

import app.ui.StringBuilders;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpClient extends FeatureFlags
{
    public DatagramPacket packet;
    public ReceiveThread receiver;
    public int state = 1;                           /* 2 while the socket is open */
    public DatagramSocket socket = null;
    public String host = "";
    public int port = 0;
    public String bindAddress = "";
    public int localPort = 0;
    public int bufferSize = 2048;
    public int receiveBufferSize = 2048;
    public boolean blocking = true;
    public boolean addressLocked = false;
    public int trafficBufferSize = 2048;
    public int timeToLive = 1;
    public boolean broadcast = false;
    public boolean debug = false;
    public boolean addressSet = false;
    public EventSink2 listener;


    //
    //               Function:
    //               Reads or sets the option named by the request.
    //
    //               Parameters:
    //            Request:
    //                  Request to process (parsed)
    //
    //               Return value:
    //                  The option's value as a string when the request is bare,
    //            otherwise an empty string.
    //
    @Override
    public String processRequest(Request request)
    {
        if (request.nameEquals(StringTable.decodeChars("", 0, 8, 27)))
            if (request.bare)
                return "";
            else
            {
                request.asInt();
                throw new BerException(null, 702, StringTable.decodeChars("", 215, 32, 52));
            }

        if (request.nameEquals(StringTable.decodeChars("", 8, 14, 38)))
            if (request.bare)
                return StringBuilders.of("").append(broadcast).toString();
            else
            {
                boolean bool = request.asBoolean();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 113, StringTable.decodeChars("", 492, 64, 88));

                    broadcast = bool;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 22, 13, 108)))
            if (request.bare)
                return StringBuilders.of("").append(addressLocked).toString();
            else
            {
                boolean bool = request.asBoolean();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 117, StringTable.decodeChars("", 342, 52, 8));

                    addressLocked = bool;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 35, 13, 22)))
            if (request.bare)
                return StringBuilders.of("").append(trafficBufferSize).toString();
            else
            {
                int i = request.asInt();
                synchronized (lock)
                {
                    if (state == 2)
                        throw new BerException(null, 112, StringTable.decodeChars("", 394, 56, 94));

                    trafficBufferSize = i;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 48, 12, 34)))
            if (request.bare)
                return StringBuilders.of("").append(bufferSize).toString();
            else
            {
                int i = request.asInt();
                synchronized (lock)
                {
                    // an open socket gets the new size right away
                    if (state == 2)
                    {
                        try
                        {
                            backend.waitFor(socket, i);
                        }
                        catch (SocketException ex)
                        {
                            String text = BerException.messageOf(ex);
                            int code = BerException.codeOf(ex);
                            throw new BerException(ex, code, text);
                        }
                    }
                    bufferSize = i;
                }
            }
        else if (request.nameEquals(StringTable.decodeChars("", 60, 13, 44)))
            if (request.bare)
                return StringBuilders.of("").append(receiveBufferSize).toString();
            else
                setReceiveBufferSize(request.asInt());
        else if (request.nameEquals(StringTable.decodeChars("", 73, 15, 114)))
            return "";
        else if (request.nameEquals(StringTable.decodeChars("", 88, 12, 77)))
            if (request.bare)
                return StringBuilders.of("").append((Object)socket).toString();
            else
                socket = (DatagramSocket)((Object) request.value);
        else if (request.nameEquals(StringTable.decodeChars("", 100, 10, 98)))
            if (request.bare)
                return "";
            else
            {
                request.asInt();
                throw new BerException(null, 702, StringTable.decodeChars("", 181, 34, 17));
            }
        else if (request.nameEquals(StringTable.decodeChars("", 110, 16, 67)))
            if (request.bare)
                return debug ? StringTable.decodeChars("", 126, 4, 86) : StringTable.decodeChars("", 130, 5, 18);
            else
                debug = request.asBoolean();
        else if (request.nameEquals(StringTable.decodeChars("", 135, 9, 95)))
            if (request.bare)
                return getLocalHostAddress();
            else
                setBindAddress(request.value);
        else if (request.nameEquals(StringTable.decodeChars("", 144, 9, 124)))
            if (request.bare)
                return StringBuilders.of("").append(getLocalPort()).toString();
            else
                setLocalPort(request.asInt());
        else if (request.nameEquals(StringTable.decodeChars("", 153, 8, 62)))
        {
            if (request.bare)
                return StringBuilders.of("").append(timeToLive).toString();
            else
                timeToLive = request.asInt();
        }
        else if (request.nameEquals(StringTable.decodeChars("", 161, 10, 27)))
            if (request.bare)
                return StringBuilders.of("").append(blocking).toString();
            else
                setBlocking(request.asBoolean());
        else if (request.nameEquals(StringTable.decodeChars("", 171, 10, 120)) && !request.bare)
        {
            byte[] buffer = AliasUtil.toBytes(request.value);
            if (buffer != null && buffer.length != 0)
                send(buffer, 0, buffer.length);
        }
        else return super.processRequest(request);

        return "";
    }
}
