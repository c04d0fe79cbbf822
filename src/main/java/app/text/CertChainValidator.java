/*
 * Encodes distinguished names as DER name structures and checks whether a certificate's issuer
 * leads to a self-issued certificate among known or trusted certificates. encode runs an EntrySink
 * built around this object, then walks the issuer chain with buildChain unless onData already
 * matched a listed certificate. getAttributeValues fills the static trustedIssuers list once,
 * either through the sink (onChunk adds each decoded certificate while loadingTrustStore is set)
 * or from the JVM default trust store. It returns the DER bytes that onChunk stored in
 * encodedAttributes. status is a bit set in which bit 32 marks an issuer that could not be traced.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import nts.BitWriter;
import nts.CertRecord;
import nts.EntrySink;
import nts.SubstringHelper;

/**
 * Each instance holds the state of one validation, while trustedIssuers and LOCK are static and
 * shared by every instance.
 */
public class CertChainValidator implements LogListener {

    /**
     * Bit set written by onData and buildChain, where a value of 0 after encode means no problem
     * bit is left.
     */
    public int status = 0;
    /**
     * Maps each escaped DN string to its DER encoding; onChunk needs this and attributeNames
     * created by getAttributeValues first, or its lookups fail on null.
     */
    public Hashtable encodedAttributes = null;
    /**
     * Only bits 16 (accept a self-issued subject) and 1 (clear status bit 1) are read.
     */
    public int flags = 0;
    /**
     * Caller-supplied certificates, used by onData to recognise the reported certificate and by
     * encode as the anchor list for buildChain.
     */
    public Vector certificates = null;
    /**
     * Once true, onData ignores later callbacks and encode skips buildChain.
     */
    public boolean matched = false;
    /**
     * True only while getAttributeValues is creating trustedIssuers, so onChunk adds certificates
     * just during that first load and not on repeat loads.
     */
    public boolean loadingTrustStore = false;
    public String subjectDn = "";
    public String issuerDn = "";

    /**
     * The *_KEY constants are the targets of attributeNames, and onChunk compares them to pick the
     * string tag of a value.
     */
    public static final String COUNTRY_KEY =  StringTable.decodeChars("", 0, 7, 10);
    public static final String ORG_UNIT_KEY =  StringTable.decodeChars("", 7, 7, 75);
    public static final String COMMON_NAME_KEY =  StringTable.decodeChars("", 14, 7, 49);
    public static final String LOCALITY_KEY =  StringTable.decodeChars("", 21, 7, 18);
    public static final String STATE_KEY =  StringTable.decodeChars("", 28, 7, 104);
    public static final String SERIAL_KEY =  StringTable.decodeChars("", 35, 7, 59);
    public static final String EMAIL_KEY =  StringTable.decodeChars("", 42, 8, 33);
    public static final String ORG_KEY =  StringTable.decodeChars("", 50, 8, 25);
    public static final String TITLE_KEY =  StringTable.decodeChars("", 58, 8, 102);
    public static final String DOMAIN_KEY =  StringTable.decodeChars("", 66, 8, 11);

    static {
        StringTable.decodeChars("", 74, 25, 33);
    }

    public static final String ALIAS_KEY = StringTable.decodeChars("", 99, 25, 44);
    public static final String PSEUDONYM_KEY =  StringTable.decodeChars("", 124, 20, 13);
    public static final String UID_KEY = StringTable.decodeChars("", 144, 28, 29);
    public static final String DESCRIPTION_KEY =  StringTable.decodeChars("", 172, 20, 69);
    public static final String PRINTABLE_ATTR_KEY =  StringTable.decodeChars("", 192, 20, 112);
    /**
     * Guards the first fill and the copying of trustedIssuers in buildChain.
     */
    public static Object LOCK = new Object();
    public static Vector trustedIssuers = null;
    public Hashtable attributeNames;

    @Override
    public void fireLog(int logType, String logClass, String logMessage) {
        // Not used for CertChainValidator
    }

    public int encode(CertRecord source, String baseDn, int flag, String code){
        this.flags = flag;
        // The same object is passed in both roles, so the sink's callbacks land in onData and
        // onChunk of this instance.
        EntrySink sink = new EntrySink(this,this);
        // Reset so that buildChain sees only DNs recorded by onData during this call.
        subjectDn = "";
        issuerDn = "";
        sink.certSource = source;
        sink.buffer10 = new StringBuffer ();
        sink.changeState(3);
        int length = sink.buffer10.length();
        // A matched certificate from onData already settles trust, so the chain walk runs only for
        // an unmatched, otherwise clean status.
        if (this.status == 0 && !this.matched) {
            this.buildChain(issuerDn, certificates);
        }
        return this.status;
    }

