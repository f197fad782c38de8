/*
 * Hashes strings (as UTF-8) and file contents with MessageDigest and renders each digest as two
 * hex characters per byte.
 */
package link.zhidou.zdlibrary.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String byteArrayToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension of negative bytes: -91 (0xa5) shifts to -6, masked to
            // 10, giving 'a', and the low nibble 5 gives '5'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * MD5 of the UTF-8 bytes of the string.
     */
    public static String md5(String str) {
        return byteArrayToHex(digest().digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String md5(File file) {
        MessageDigest md = digest();
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // The file is read in 8 KB chunks, so its size does not bound memory use.
            while ((length = is.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
        } catch (IOException e) {
            return null;
        }
        return byteArrayToHex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this only signals a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }
}
