/*
 * Decides whether a TLS peer's first certificate was issued for the host being connected to.
 * verify takes the first peer certificate from the session and passes it to verifyCertificate.
 * Host strings shaped like an IP address are compared as text against iPAddress subject
 * alternative names. Any other host is tried against each dNSName alternative name through
 * matchHostname. The subject common name is consulted only when the certificate carries no dNSName
 * entries at all.
 */
package com.c.net.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertificateHostnameVerifier implements HostnameVerifier {

    private static final Pattern ipAddressPattern = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    // type is the subjectAltName kind: 2 = dNSName, 7 = iPAddress
    private List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> names = new ArrayList<>();
        try {
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            // getSubjectAlternativeNames returns null when the certificate has no such extension,
            // which is treated the same as having no names.
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> entry : subjectAlternativeNames) {
                if (entry != null) {
                    if (entry.size() >= 2) {
                        // Each entry holds the Integer name type first and the name second; only
                        // entries of the requested type are kept.
                        Integer altNameType = (Integer) entry.get(0);
                        if (altNameType != null) {
                            if (altNameType.intValue() == type) {
                                String name = (String) entry.get(1);
                                if (name != null) {
                                    names.add(name);
                                }
                            }
                        }
                    }
                }
            }
            return names;
        } catch (CertificateParsingException e) {
            // An unparsable extension yields no names. IP matching then fails, and DNS matching
            // falls back to the common name.
            return Collections.emptyList();
        }
    }

    static boolean isIpAddress(String hostname) {
        return ipAddressPattern.matcher(hostname).matches();
    }

    private boolean matchIpAddress(String ipAddress, X509Certificate certificate) {
        for (String altName : getSubjectAltNames(certificate, 7)) {
            // This is a case-insensitive text comparison with no address normalisation, so "::1"
            // and "0:0:0:0:0:0:0:1" are different strings here.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchDnsName(String hostname, X509Certificate certificate) {
        boolean hasDnsNames = false;
        // matchHostname lowercases only the pattern, so anyone calling it directly must pass an
        // already lowercase hostname.
        String lowerHostname = hostname.toLowerCase(Locale.US);
        for (String dnsName : getSubjectAltNames(certificate, 2)) {
            if (matchHostname(lowerHostname, dnsName)) {
                return true;
            }
            // This is set only after a failed match, and once set it keeps the common name from
            // being used.
            hasDnsNames = true;
        }
        // fall back to the subject's common name only when there are no DNS alt names
        if (!hasDnsNames) {
            String commonName = new X500NameParser(certificate.getSubjectX500Principal()).findAttribute("cn");
            if (commonName != null) {
                return matchHostname(lowerHostname, commonName);
            }
        }
        return false;
    }

    public boolean matchHostname(String hostname, String pattern) {
        if (hostname == null || hostname.length() == 0 || pattern == null || pattern.length() == 0) {
            return false;
        }
        pattern = pattern.toLowerCase(Locale.US);
        int starIndex;
        if (!pattern.contains("*")) {
            return hostname.equals(pattern);
        }
        starIndex = pattern.indexOf('*');
        if (starIndex > pattern.indexOf('.')) {
            return false;
        }
        // Characters before the star must match the start of the hostname literally, as with
        // "w*.example.com".
        if (!hostname.regionMatches(0, pattern, 0, starIndex)) {
            return false;
        }
        int suffixLength = pattern.length() - (starIndex + 1);
        int suffixStart = hostname.length() - suffixLength;
        // the wildcard must not span a dot
        if (suffixStart < starIndex || hostname.indexOf('.', starIndex) < suffixStart) {
            return false;
        }
        return hostname.regionMatches(suffixStart, pattern, starIndex + 1, suffixLength);
    }

    public boolean verifyCertificate(String hostname, X509Certificate certificate) {
        if (isIpAddress(hostname)) {
            return matchIpAddress(hostname, certificate);
        }
        return matchDnsName(hostname, certificate);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the leaf certificate is checked. SSLException covers an unverified peer, and
            // that case answers false.
            return verifyCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }
}
