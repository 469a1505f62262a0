/*
 * Works out two flags once, when an instance is built: whether the clock is still at or before a
 * fixed millisecond cutoff, and whether the SHA-1 fingerprint of the app's first signing
 * certificate equals the stored hex constant. init builds the shared instance from a Context.
 * getInstance returns that instance, or, before init, builds a new one from the application
 * context that is never stored. The fingerprint comes from PackageManager's signatures, which are
 * parsed as X.509, hashed with SHA-1 and written as uppercase hex with no separators.
 */
package com.brarazo.secret.diary.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brarazo.secret.diary.Application;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Class to verify the key
 */

public class KeyVerifier {
    /**
     * Compared with String.equals against byte2HexFormatted output, so it must be 40 uppercase hex
     * characters with no colons, since a 20-byte SHA-1 digest gives 40 characters.
     */
    public static final String key = "7E3E8ADF5A643AE1706EF12CC184F92B0C869837";
    private static KeyVerifier keyVerifier;
    public final boolean isAdFree;
    public final boolean isValidApp;
    /* Offset time in milliseconds
     */
    private final long TIME_2_SHOWAds = 1543602600000L;

    private KeyVerifier(Context context) {
        isAdFree = isAdFree();
        isValidApp = isValidApp(context);
        Logs.d("isAdFree = " + isAdFree + " isKeyInstalledFromPlayStore "
                + " isKeyInstalledandSignMatches  isValidApp " + isValidApp + " isTimeToShowAds = " + (System.currentTimeMillis() >= TIME_2_SHOWAds));
    }

    public static void init(Context context) {
        keyVerifier = new KeyVerifier(context);
    }

    public static KeyVerifier getInstance() {
        if (keyVerifier == null) {
            // Because this instance is not kept, each call before init repeats the package and
            // certificate lookup and returns a distinct object.
            return new KeyVerifier(Application.getContext());
        } else {
            return keyVerifier;
        }
    }

    private boolean isAdFree() {
        // The comparison is inclusive, so at exactly the cutoff millisecond the flag is still
        // true.
        return System.currentTimeMillis() <= TIME_2_SHOWAds;
    }

    private boolean isValidApp(Context context) {
        try {
            String certSha = getCertificateSHA1Fingerprint(context, context.getPackageName());
            // A null fingerprint from a failed lookup or parse makes equals return false, and any
            // exception thrown on the way is caught below and also gives false.
            return key.equals(certSha);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getCertificateSHA1Fingerprint(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Only the first signature is read; an empty array throws here, and that exception is not
        // caught in this method.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        if (cf != null) {
            X509Certificate c;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException | NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            String hexString = null;
            try {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // The digest covers the whole encoded certificate, not only its public key,
                // whatever the variable name says.
                byte[] publicKey = md.digest(c.getEncoded());
                hexString = byte2HexFormatted(publicKey);
            } catch (NoSuchAlgorithmException | CertificateEncodingException e1) {
                e1.printStackTrace();
            }
            // Null when SHA-1 or the certificate encoding failed, because hexString is only
            // assigned on success.
            return hexString;
        }
        return null;
    }

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (byte anArr : arr) {
            // toHexString sign-extends a negative byte, so byte -1 gives "ffffffff" and the last
            // two characters "ff" are kept, while byte 10 gives "a", which is padded to "0a" and
            // then uppercased to "0A".
            String h = Integer.toHexString(anArr);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
        }
        return str.toString();
    }
}
