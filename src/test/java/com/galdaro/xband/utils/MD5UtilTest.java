/*
 * Checks that MD5Util.MD5 returns 32 lowercase hex digits, using one input with non-ASCII
 * characters so the digest depends on how the string is encoded to bytes.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void passwordsAreSentAsLowerCaseHexOfTheirUtf8Bytes() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
        assertEquals("d18902dd4cc8df459a9e769dc749888d", MD5Util.MD5("密码123"));
    }
}
