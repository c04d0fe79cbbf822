/*
 * Adapts a Settings2 context, treated as an SslConnection, to several listener interfaces.
 * Server-authentication and status events are forwarded to that connection's listener3 when one is
 * set. A tagged header taken from the BulkSink's headerBytes is parsed into a Link, and outbound
 * writes go either to context.encode or to a local buffer depending on state. IV cipher states are
 * built lazily from the sink's keys, and handshake timing can be recorded only once per instance.
 * The settings field must be assigned before readHeader or initCiphers is called, since both
 * dereference it.
 */
package nts;

import app.text.BerException;
import app.text.ByteAccumulator;
import app.text.CertTypes;
import app.text.CipherState2;
import app.text.Connectable;
import app.text.Defaults;
import app.text.Settings2;
import app.text.SslConnection;
import app.text.StringTable;
import app.text.TrafficCounter;

public class Listeners implements ConnectionListener ,Connectable,EventSink{
    /**
     * These shared zero-length arrays are the initial values of recordData, handshakeData and
     * alertData, so those fields start non-null.
     */
    public static final byte[] EMPTY_BUFFER = {};
    public static final byte[] EMPTY_KEY = {};
    public static final byte[] EMPTY_DATA = {};
    public Settings2 context;
    public String hostName = "";
    public BulkSink settings = null;
    /**
     * Collects the bytes passed to writeData whenever state is not 2.
     */
    public ByteAccumulator outBuffer = new ByteAccumulator();
    public ByteAccumulator pendingBuffer = new ByteAccumulator();
    /**
     * A value of 2 makes writeData pass data to context.encode; any other value makes it append to
     * outBuffer.
     */
    public int state = 0;
    public CipherState2 clientWriteMac = null;
    public CipherState2 serverWriteMac = null;
    public CipherState2 clientWriteKey = null;
    public CipherState2 serverWriteKey = null;
    /**
     * Stays null until initCiphers runs; it is assigned together with serverIv.
     */
    public CipherState2 clientIv = null;
    public CipherState2 serverIv = null;
    public byte[] recordData = EMPTY_DATA;
    public byte[] handshakeData = EMPTY_BUFFER;
    public byte[] alertData = EMPTY_KEY;
    public byte[] sessionId = Defaults.emptyBytes;
    /**
     * Guards startHandshakeTimer so that a second call throws instead of resetting the timing.
     */
    public boolean handshakeStarted = false;
    public int handshakeTimeout = 0;
    public long handshakeStartTime = 0L;
    public CipherState2 pendingCipher = null;
    /**
     * Holds -1 until startHandshakeTimer stores the max value it was given.
     */
    public long handshakeDeadline = -1L;
    /** Bytes in flight (the QUIC timers count them as packets are sent). */
    public TrafficCounter counter = new TrafficCounter();

    public Listeners(Settings2 context) {
        this.context = context;
    }

    @Override
    public void fireSSLServerAuthentication(byte[] certificate, String host, String subject, String issuer, boolean[] isValid) {
        new CertRecord(9, certificate, "", "", CertTypes.EMPTY_BYTES, "");
        var listener = ((SslConnection) context).listener3;

        if (listener != null) {
            listener.fireSSLServerAuthentication(certificate, host, subject, issuer, isValid);
        }
    }

    @Override
    public void fireSSLStatus( String status) {
        Connectable handler = ((SslConnection) context).listener3;

        if (handler != null) {
            handler.fireSSLStatus(status);
        }
    }

    /**
     * Returns null when the sink holds no header bytes; otherwise it parses them into a new Link
     * through readFields.
     */
    public Link readHeader() {
        byte[] headerBytes = settings.headerBytes;

        if (headerBytes == null) {
            return null;
        }

        Link link = new Link();
        PacketBuffer reader = new PacketBuffer(headerBytes);
        readFields(link, reader);
        return link;
    }

