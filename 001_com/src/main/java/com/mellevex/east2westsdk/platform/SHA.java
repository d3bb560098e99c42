/*
 * Returns the 40-character hex SHA-1 of the text's UTF-8 bytes.
 */
package com.mellevex.east2westsdk.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 in lower-case hex: signs the goods info of a payment.
 */
public class SHA {

    public String Digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // %02x treats a Byte as unsigned and pads it to two digits, so byte -1 gives ff and
            // byte 10 gives 0a.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
