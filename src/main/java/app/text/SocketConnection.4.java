package app.text;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

public class SocketConnection extends RequestHandler implements ConnectionListener {
    public Socket socket;
    public int state9;
    public int lineCount;

    public void setPriority(int priority) {
        synchronized(this.lock) {
            this.lineCount = priority;
            if (this.state9 == 2) {
                // Applies the value to the open socket through reflection
                try {
                    Field option = Class.forName(ThreeDsUtils.decodeChars("", 167, 29, 44)).getField(ThreeDsUtils.decodeChars("", 196, 16, 50));
                    Method method = this.socket.getClass().getMethod(ThreeDsUtils.decodeChars("", 212, 9, 47), Class.forName(ThreeDsUtils.decodeChars("", 221, 12, 22)), Object.class);
                    method.invoke(this.socket, option, priority);
                } catch (Exception e) {
                    throw new ProtocolException(e, ProtocolException.describe(e));
                }
            }

        }
    }
}
