/*
 * Hashes text with one MessageDigest, chosen by algorithm name, and returns the lower-case hex
 * with two characters per byte.
 */
package jp.selsarel.state;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digest of a text, e.g. the MD5 check sum sent with a score.
 */
class MessageDigestAdapter {
    private final MessageDigest digest;

    MessageDigestAdapter(String algorithm) throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance(algorithm);
    }

    /**
     * Lower-case hex of the digest of the UTF-8 bytes of text.
     */
    String hash(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff keeps negative bytes two digits wide, e.g. -1 gives "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
