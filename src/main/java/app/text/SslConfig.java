/*
 * Groups an SSL socket factory, a certificate record and an enabled flag; these start as null,
 * null and false.
 */
package app.text;

import javax.net.ssl.SSLSocketFactory;
import nts.CertRecord;

public class SslConfig {

    public SSLSocketFactory factory = null;
    public CertRecord handler = null;

    public boolean enabled = false;
}
