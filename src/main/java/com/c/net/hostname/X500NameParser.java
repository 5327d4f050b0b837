/*
 * Pulls one attribute value out of the RFC 2253 string form of an X500Principal by scanning that
 * string left to right. The constructor renders the name once. findAttribute resets the shared
 * cursor pos, takes each type up to the next '=', and lets readValue decode the value and leave
 * pos on the separator that ended it. Every findAttribute call starts again from zero, so calls
 * can come in any order.
 */
package com.c.net.hostname;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.x500.X500Principal;

/**
 * Reads attribute values from an RFC 2253 distinguished name such as "CN=a\,b,O=\"x+y\",C=JP".
 */
final class X500NameParser {
    private final String name;
    /**
     * Cursor shared by findAttribute and readValue. readValue leaves it on the ',', ';' or '+'
     * after a value, or at the end of the name.
     */
    private int pos;

    X500NameParser(X500Principal principal) {
        this.name = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The value of the first attribute of the given type (compared ignoring case), or null when
     * the name has none.
     */
    String findAttribute(String type) {
        pos = 0;
        while (pos < name.length()) {
            int equals = name.indexOf('=', pos);
            // No further '=' means no further attribute, so the search ends without a match.
            if (equals < 0) {
                return null;
            }
            String attributeType = name.substring(pos, equals).trim();
            pos = equals + 1;
            String value = readValue();
            // The value is read before the type is compared, so pos is past it whether or not the
            // type matches.
            if (attributeType.equalsIgnoreCase(type)) {
                return value;
            }
            // skips the ',', ';' or '+' that ended the value
            pos++;
        }
        return null;
    }

    /**
     * Decodes the value at pos: leading spaces are skipped, quoted text is kept up to the closing
     * quote, backslash escapes and hex pairs are written as UTF-8 bytes, and trailing unescaped
     * spaces are dropped.
     */
    private String readValue() {
        while (pos < name.length() && name.charAt(pos) == ' ') {
            pos++;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean quoted = pos < name.length() && name.charAt(pos) == '"';
        if (quoted) {
            pos++;
        }
        // length of the value up to its last character that is not an unescaped space
        int kept = 0;
        while (pos < name.length()) {
            char c = name.charAt(pos);
            if (quoted ? c == '"' : (c == ',' || c == ';' || c == '+')) {
                break;
            }
            pos++;
            if (c == '\\' && pos < name.length()) {
                if (pos + 1 < name.length() && isHex(name.charAt(pos)) && isHex(name.charAt(pos + 1))) {
                    // Two hex digits give one raw byte, e.g. "C3" writes 195, and the pair
                    // "\C3\A9" decodes to é.
                    bytes.write(Integer.parseInt(name.substring(pos, pos + 2), 16));
                    pos += 2;
                } else {
                    writeChar(bytes, name.charAt(pos++));
                }
                kept = bytes.size();
            } else {
                writeChar(bytes, c);
                // Outside quotes a space only counts once a later character follows it, e.g.
                // "caf\C3\A9 " writes six bytes but keeps five, giving "café".
                if (c != ' ' || quoted) {
                    kept = bytes.size();
                }
            }
        }
        if (quoted) {
            // past the closing quote and any spaces up to the separator
            pos++;
            while (pos < name.length() && name.charAt(pos) == ' ') {
                pos++;
            }
        }
        return new String(bytes.toByteArray(), 0, kept, StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static void writeChar(ByteArrayOutputStream bytes, char c) {
        byte[] utf8 = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
        bytes.write(utf8, 0, utf8.length);
    }
}
