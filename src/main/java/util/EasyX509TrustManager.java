package util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates every check to the first trust manager produced by the default TrustManagerFactory
 * algorithm.
 */
public class EasyX509TrustManager implements X509TrustManager{

    private X509TrustManager trustManager = null;
    
    /**
     * Creates EasyX509TrustManager.
     * @param keyStore the key store, if <b>null</b>, use the default key store.
     * @throws KeyStoreException e
     * @throws NoSuchAlgorithmException e
     */
    public EasyX509TrustManager(KeyStore keyStore) throws  KeyStoreException, NoSuchAlgorithmException {

        super();

        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);

        TrustManager[] managers = factory.getTrustManagers();

        // An empty list is reported as NoSuchAlgorithmException; a first manager that is not an
        // X509TrustManager fails the cast below with ClassCastException.
        if (managers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }

        //pick first X509TrustManager
        this.trustManager = (X509TrustManager) managers[0];
    }
    
    /**
     * @see X509TrustManager#checkClientTrusted(X509Certificate[],String authType)
     */
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        this.trustManager.checkClientTrusted(certificates, authType);
    }

    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException{

        //check validity of a single certificate
        if ((certificates != null) && (certificates.length == 1)) {
            certificates[0].checkValidity();
        }

        //verify the chain with the default trust manager
        this.trustManager.checkServerTrusted(certificates, authType);
    }

    /**
     * @see X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return this.trustManager.getAcceptedIssuers();
    }

}
