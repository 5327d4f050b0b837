/*
 * Checks CertificateHostnameVerifier against PEM certificates from the /certs test resources, and
 * checks X500NameParser against a distinguished name built in the test.
 */
package com.c.net.hostname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class HostnameTest {

    private static X509Certificate certificate(String name) throws Exception {
        // Reads /certs/<name>.pem from the test class path, and try-with-resources closes the
        // stream once the certificate is parsed.
        try (InputStream in = HostnameTest.class.getResourceAsStream("/certs/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    public void hostMatchesIpDnsOrCommonName() throws Exception {
        CertificateHostnameVerifier verifier = new CertificateHostnameVerifier();
        X509Certificate ip = certificate("ip");
        assertTrue(verifier.verifyCertificate("127.0.0.1", ip));
        assertFalse(verifier.verifyCertificate("127.0.0.2", ip));

        X509Certificate dns = certificate("dns");
        assertTrue(verifier.verifyCertificate("www.example.com", dns));
        // Host comparison is expected to ignore case.
        assertTrue(verifier.verifyCertificate("Other.Example.org", dns));
        // a wildcard does not span a dot, nor stand for nothing
        assertFalse(verifier.verifyCertificate("a.b.example.com", dns));
        assertFalse(verifier.verifyCertificate("example.com", dns));
        // with DNS names the common name is not used
        assertFalse(verifier.verifyCertificate("cn.example.net", dns));

        X509Certificate cn = certificate("cn");
        assertTrue(verifier.verifyCertificate("host.example.net", cn));
        assertFalse(verifier.verifyCertificate("other.example.net", cn));
        // A bare "*" pattern matches no host.
        assertFalse(verifier.matchHostname("a.example.com", "*"));
    }

    @Test
    public void attributesAreReadFromTheDistinguishedName() {
        X500NameParser parser = new X500NameParser(
                new X500Principal("CN=a\\,b, OU=\"x+y\", O=caf\\C3\\A9 ,C=JP"));
        // Types are matched ignoring case, so "cn" finds CN.
        assertEquals("a,b", parser.findAttribute("cn"));
        assertEquals("x+y", parser.findAttribute("ou"));
        assertEquals("café", parser.findAttribute("O"));
        assertEquals("JP", parser.findAttribute("c"));
        // A type absent from the name gives null.
        assertNull(parser.findAttribute("l"));
        // UID follows '+' in a multi-valued part and is still found.
        assertEquals("b", new X500NameParser(new X500Principal("CN=a+UID=b")).findAttribute("uid"));
    }
}
