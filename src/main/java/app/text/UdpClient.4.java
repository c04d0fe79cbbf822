package app.text;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpClient extends FeatureFlags{
    //protect by lock
    public int state4=1;
    public DatagramSocket socket=null;

    //config
    public String host="";
    public int bufferSize=2048;
    public boolean blocking=true;
    public boolean addressLocked=false;
    public boolean debug=false;

    public boolean addressSet=false;
    public DatagramPacket packet;

    public void setHost(String host)
    {
        synchronized (lock)
        {
            addressSet=false;
            if (host==null) host="";
            if (state4==2)
            {
                if (addressLocked) throw new BerException(null,114,StringTable.decodeChars("",
                        660, 52, 9));
                try{
                    packet.setAddress( InetAddress.getByName(host));
                    addressSet=true;
                }catch(UnknownHostException e)
                {
                    throw new BerException(e,BerException.describe(e));
                }
            }
            this.host=host;
        }
    }

    public class ReceiveThread extends Thread
    {
        public boolean running=true;

        public ReceiveThread(boolean isDaemon)
        {
            setDaemon(isDaemon);
        }

        @Override
        public void run() {
            int packetlength;
            DatagramPacket packet;
            DatagramSocket socket;
            int writtenLength;
            byte[] buf;

            synchronized (lock)
            {
                if (!running) return;
                writtenLength=bufferSize;
                buf=new byte[bufferSize];
                packet=new DatagramPacket(buf,buf.length);
                socket=UdpClient.this.socket;
            }
            //receive packets
            while (true) {
                try{
                    synchronized (lock)
                    {
                        //if buffersize changed
                        if (writtenLength!=bufferSize)
                        {
                            if (bufferSize<writtenLength){
                                packet.setLength(bufferSize);
                            }
                            else {
                                packet.setData(new byte[bufferSize]);
                                writtenLength=bufferSize;
                            }
                        }
                    }

                    socket.receive(packet);
                    packetlength=packet.getLength();

                    //get all
                    byte[] recv=new byte[packetlength];
                    System.arraycopy(packet.getData(),0,recv,0,packetlength);
                    flushIfIdle();

                    packet.setLength(bufferSize);
                    synchronized (lock)
                    {
                        while (running && !blocking)
                        {
                            try{
                                //wait until delivery is allowed again
                                lock.wait(100);
                            }catch (InterruptedException e){/*continue*/}
                        }
                        sendTo(recv, packet.getAddress().getHostAddress(), packet.getPort());
                        if (!running) break;
                    }
                } catch (InterruptedIOException e) {
                    //Just go back and wait.
                } catch (IOException e) {
                    synchronized (lock)
                    {
                        if (!running){ break;}

                        //error handing,if error occurred, don't exit
                        BerException ex=new BerException(e,BerException.errorCode(e),BerException.describe(e));

                        int err=ex.code;
                        String msg=ex.getMessage();
                        onError(err,msg);

                        if (debug){
                            if (err==700
                                    && msg.equalsIgnoreCase(StringTable.decodeChars("",
                                    768, 27, 78))){
                                //reopen the socket and keep receiving on the new one
                                try{
                                    open();
                                    socket=UdpClient.this.socket;
                                }catch(IOException ex2){
                                    //ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
