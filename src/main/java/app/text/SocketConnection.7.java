package app.text;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

public class SocketConnection extends RequestHandler implements ConnectionListener {
    public int state = 0;
    public int level = 0;
    public Socket socket;

    public void setLevel(int newLevel) {
        synchronized (lock) {
            level = newLevel;
            // Only applied to the socket while it is in state 2; the option is resolved by reflection.
            if (state == 2) {
                try {
                    Field field = Class.forName(ThreeDsUtils.decodeChars("", 233, 29, 83)).getField(ThreeDsUtils.decodeChars("", 262, 13, 21));
                    Method method = socket.getClass().getMethod(ThreeDsUtils.decodeChars("", 275, 9, 51), Class.forName(ThreeDsUtils.decodeChars("", 284, 12, 35)), Object.class);
                    method.invoke(socket, field, level);
                } catch (Exception e) {
                    throw new BerException(e, BerException.describe(e));
                }
            }
        }
    }
}
