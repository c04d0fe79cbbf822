package app.text;

/**
 * contains settings to connect to a proxy server.
 */
public class ProxySettings extends ConfigBase {

    public boolean locked = false;

    /**
     * authorization field for HTTP proxies
     */
    public String authorization = "";
    /**
     * The hostname of the proxy server.
     */
    public String host = "";
    /**
     * If you want to log in with a user and password from the proxy server, use
     * this property.
     */
    public String password = "";
    /**
     * The port of the proxy.
     */
    public int port = 0;
    public int type = 0;
    /**
     * If you want to access to a proxy server which requires authentication,
     * use this property.
     */
    public String user = "";
    /**
     * indicates that secure authentication was requested.
     */
    public boolean secure = false;
    public String domain = "";

    /**
     * user friendly proxy name for this settings.
     */
    public String label = "";
    /**
     * indicates if these settings are active.
     */
    public boolean enabled = true;

    @Override
    public boolean equals(Object obj) {
        ProxySettings p;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProxySettings)) {
            return false;
        }
        p = (ProxySettings) obj;
        return 
            !authorization.equals(p.authorization) || 
            !host.equals(p.host) || 
            !password.equals(p.password) || 
            !user.equals(p.user) || 
            !domain.equals(p.domain) || 
            !label.equals(p.label) || 
            secure != p.secure || 
            port != p.port || 
            type != p.type || 
            enabled != p.enabled ? false : true;
    }

    /**
     * gets the authorization field for HTTP proxies
     */
    public String getAuthorization() {
        return authorization;
    }

    /**
     * sets the port of the proxy.
     */
    public void setPort(int value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 145, 44, 78));
        }
        port = value;
    }

    /**
     * sets the hostname of the proxy server.
     */
    public void setHost(String value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 53, 44, 86));
        }
        host = (value == null) ? "" : value;
    }

    /**
     * gets the hostname of the proxy server.
     */
    public String getHost() {
        return host;
    }

    /**
     * sets the password from the proxy server, login fields
     */
    public void setPassword(String value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 97, 48, 43));
        }
        password = (value == null) ? "" : value;
        buildAuthorization();
    }

    /**
     * gets whether secure authentication was requested.
     */
    public boolean isSecure() {
        return secure;
    }

    /**
     * sets the connection type.
     */
    public void setType(int value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 189, 44, 121));
        }
        type = value;
        // pick a default port for the type when none was set
        if ((port == 0) && (value != 0)) {
            port = value == 1 ? 80 : 1080;
        }
    }

    /**
     * sets the authorization field for HTTP proxies
     */
    public void setAuthorization(String value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 0, 53, 23));
        }
        authorization = (value == null) ? "" : value;
    }

    /**
     * requests secure authentication with the proxy server. If secure
     * authentication isn't available, a ProtocolException will be thrown.
     */
    public void setSecure(boolean value) {
        if (value && !CryptoUtils.isAvailable(Capability.SECURE_PROXY)) {
            throw new ProtocolException(null, 702, TextDecoder.decodeChars("", 277, 71, 40));
        }
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 348, 50, 42));
        }
        secure = value;
    }

    /**
     * gets the userName/login for this proxy settings.
     */
    public String getUser() {
        return user;
    }

    /**
     * gets the password for logging in on this proxy settings.
     */
    public String getPassword() {
        return password;
    }

    /**
     * gets the port for the proxy connection.
     */
    public int getPort() {
        return port;
    }

    /**
     * rebuilds the authorization field from the user and password.
     */
    public final void buildAuthorization() {
        String value;
        if (user.length() == 0 && password.length() == 0) {
            value = "";
        } else {
            CryptoRequest request = new CryptoRequest(null, new Object());
            request.mode = 1;
            request.limit = 65535;
            byte[] bytes = (user + "" + password).getBytes();
            String encoding = CryptoUtils.defaultEncoding;
            if (bytes == null) {
                bytes = ByteArrays.EMPTY;
            }
            request.input = CryptoUtils.wrap(bytes, 0, bytes.length);
            try {
                request.run(2);
            } catch (ProtocolException ignored) {}
            value = CryptoUtils.toText(request.output);
        }
        authorization = value;
    }

    /**
     * gets the kind of connection.
     */
    public int getType() {
        return type;
    }

    /**
     * sets the username/login from the proxy server, login fields
     */
    public void setUser(String value) {
        if (locked) {
            throw new ProtocolException(null, 211, TextDecoder.decodeChars("", 233, 44, 126));
        }
        user = (value == null) ? "" : value;
        buildAuthorization();
    }

	
}
