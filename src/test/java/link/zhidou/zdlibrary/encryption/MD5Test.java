/*
 * Checks that MD5.md5 returns the lower-case hex digest, both for a short string and for empty
 * input.
 */
package link.zhidou.zdlibrary.encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void md5OfKnownString() {
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.md5("hello"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.md5(""));
    }
}
