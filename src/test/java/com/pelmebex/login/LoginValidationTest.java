/*
 * Checks UserManager's static ensure*Valid methods against the Robolectric application context.
 * Each returns true for input at its length bounds and false otherwise, and each rejection shows a
 * toast whose text is the matching core string resource, read back through ShadowToast.
 */
package com.pelmebex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Input rules of the login and profile forms: nickname 1–8, password 6–16 characters, 11-digit phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginValidationTest {

    @Test
    public void lengthRulesAcceptBoundsAndToastOnReject() {
        Context context = RuntimeEnvironment.getApplication();
        // Six and sixteen characters are the inclusive password bounds; five is one short and must
        // fail.
        assertTrue(UserManager.ensurePasswordValid("123456", context));
        assertTrue(UserManager.ensurePasswordValid("1234567890123456", context));
        assertFalse(UserManager.ensurePasswordValid("12345", context));
        assertEquals(context.getString(com.pelmebex.core.R.string.password_invalid), ShadowToast.getTextOfLatestToast());

        // A single character is the lower nickname bound and eight the upper; nine must be
        // refused.
        assertTrue(UserManager.ensureNicknameValid("旺", context));
        assertTrue(UserManager.ensureNicknameValid("12345678", context));
        assertFalse(UserManager.ensureNicknameValid("123456789", context));
        assertEquals(context.getString(com.pelmebex.core.R.string.nickname_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNeedsElevenDigits() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(UserManager.ensurePhoneValid("1380013800", context));
        // The empty string fails too, and the toast assertion checks the text left by this last
        // rejection.
        assertFalse(UserManager.ensurePhoneValid("", context));
        assertEquals(context.getString(com.pelmebex.core.R.string.phone_invalid), ShadowToast.getTextOfLatestToast());
    }
}