    /**
     * Defaults are set first (maxLength 65527, the rest 0) so fields absent from the header keep
     * known values, then tag/value pairs are read until the reader is empty. Tags 0 and 2 carry
     * length-prefixed bytes, and tags 1, 3 to 11 and 14 carry one long. Tag 12 needs a zero
     * payload and sets secure. Tag 13 and any unrecognised tag are skipped by their length prefix,
     * so they don't stop parsing.
     */
    private void readFields(Link link, PacketBuffer reader) {
        link.version = 0;
        link.maxLength = 65527;
        link.ciphers = 0;
        link.compression = 0;
        link.keyExchange = 0;
        link.auth = 0;
        link.macAlg = 0;
        link.encAlg = 0;
        link.stageIndex = 0;

        while (reader.remaining() > 0) {
            int tag = (int) reader.readSizedLong(null);
            int length;

            switch (tag) {
                case 0:
                    length = (int) reader.readSizedLong(null);
                    link.serverName = reader.readBytes(length);
                    break;

                case 1:
                    link.version = (int) reader.readLong();
                    break;

                case 2:
                    length = (int) reader.readSizedLong(null);
                    link.sessionData = reader.readBytes(length);
                    break;

                case 3:
                    link.maxLength = (int) reader.readLong();
                    break;

                case 4:
                    link.ciphers = (int) reader.readLong();
                    break;

                case 5:
                    link.compression = (int) reader.readLong();
                    break;

                case 6:
                    link.keyExchange = (int) reader.readLong();
                    break;

                case 7:
                    link.auth = (int) reader.readLong();
                    break;

                case 8:
                    link.macAlg = (int) reader.readLong();
                    break;

                case 9:
                    link.encAlg = (int) reader.readLong();
                    break;

                case 10:
                    link.keySize = (int) reader.readLong();
                    break;

                case 11:
                    link.ivSize = (int) reader.readLong();
                    break;

                case 12:
                    // Any nonzero value throws a BerException; for example, tag 12 followed by 0
                    // sets secure to true.
                    long flag = reader.readSizedLong(null);

                    if (flag != 0L) {
                        throw new BerException(null, -1, StringTable.decodeChars("", 3053, 41, 61));
                    }

                    link.secure = true;
                    break;

                case 13:
                default:
                    // unknown field: skip its bytes
                    length = (int) reader.readSizedLong(null);
                    reader.readBytes(length);
                    break;

                case 14:
                    link.stageIndex = (int) reader.readLong();
                    break;
            }
        }
    }

    @Override
    public void onTimeout() {
        // A timeout moves the context to stage 2.
        context.setStage(2);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void writeData(byte[] data, int offset, int length, int type, int flags) {
        // In state 2, the slice from offset to offset+length is copied and handed to
        // context.encode. In every other state it is appended to outBuffer; for example, state 0
        // with length 5 appends 5 bytes.
        int pos = state;

        if (pos == 2) {
            context.encode(java.util.Arrays.copyOfRange(data, offset, offset + length));
        } else {
            outBuffer.write(data, offset, length);
        }
    }

    @Override
    public int onData(byte[] data, int offset, int length) {

        return 0;
    }

    /**
     * Creates both IV cipher states, each from its own key and a getIv() result. The null check on
     * clientIv makes later calls do nothing.
     */
    public void initCiphers() {
        if (clientIv == null) {
            BulkSink settings1 = settings;
            clientIv = CipherState2.create(settings1.clientKey, settings1.getIv());
            BulkSink settings2 = settings;
            serverIv = CipherState2.create(settings2.serverKey, settings2.getIv());
        }
    }

    /**
     * Type 0 picks the MAC state, 1 the key state and 2 the IV state, and client chooses the
     * direction. The chosen state's position is then set to sequence.
     */
    public void setSequenceNumber(int type, boolean client, long sequence) {
         CipherState2 cipher;
        switch(type) {
            case 0:
                cipher = client ? clientWriteMac : serverWriteMac;
                break;
            case 1:
                cipher = client ? clientWriteKey : serverWriteKey;
                break;
            case 2:
                cipher = client ? clientIv : serverIv;
                break;
            default:
                cipher = null;
        }

        cipher.position = sequence;
    }

     /**
      * The start time is wall-clock milliseconds plus the estimator's adjustment for 0. The
      * deadline and timeout are stored as given and written to the warning log.
      */
     public void startHandshakeTimer(long max, int timeout) {
        if (handshakeStarted) {
            throw  new BerException(0,  StringTable.decodeChars("",152,39,100));
        } else {

            handshakeStarted= true;
            handshakeStartTime = System.currentTimeMillis() + context.estimator.adjust(0L);
            handshakeDeadline = max;

            handshakeTimeout = timeout;
            context.logWarning2( StringTable.decodeChars("",191,24,72)
                    + max
                    +  StringTable.decodeChars("",215,12,15)
                    + timeout
                    + "");
        }
    }

    /**
     * This handler and the certificate, exception, open and byte handlers below accept their
     * events and do nothing.
     */
    @Override
    public void onServerInfo(String serverHost, String serverProtocol, String sessionName, int[] ciphersOid, String[] extension, String[] attributeName, String[] fields) {

    }

    @Override
    public void onCertificate(String serverHost, byte[] availableContent, String serverProtocol, String serverUri, String availableProtocols, boolean[] callback) {

    }

    @Override
    public void onException(BerException exception) {

    }

    @Override
    public void onOpen(boolean b) {

    }

    @Override
    public void onBytes(byte[] e) {

    }
}
