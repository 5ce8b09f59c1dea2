/*
 * Drives LoginActivity and the account steps hosted in MultiTabActivity against the server. The
 * flows are automatic one-key sign-in, SMS registration, password reset, phone binding by SMS and
 * by one-key, and filling in the code from an incoming SMS broadcast. SysInfo.packageName selects
 * the flavour, and the @Before and @After pair restores it after any test that switches it. SMS
 * steps get their code from server.lastSmsCode through submitCode, and deliverPdu builds a raw
 * incoming SMS for the broadcast.
 */
package com.pelmebex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.SysInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.umeng.umverify.UMVerifyHelper;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import stubserver.State;
import testsupport.ServerRule;

/** Account: LoginActivity signs in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Holds the static packageName as it was before the test, so a flavour switch does not carry
     * into later tests.
     */
    private String packageName;

    @Before
    public void loggedOut() {
        packageName = SysInfo.packageName;
    }

    @After
    public void restorePackageName() {
        SysInfo.packageName = packageName;
    }

    @Test
    public void oneKeyLoginStartsByItselfForThisPackage() throws Exception {
        // With the default package, setup alone runs the one-key flow, and the activity finishes
        // itself after signing in.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(ServerRule.await(activity::isFinishing));
        assertTrue(User.isCurrentUserLogin());
        State.User account = server.state().users.values().iterator().next();
        // The new account's openId shows it was created from the one-key token.
        assertEquals("um:umverify-token", account.openId);
    }

    @Test
    public void smsCodeLoginRegistersThePhone() throws Exception {
        // the other flavour (no one-key login), so only the SMS path runs
        SysInfo.packageName = "com.pelmebex.wangcai";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // register switches the screen to the registration form.
        activity.findViewById(R.id.register).performClick();
        ((TextDeleteView) activity.findViewById(R.id.phoneTextView)).getEditText().setText("13800138000");
        activity.findViewById(R.id.getCode).performClick();
        // the reply (its sms_id) has reached the screen once the toast shows
        assertTrue(ServerRule.await(() -> "验证码已发送注意查收".equals(ShadowToast.getTextOfLatestToast())));

        ((TextDeleteView) activity.findViewById(R.id.verificationCode)).getEditText().setText(server.lastSmsCode());
        activity.findViewById(R.id.submit).performClick();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // Both the server's user record and the local profile must carry the number.
        assertNotNull(server.state().userByPhone("13800138000"));
        assertEquals("13800138000", User.getCurrentUser().getUserProfile().getPhone());
    }

    /** Types the code the server sent into the SMS step and submits it; the step closes once the server took it. */
    private void submitCode(Activity step) throws Exception {
        ((EditTextDeleteView) step.findViewById(R.id.vcode)).getEditText().setText(server.lastSmsCode());
        step.findViewById(R.id.submit).performClick();
        // The step finishes itself only once the server accepted the code.
        assertTrue(ServerRule.await(step::isFinishing));
    }

    @Test
    public void forgottenPasswordResetsByTheSmsCodeAndTheNewOneSignsIn() throws Exception {
        SysInfo.packageName = "com.pelmebex.wangcai";
        // Prepares an account for this number on the server, so the reset has one to act on.
        server.state().login("13800138002");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.password_recover).performClick();
        Activity recover = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextDeleteView) recover.findViewById(R.id.phone)).getEditText().setText("13800138002");
        while (shadowOf(recover).getNextStartedActivity() != null) ; // the permission request of its start
        // submit_phone opens a confirm dialog that shows the number grouped as 3-4-4.
        recover.findViewById(R.id.submit_phone).performClick();

        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("138 0013 8002", ((android.widget.TextView) confirm.findViewById(R.id.text_phone)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        // peek leaves the intent queued, for the next line to take.
        assertTrue(ServerRule.await(() -> shadowOf(recover).peekNextStartedActivity() != null));
        Intent sms = shadowOf(recover).getNextStartedActivity();
        // The intent's host spec must name SMSVerificationFragment as its first fragment.
        assertEquals(SMSVerificationFragment.class.getName(), ((mango.common.navigation.HostActivitySpec) sms.getParcelableExtra("khaf13x")).fragments.get(0).className);
        Activity step = Robolectric.buildActivity(MultiTabActivity.class, sms).setup().get();
        submitCode(step);
        // Robolectric passes no results between activities built by hand, so the step's result
        // code and intent are handed to recover explicitly.
        shadowOf(recover).receiveResult(sms, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        ((EditTextDeleteView) recover.findViewById(R.id.password)).getEditText().setText("newpass1");
        recover.findViewById(R.id.submit_password).performClick();
        // recover finishes once the server accepted the new password.
        assertTrue(ServerRule.await(recover::isFinishing));

        ((TextDeleteView) login.findViewById(R.id.phone)).getEditText().setText("13800138002");
        ((TextDeleteView) login.findViewById(R.id.password)).getEditText().setText("newpass1");
        login.findViewById(R.id.submit).performClick();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
    }

    @Test
    public void bindingAPhoneBySmsGivesTheAccountTheNumber() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // as the task center and the withdrawal details open it
        Activity bind = Robolectric.buildActivity(MultiTabActivity.class, MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(),
                new FragmentSpec(PasswordRecoverFragment.class).putIntArg("binding_phone", 1))).setup().get();
        ((TextDeleteView) bind.findViewById(R.id.phone)).getEditText().setText("13900139001");
        while (shadowOf(bind).getNextStartedActivity() != null) ;
        // Same confirm dialog as in the reset flow; its OK button starts the SMS step.
        bind.findViewById(R.id.submit_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(ServerRule.await(() -> shadowOf(bind).peekNextStartedActivity() != null));

        Activity step = Robolectric.buildActivity(MultiTabActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        // the step asks for the code itself; the resend button hides once its sms_id is back
        assertTrue(ServerRule.await(() -> step.findViewById(R.id.send_code).getVisibility() == android.view.View.GONE));
        submitCode(step);
        // Only one user exists, and it now carries the bound number.
        assertEquals("13900139001", server.state().users.values().iterator().next().phone);
    }

    /** A code SMS that names a shorter number before the code fills the code in by itself. */
    @Test
    public void theCodeSmsFillsInTheCodeAfterAShorterNumber() throws Exception {
        Activity step = Robolectric.buildActivity(MultiTabActivity.class, MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(),
                new FragmentSpec(SMSVerificationFragment.class).putStringArg("phone", "13900139002"))).setup().get();
        // The broadcast carries a 3gpp-format pdus array, as the platform delivers an incoming
        // SMS. Idling the main looper then lets the receiver run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("format", "3gpp").putExtra("pdus", new Object[]{deliverPdu("【旺彩】验证码5分钟内有效：3816")}));
        shadowOf(Looper.getMainLooper()).idle();
        // The sender has 8 digits, fewer than the 11 of the step's phone, and the four-digit code
        // at the end is still filled in.
        assertEquals("3816", ((EditTextDeleteView) step.findViewById(R.id.vcode)).getEditText().getText().toString());
    }

    /** The PDU of an incoming SMS from 10690000, its text in UCS-2, as the phone hands it to the app. */
    private static byte[] deliverPdu(String text) {
        // UTF-16BE gives the big-endian two-byte units that UCS-2 user data uses.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no service centre, SMS-DELIVER, 8 digits of an unknown-type number, protocol 0, UCS-2, a time stamp
        pdu.write(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x42, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00, (byte) body.length}, 0, 18);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void oneKeyBindGivesTheAccountTheCarriersNumber() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // Maps the one-key helper's token to the number the server returns for a one-key bind.
        server.state().table("carrier_numbers").insert(Call.obj("token", UMVerifyHelper.token, "phone", "13900139000"));

        // as the bind-phone prompt opens it
        Intent intent = MultiTabActivity.createIntent(RuntimeEnvironment.getApplication(), new FragmentSpec(BindPhoneOneKeyFragment.class));
        Activity screen = Robolectric.buildActivity(MultiTabActivity.class, intent).setup().get();

        // The screen finishes itself after the server has bound the number, and shows the success
        // toast.
        assertTrue(ServerRule.await(screen::isFinishing));
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900139000", server.state().users.values().iterator().next().phone);
    }
}
