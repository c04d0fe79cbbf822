package app.text;

import nts.CertRecord;
import support.StringConcat;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class SslContextManager extends EncodedStrings
{
   public KeyManager[] keyManagers;
   public SSLContext sslContext;
   public X509TrustManager[] trustManagers;
   /** The client certificate (with its key) offered to the server; null offers none. */
   public CertRecord cipherInfo;
   /** The server certificate of the last check. */
   public CertRecord peerInfo;
   /** How a refused chain is checked again (mode/padding: CertCodec.verify flags); 0 does not. */
   public Options options = new Options();

   public SslContextManager(ByteEscapeWriter byteEscapeWriter,Object owner)
   {
      super(byteEscapeWriter,owner);
	  
      try
      {
         method = protocol = TrustManagerFactory.getDefaultAlgorithm();
      }
      catch (Exception x)
      {
         
      }     
        
      // Initialize SSL context object
      try
      {
         SSLContext.getInstance(host).init(null,null,null);
      }
      catch (Exception x)
      {
      }      
   }

   /** The context the connection's socket is wrapped with: the trust and key managers built above. */
   @Override
   public SSLSocketFactory createSocketFactory() throws Exception
   {
      sslContext = SSLContext.getInstance(host);
      sslContext.init(keyManagers,trustManagers,null);
      return sslContext.getSocketFactory();
   }

   @Override
   public void stopConnection()
   {
      if(cipherInfo!=null)
      {
         keyManagers = new X509KeyManager[] { new ClientKeyManager() };
      }
      else
      {
         keyManagers = null;
      }
   }
   
   @Override
   public void startConnection()
   {
      try
      {
         TrustManagerFactory factory;
         
         trustManagers = null;
         
         if (path.length() == 0)
         {
            factory = TrustManagerFactory.getInstance(method);
         }
         else
         {
            factory = TrustManagerFactory.getInstance(method,path);
         }

         factory.init((KeyStore)null);
         
         TrustManager[] managers = factory.getTrustManagers();
         trustManagers = new X509TrustManager[managers.length];

         for (int i = 0; i < managers.length; i++)
         {
            trustManagers[i] = new ValidatingTrustManager((X509TrustManager)managers[i]);
         }
      }
      catch (Exception x)
      {
         throw new ProtocolException(x,ProtocolException.describe(x));
      }
   }
    
    
   public class ValidatingTrustManager implements X509TrustManager
   {
      public X509TrustManager delegate;
        
      public ValidatingTrustManager(X509TrustManager delegate)
      {
         this.delegate = delegate;
      }
        
      @Override
      public void checkClientTrusted(X509Certificate[] certs,String authType) throws CertificateException
      {
         checkTrust(certs,authType,false);            
      }
            
      @Override
      public void checkServerTrusted(X509Certificate[] certs,String authType) throws CertificateException
      {
         checkTrust(certs,authType,true);
      }
        
      public final void checkTrust(X509Certificate[] certs,String authType,boolean serverMode) throws CertificateException 
      {
         CertificateException certificateException = null;

         String fingerprint;
         String message;
            
         try
         {
            if (serverMode)
            {
               delegate.checkServerTrusted(certs,authType);
            }
            else
            {
               delegate.checkClientTrusted(certs,authType);
            }
            
            message = ResourceLoader.decode("",895,36,90);
         }
         catch (CertificateException x)
         {
            certificateException = x;
            message = ResourceLoader.decode("",931,50,124) + certificateException.getMessage() + "";
         }
        
         fingerprint = "";
         String subject = "";
         String issuer = "";
        
         if (certs != null && certs.length > 0)
         {
            X509Certificate certificate = certs[0];
                
            fingerprint = getFingerprint(certificate);
            subject = certificate.getSubjectDN().getName();
            issuer = certificate.getIssuerDN().toString();

            if (serverMode && certificateException != null)
            {
               if (certificate.equals(request))
               {
                  message = ResourceLoader.decode("",981,34,64);
                  certificateException = null;
               }
            }
               
            Options options = SslContextManager.this.options;
            
            if (options.mode > 0 || options.padding > 0)
            {
               CertRecord strings = new CertRecord(7,fingerprint,"","");
               int flags = options.computeFlags();
               Vector fingerprints = new Vector();

               for (int i = 0; i < certs.length; i++)
               {
                  fingerprints.add(getFingerprint(certs[i]));
               }
                     
               String[] issuerBuffer = new String[1];
               String[] subjectBuffer = new String[1];
                  
               if (CertCodec.verify(strings,fingerprints,"","","",0,"","",issuerBuffer,subjectBuffer,flags,true,"") == 0)
               {
                  message = ResourceLoader.decode("",1015,18,52);
                  certificateException = null;
               }
               else
               {
                  message = ResourceLoader.decode("",1033,22,8);

                  certificateException = new CertificateException(message);
               }
            }

            if (serverMode && certificateException != null && !AliasUtil.isBlank(label))
            {
               CertRecord strings = new CertRecord(7,fingerprint,"","");
               Vector fingerprints = new Vector();
                     
               for (int i = 1; i < certs.length; i++)
               {
                  fingerprints.add(getFingerprint(certs[i]));
               }                     

               String[] issuerBuffer = new String[1];
               String[] subjectBuffer = new String[1]; 
                     
               if (CertCodec.verify(strings,fingerprints,label,"","",0,"","",issuerBuffer,subjectBuffer,0,true,"") == 0)
               {
                  message = ResourceLoader.decode("",1055,62,70);
                  certificateException = null;
               }
               else
               {
                  message = ResourceLoader.decode("",1117,75,114);
               }
            }

            ByteEscapeWriter writer = SslContextManager.this.owner2;
                  
            if (writer instanceof SocketSession)
            {
               SocketSession connection = (SocketSession)writer;
                     
               // append the fingerprints of the rest of the chain
               if (connection.isAlternate()?connection.active3:connection.fallbackActive)
               {
                  for (int i = 1; i < certs.length; i++)
                  {
                     fingerprint = StringConcat.builder(fingerprint,"\r\n").append(getFingerprint(certs[i])).toString();
                  }
               }
            }
         }
         else
         {
            subject = "";
            issuer = "";
         }

         boolean[] returnArray = new boolean[1];
            
         returnArray[0] = certificateException==null;
         contentType = authType;

         byte[] bytes = AliasUtil.stringToBytes(fingerprint);
            
         if(serverMode)
         {
            peerInfo = new CertRecord(bytes); 
               
            target.onCertificateCheck(bytes,subject,issuer,message,returnArray);
         }
         else
         {
            target.onCertificateCheck(bytes,subject,issuer,message,returnArray);
         }
         
         if (!returnArray[0])
         {
            if (certificateException == null)
            {
               throw new CertificateException(ResourceLoader.decode("",1192,30,103));
            }
 
            throw certificateException;
         }
      }
        
      public X509Certificate[] getAcceptedIssuers()  
      {
         return this.delegate.getAcceptedIssuers();
      }
   }

    
   public class ClientKeyManager implements X509KeyManager
   {
      public String chooseClientAlias(String[] authTypes,Principal[] issuers,Socket socket)
      {
         String alias = null;

         synchronized (lock)
         {
            CertRecord fileInfo = cipherInfo;
            int i;

            if (fileInfo != null)
            {
               String name = fileInfo.getLabel();
         
               for (i = 0; i < authTypes.length; i++)
               {
                  if (name.endsWith(authTypes[i]))
                  {
                     alias = fileInfo.attributes2 == null?"":fileInfo.attributes2.getAlias(fileInfo.buffer.keyId);
                     break;
                  }
               }
            }
         }
         
         return alias;
      }

      public String chooseServerAlias(String authType,Principal[] issuers,Socket socket)
      {
         String alias = null;

         synchronized (lock)
         {
            CertRecord fileInfo = cipherInfo;
            
            if (fileInfo != null && fileInfo.getSubjectName().endsWith(authType))
            {
               alias = fileInfo.attributes2 == null?"":fileInfo.attributes2.getAlias(fileInfo.buffer.keyId);
            }
         }
         
         return alias;
      }

      public X509Certificate[] getCertificateChain(String alias)
      {
         X509Certificate[] chain = null;
      
         try
         {
            Certificate[] certificateChain = cipherInfo == null || cipherInfo.attributes2 == null?null:cipherInfo.attributes2.getCertificateChain(cipherInfo.buffer.keyId);
            int count = certificateChain==null?0:certificateChain.length;
            
            chain = new X509Certificate[count];
         
            for (int i = 0; i < count; i++)
            {
               chain[i] = (X509Certificate)certificateChain[i];
            }           
         }
         catch (Exception x)
         {
            setPendingError(new ProtocolException(x,ProtocolException.codeOf(x),ProtocolException.describe(x)));
         }
         
         return chain;
      }

      public String[] getClientAliases(String str1,Principal[] aprincipal)
      {
          return null;
      }

      public PrivateKey getPrivateKey(String alias)
      {
          PrivateKey privateKey = null;

          try
          {
              privateKey = cipherInfo==null?null:cipherInfo.getPrivateKey();
          }
          catch (Exception x)
          {
              setPendingError(new ProtocolException(x,ProtocolException.describe(x)));
          }

          return privateKey;
      }

      public String[] getServerAliases(String str,Principal[] aprincipal)
      {
          return null;
      }
   }
}