    public Vector getAttributeValues() {
        // encodedAttributes is assigned before loading starts, so a later call skips this block
        // even if loading returned an empty Vector.
        if (encodedAttributes==null) {
            //initialisation des parametres communs

            this.attributeNames = new Hashtable();
             attributeNames.put("", PSEUDONYM_KEY);
            attributeNames.put("", UID_KEY);
            attributeNames.put("", COUNTRY_KEY);
            attributeNames.put("", COMMON_NAME_KEY);
            attributeNames.put("", LOCALITY_KEY);
            attributeNames.put("", STATE_KEY);
            attributeNames.put(  StringTable.decodeChars("", 297, 6, 43), SERIAL_KEY);
            attributeNames.put("", EMAIL_KEY);
            attributeNames.put("", ORG_KEY);
            attributeNames.put("", TITLE_KEY);
            attributeNames.put(   StringTable.decodeChars("", 303, 10, 35), DOMAIN_KEY);
            attributeNames.put(    StringTable.decodeChars("", 313, 12, 74), ORG_UNIT_KEY);
            attributeNames.put(StringTable.decodeChars("", 325, 16, 89), DESCRIPTION_KEY);
            attributeNames.put(StringTable.decodeChars("", 341, 19, 67), DESCRIPTION_KEY);
            EntrySink sink = new EntrySink(this,this);
            this.encodedAttributes = new Hashtable();

            if (!Defaults.legacyMode) {

                // trustedIssuers is static, so it is loaded once for all instances, and onChunk
                // adds to it only when this call created it.
                if (trustedIssuers == null) {
                    loadingTrustStore = true;
                    trustedIssuers = new Vector();
                }

                try {
                    String path =  System.getProperty(StringTable.decodeChars("", 212, 24, 9));
                    String altPath = System.getProperty(StringTable.decodeChars("", 236, 32, 19));
                    // A blank first property falls back to a path joined from another system
                    // property and a fixed name.
                    String fullPath = AliasUtil.isBlank(path) ? SubstringHelper.joinPath( System.getProperty(StringTable.decodeChars("", 268, 9, 54)),StringTable.decodeChars("", 277, 20, 14)) : path;
                    byte[] pathBytes = AliasUtil.decodeHex(fullPath);
                    sink.hexValue = AliasUtil.encodeHex(pathBytes, 0, pathBytes.length);
                    if (!AliasUtil.isBlank(altPath)) sink.altSource = altPath;


                    // The first attempt uses sink state 4, and any exception retries the same read
                    // with state 2.
                    try {
                        sink.setState(4);
                        sink.buffer10 = new StringBuffer ();
                        sink.changeState(2);
                        int length2 = sink.buffer10.length();
                    } catch (Exception e) {
                        sink.setState(2);
                        sink.buffer10 = new StringBuffer ();
                        sink.changeState(2);
                        int length2 = sink.buffer10.length();
                    }
                } catch (Exception e) {
                    return  new Vector();
                } finally {
                    // Cleared in every case so that later onChunk calls, made outside this load,
                    // never add to the shared list.
                    loadingTrustStore = false;
                }
            } else {
                // Legacy mode: use the JVM's default trust store

                if (trustedIssuers == null) {
                    trustedIssuers = new Vector();
                }

                try {
                    javax.net.ssl.TrustManagerFactory tmf =
                            javax.net.ssl.TrustManagerFactory.getInstance(
                                    javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((java.security.KeyStore) null); // null = default JVM trust store

                    javax.net.ssl.TrustManager[] tms = tmf.getTrustManagers();
                    // Only the first trust manager is read, and an empty array leaves
                    // trustedIssuers empty.
                    if (tms.length > 0) {
                        X509Certificate[] acceptedIssuers =
                                ((javax.net.ssl.X509TrustManager) tms[0]).getAcceptedIssuers();
                        for (int i = 0; i < acceptedIssuers.length; i++) {
                            trustedIssuers.add(acceptedIssuers[i]);
                        }
                    }
                } catch (Exception e) {
                    return new Vector();
                }
            }

        }

        //recuperation des valeurs
        Vector results = new  Vector() ;
        // Collects every stored DER value in the iteration order of the keys.
        KeyIterator keys = nts.StringTable.iterateKeys(this.encodedAttributes);
        while(keys.advance()) {
            Object obj = this.encodedAttributes.get(keys.current);
            results.add(obj);
        }
        return results;
    }

    public final void buildChain(String issuerDN1, Vector certificates1) {
        // An empty issuer DN cannot be traced, so it fails at once with error code 32.
        if (issuerDN1.length() == 0) {
            throw new BerException(null,32,  StringTable.decodeChars("", 360,30, 99) );
        }

        // A copy: the matched entries are removed below, and the caller's list stays whole.
        Vector trustanchor = certificates1 == null ? null : new Vector(certificates1);

        // Without caller certificates, the chain is checked against a copy of the shared trusted
        // issuers, taken under LOCK so no other thread fills the list meanwhile.
        if (trustanchor == null) {

            synchronized (LOCK) {
                if (trustedIssuers == null) {
                    try {
                        this.getAttributeValues();
                    } catch (Exception e) {}
                }
                trustanchor = new Vector() ;
                trustanchor.addAll(trustedIssuers);
            }

        }

        Vector trust = trustanchor ;
        X509Certificate cert = null;

        // Subject names are compared case-insensitively here, unlike the exact comparisons in
        // onData.
        for(int i=0; i < trust.size(); ++i) {
            cert = (X509Certificate)trust.get(i);
            String  certSubject = cert.getSubjectDN().getName();
             if (certSubject.equalsIgnoreCase(issuerDN1)) {
                String  certIssuer = cert.getIssuerDN().getName();
                 // A self-issued certificate ends the chain and leaves status unchanged, e.g. for
                 // the list [Inter issued by Root, Root issued by Root], the DN of Inter finds
                 // Inter, removes it, recurses with the DN of Root and finds Root, which returns.
                 if (certIssuer.equalsIgnoreCase(certSubject) ) {
                    return;
                }

                // Removing the used entry shrinks the list at each step, so a cycle of issuers
                // cannot recurse without end.
                trust.remove(i);
                this.buildChain(certIssuer, trust);
                return;
            }
        }

        // No certificate with this subject was found; status becomes 32, or 0 when flag 16 is set
        // and the reported certificate is self-issued.
        if ((this.flags & 16) != 16 || !this.subjectDn.equals(this.issuerDn)) {this.status = 32;}  // certificat non issue d'une autorite approuvee
        else {
            this.status = 0;
        }

    }

    @Override
    public void onData(byte[] certData, String subjectDN, String issuerDN, String newStatus, int newStatus2, int flag) {

        // After a match, further reports cannot change status.
        if (this.matched) {
            return;
        }

        this.status = newStatus2;

        this.issuerDn = issuerDN;
        this.subjectDn = subjectDN;

        // -33 is every bit but 32, so a status of 33 becomes 1 when flag 16 is set and the subject
        // issued itself.
        if ( (this.flags & 16)  == 16 && subjectDN.equals(issuerDN)) {  this.status &= -33; }


        // -2 clears only bit 1, e.g. 33 becomes 32.
        if ((this.flags & 1) == 1) { this.status &= -2;}


        if (this.certificates != null && !this.matched) {
            for(int i = 0; i < this.certificates.size(); ++i) {
                X509Certificate c = (X509Certificate)this.certificates.get(i);

                try {
                    String subjectDN2 = c.getSubjectDN().getName();
                    String issuerDN2 = c.getIssuerDN().getName() ;
                    String serialNo = c.getSerialNumber().toString();
                    // All four must agree: subject, issuer, the serial number as a decimal string,
                    // and the exact encoded bytes.
                    boolean isManagedCertificat  =  (subjectDN.equals(subjectDN2)) && (issuerDN.equals(issuerDN2)) && (newStatus.equals(serialNo)) && (AliasUtil.equalBytes(certData, c.getEncoded()));

                    //certificat de fin de chaine
                    if (isManagedCertificat) {
                        //parfait on existe
                        this.matched = true;
                        this.status &= -33;
                        break;
                    } else {
                         // on doit verifier que rien n'a ete alterre
                        if (c.getSubjectDN().getName().equals(issuerDN)) {
                            // ok c l'autorite de certification

                            if (!CertCodec.bytesEqual(certData, c.getEncoded())) continue;

                            // is self-signed
                            boolean c2 = c.getSubjectDN().getName().equals(c.getIssuerDN().getName());
                           if (c2 && !CertCodec.bytesEqual(c.getEncoded(), c.getEncoded())) {return;}

                           //ok nous cependant avec une autorite de certification approuve
                            this.matched = true;
                            this.status &= -33;
                            break;
                         }

                    }
                } catch (Exception e) {
                }
            }
        }

    }


    @Override
    public void onChunk(byte[] baName, String escapedDN, String rawValue, String flags, boolean onChunk) {
         // A DN already encoded is left as it is, and its certificate is not added to
         // trustedIssuers again.
         if (!this.encodedAttributes.containsKey(escapedDN)) {
            Map map = this.encodedAttributes ;
            byte[] emptyBytes = Defaults.emptyBytes;
            Vector attributes = new Vector() ;

            ByteArrayOutputStream attrOpr = new ByteArrayOutputStream();
            boolean readingAttributeName = true;
            boolean insideQuotes = false;
            StringBuffer currentAttrName = new StringBuffer();
            StringBuffer currentAttrValue = new StringBuffer();
            
            
            // A one-pass parser: names run up to '=', with spaces dropped; values keep spaces;
            // quotes keep commas; a comma outside quotes or the final character ends an attribute.
            // For example, "CN=Bob, O=\"X, Y\"" gives CN with Bob and O with X, Y.
            for(int i  = 0; i < escapedDN.length(); ++i ) {
                char ch = escapedDN.charAt(i);
                
                
                boolean endOfAttribute = false;
                
                if ( readingAttributeName ) {
                    if ( ch == '=') { readingAttributeName = false;}
                    else {
                        if ( ch != ' ') { currentAttrName.append(ch);}
                           }
                } else {
                    
                    if ( insideQuotes) {
                        if (ch == '"') {insideQuotes = false;}
                        else  {
                            currentAttrValue.append(ch);
                        }
                    } else if ( ch == '"' ) {insideQuotes = true;
                    } else if ( ch == ',' ) {
                        readingAttributeName  = true;
                        endOfAttribute = true;
                    } else {
                        currentAttrValue.append(ch);
                    }
                
                      // The end check sits only in the value branch, so text after the last comma
                      // with no '=' is never encoded.
                      if ( i == escapedDN.length() - 1) { endOfAttribute = true;}

                      if ( endOfAttribute ) {
                          String nm = currentAttrName.toString();
                          String value = currentAttrValue.toString();
                 
                          BitWriter encoder = new BitWriter();
                          // A name missing from attributeNames is used as the key as it stands, so
                          // it must already parse as an OID.
                          String ky = (String) this.attributeNames.get(nm);
                          String key =  ky != null ?  ky : nm;
                          String p = key;
                          int []t =  BitWriter.parseOid(key);
                          encoder.writeOidArray(t, 6);
                          byte[]con = AliasUtil.encodeValue(value);
                          // Picks the DER string type: 19 is PrintableString, 22 is IA5String, and
                          // any other key gets 12, UTF8String.
                          int tag = p.equals(COMMON_NAME_KEY) || p.equals(ORG_UNIT_KEY) || p.equals(PRINTABLE_ATTR_KEY) ? 19 : (p.equals(PSEUDONYM_KEY) || p.equals(UID_KEY) || p.equals(ALIAS_KEY) || p.equals(DESCRIPTION_KEY) ? 22 : 12);
                          encoder.writeTagged(con, tag);
                          // 48 is the DER SEQUENCE tag, which wraps the OID and value pair written
                          // above.
                          encoder.tag = 48;

                          // wrap the attribute in its sequence
                          ByteArrayOutputStream   contents = new ByteArrayOutputStream();
                          try {
                              int outerTag = encoder.tag;
                              if (outerTag != 0) { BitWriter.writeTagAndLength(contents, outerTag, encoder.buffer.size()); }
                              contents.write(encoder.buffer.toByteArray());
                          }
                          catch (IOException e) {throw new BerException(e,BerException.errorCodeOf(e));}
                          
                          // Each pair goes into its own SET (tag 49), giving one relative name per
                          // attribute.
                          try {  BitWriter.writeTagAndLength(attrOpr, 49, contents.size()); attrOpr.write(contents.toByteArray());}
                          catch (IOException e) {throw new BerException(e,BerException.errorCodeOf(e));}
                          // Cleared so the next attribute starts empty, since both buffers are
                          // reused across the loop.
                          currentAttrValue.setLength(0);
                          currentAttrName.setLength(0);
                          endOfAttribute = false;
                      }
                    
                }
            }

            byte[]  cc = null;
            int tag = 48;
            ByteArrayOutputStream    list = new ByteArrayOutputStream() ;
            // The outer SEQUENCE of all the sets forms the complete name, and an empty DN yields
            // an empty sequence.
            try {  BitWriter.writeTagAndLength(list, tag, attrOpr.size()); list.write(attrOpr.toByteArray()); cc = list.toByteArray();}
            catch (IOException e) {throw new BerException(e,BerException.errorCodeOf(e));}
            map.put(escapedDN, cc);
            if (loadingTrustStore) {
                // During the first trust-store load, the raw bytes of each reported certificate
                // are decoded and added as a trusted issuer.
                trustedIssuers.add(CertCodec.decodeCert(baName));
            }

        }
    }

}
