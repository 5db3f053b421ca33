/*
 * Checks the email validator and the two mobile-number validators, each with one accepted and one
 * rejected input.
 */
package com.galriren.ingamelibrary.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilsTest {
    @Test
    public void emailNeedsNameAtDomainWithDot() {
        assertTrue(CheckUtils.checkEmail("user@mail.example"));
        // An address with no dot after the @ is rejected.
        assertFalse(CheckUtils.checkEmail("user@mail"));
    }

    @Test
    public void phoneIsChineseOrJapaneseMobile() {
        assertTrue(CheckUtils.isMobileNumNew("18600000000"));
        // A number starting 12 fails the first check; for the Japanese check, 080 passes and 03
        // fails.
        assertFalse(CheckUtils.isMobileNumNew("12600000000"));
        assertTrue(CheckUtils.isMobileNumJapan("08000000000"));
        assertFalse(CheckUtils.isMobileNumJapan("03000000000"));
    }
}
