/*
 * Checks KeyVerifier against a package that Robolectric's package manager holds with one fixed
 * self-signed certificate. sign registers that certificate under a chosen package name; one test
 * reads its fingerprint, the other signs the app's own package with it and expects validation to
 * refuse it.
 */
package com.brarazo.secret.diary.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyVerifierTest {
    /** A self-signed test certificate; keytool gives its SHA-1 as 4C:E5:E8:9D:…:73:A4:F1. */
    private static final String CERTIFICATE = "MIIBNTCB3aADAgECAghhxK3I0umFUjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRUZXN0MCAXDTI2MTIxNzE5MTIyOVoYDzIxMjYxMTIzMTkxMjI5WjAPMQ0wCwYDVQQDEwRUZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEy4hnCatwMzshZ95yUQNnwQyfBE8HUYyZUXOQyIL/31hUbNEXSwSeN49zN6M8DitIa9J+u31oOo8JL5QPCkgEVqMhMB8wHQYDVR0OBBYEFKkki0q5Pb+J0MhF72otpKAkrM2oMAoGCCqGSM49BAMCA0cAMEQCIFHJJcdPo5xAB3LFzuISSX20nTYz0eN20nBjSr3isiYnAiAj68mdWwaNYJ4M0nkzJ3FnhW3I1ppWQPF2ZB2WvizhOg==";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The Base64 text decodes to the certificate bytes that Signature wraps; signing the app's own
     * package name makes KeyVerifier read this certificate as the app's.
     */
    private void sign(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test public void fingerprintIsTheUpperCaseSha1OfTheSigningCertificate() {
        sign("com.example.signed");
        // The expected value is the keytool fingerprint in upper case with the colons removed.
        assertEquals("4CE5E89DFF4C587F99F1F3304F98E28F4F73A4F1",
                KeyVerifier.getCertificateSHA1Fingerprint(context, "com.example.signed"));
        // A package name the manager does not hold yields null instead of an exception.
        assertNull(KeyVerifier.getCertificateSHA1Fingerprint(context, "com.example.missing"));
    }

    @Test public void anyOtherCertificateIsRefused() {
        sign(context.getPackageName());
        // init has to run before getInstance is read; with the test certificate isValidApp ends up
        // false.
        KeyVerifier.init(context);
        assertFalse(KeyVerifier.getInstance().isValidApp);
    }
}
