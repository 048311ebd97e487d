/*
 * Registration tests against the test server. They cover the phone and password form, the referral
 * code, the terms page, the SMS code step with its 120-second resend countdown, and the separate
 * phone step. They move between screens with open and next, and read the SMS code from the
 * server's records. advanceClock moves the server clock across its resend and expiry windows.
 * answerNext fails one call to check that loading dialogs close and resend stays usable.
 */
package com.obbelix.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelix.android.R;
import com.obbelix.android.account.OpenThirdPartPaymentStateActivity;
import com.obbelix.android.account.SafetyCenterActivity;
import com.obbelix.android.gesturelock.GestureEditActivity;
import com.obbelix.android.main.MainActivity;
import com.obbelix.android.regist.CellPhoneRegistationActivity;
import com.obbelix.android.regist.MessageRegistationActivity;
import com.obbelix.android.regist.RegistrationActivity;
import com.obbelix.android.regist.RegistrationSuccessActivity;
import com.obbelix.android.regist.TermsActivity;
import com.obbelix.standin.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** Registering with phone, password and SMS code (RegistrationActivity, MessageRegistationActivity). */
public class RegistrationTest extends LoginTestCase {

    /**
     * This number is not registered at the start, so registering it succeeds. The numbers ending
     * in 02 and 03 serve as taken ones.
     */
    private static final String PHONE = "13900000009";

    /** The stand-in backend's own test: register with the SMS code, log in, see the balance. */
    @Test
    public void registerWithSmsCodeThenLogInAndSeeTheBalance() {
        startApp();
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        // Passing the form creates no user yet; it only opens the SMS step.
        RegistrationActivity form = open(next(LoginActivity.class), R.id.login_btn_go_registration,
                RegistrationActivity.class);
        type(form, R.id.regist_tel, PHONE);
        type(form, R.id.regist_password, "pass123");
        click(form, R.id.registation_go_registation);
        waitForStart();

        MessageRegistationActivity sms = next(MessageRegistationActivity.class);
        // The countdown shows 120 once the code has been sent.
        waitFor(() -> "120s重新获取".equals(text(sms, R.id.message_verification_time)));
        assertEquals("已发送验证码到您的手机 " + PHONE, text(sms, R.id.message_cellphone_verification_text));
        type(sms, R.id.message_verification_edit, server.smsCode(PHONE));
        click(sms, R.id.message_finish_register);
        waitForStart();
        assertEquals("恭喜您成功注册地标~", lastToast());
        // The user exists only after the SMS code is accepted, with the password typed in the
        // form.
        assertEquals("pass123", server.state().user(PHONE).password);

        GestureEditActivity edit = next(GestureEditActivity.class);
        draw(edit, R.id.edit_gesture_container, "25896");
        draw(edit, R.id.edit_gesture_container, "25896");
        // After a new registration, setting the gesture leads to the success page rather than to
        // MainActivity.
        RegistrationSuccessActivity done = next(RegistrationSuccessActivity.class);
        click(done, R.id.regist_go_investment);
        // The invest button returns to tab 0.
        assertEquals(0, toMain(nextIntent()));

        // A gesture changed later (安全中心, 修改手势密码) leads where it does for any other user.
        ((RadioButton) main.findViewById(R.id.myAccount)).performClick();
        settle();
        // Changing the gesture from the safety center first asks for the login password in a
        // dialog.
        click(open(main, R.id.account_my_info_next, SafetyCenterActivity.class), R.id.changeGst_layout);
        Dialog check = dialog();
        ((TextView) check.findViewById(R.id.dialog_edit)).setText("pass123");
        click(check, R.id.dialog_button2);
        waitForStart();
        GestureEditActivity change = next(GestureEditActivity.class);
        draw(change, R.id.edit_gesture_container, "1478");
        draw(change, R.id.edit_gesture_container, "1478");
        // Here MainActivity is started directly, unlike the success page after registration.
        started(MainActivity.class);

        // The same user on a newly installed app, after the account was opened and money came in.
        State.User user = server.state().user(PHONE);
        // Marks the account as opened and funded on the server, then clears all local preferences
        // so the app starts as if newly installed.
        user.isSync = "1";
        user.usable = 1234.5;
        app().getSharedPreferences("dib66", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity second = startApp();
        ((RadioButton) second.findViewById(R.id.myAccount)).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_edit, PHONE);
        type(login, R.id.password_edit, "pass123");
        click(login, R.id.login_btn_login);
        waitForStart();
        GestureEditActivity again = next(GestureEditActivity.class);
        draw(again, R.id.edit_gesture_container, "25896");
        draw(again, R.id.edit_gesture_container, "25896");
        // Login from the account tab returns to tab 2, where the balance shows as ￥1234.50 once
        // loaded.
        assertEquals(2, toMain(nextIntent()));
        assertEquals(2, ((ViewPager) second.findViewById(R.id.container)).getCurrentItem());
        waitFor(() -> "￥1234.50".equals(text(second, R.id.usableSum2)));
    }

    @Test
    public void successPageAlsoLeadsToOpeningTheThirdPartyAccount() {
        signIn("m13800000004", "14789");
        RegistrationSuccessActivity done = Robolectric.buildActivity(RegistrationSuccessActivity.class).setup().get();
        click(done, R.id.go_open_account);
        Intent open = next(OpenThirdPartPaymentStateActivity.class).getIntent();
        assertEquals("未开通", open.getStringExtra("state"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void registrationChecksTermsPhonePasswordAndReferralCode() {
        RegistrationActivity form = openForm();
        // The terms box starts ticked. One click unticks it so the refusal is about the terms, and
        // the second click ticks it again.
        click(form, R.id.dibao_word_check_image);
        click(form, R.id.registation_go_registation);
        assertEquals("您尚未同意条款", ShadowToast.getTextOfLatestToast());
        click(form, R.id.dibao_word_check_image);

        // Checks run in this order: empty phone, empty password, phone format, password rule. So a
        // bad phone is only reported once a password is present, and each refusal clears the field
        // at fault.
        click(form, R.id.registation_go_registation);
        assertEquals("请输入手机号码", lastToast());
        type(form, R.id.regist_tel, "23900000009");
        click(form, R.id.registation_go_registation);
        assertEquals("请输入密码", lastToast());
        type(form, R.id.regist_password, "pass123");
        click(form, R.id.registation_go_registation);
        assertEquals("手机号码格式不正确", lastToast());
        assertEquals("", text(form, R.id.regist_tel));
        type(form, R.id.regist_tel, PHONE);
        type(form, R.id.regist_password, "abc");
        click(form, R.id.registation_go_registation);
        assertEquals("密码须为6~20位英文字母、数字和符号，不包括空格", lastToast());
        assertEquals("", text(form, R.id.regist_password));

        // A taken number is refused by the server, and the phone field is cleared.
        type(form, R.id.regist_tel, "13800000002");
        type(form, R.id.regist_password, "pass123");
        click(form, R.id.registation_go_registation);
        waitFor(() -> "手机号已存在".equals(lastToast()));
        assertEquals("", text(form, R.id.regist_tel));

        // The referral field stays hidden until its toggle is clicked. A wrong code clears only
        // that field.
        click(form, R.id.Recommended_code_isSeeing);
        assertEquals(View.VISIBLE, form.findViewById(R.id.Recommended_code_layout).getVisibility());
        type(form, R.id.regist_tel, PHONE);
        type(form, R.id.Recommended_code, "NOCODE");
        click(form, R.id.registation_go_registation);
        waitFor(() -> "推荐码错误".equals(lastToast()));
        assertEquals("", text(form, R.id.Recommended_code));

        // A real referral code lets registration go on, and the new user stores it as referrer.
        String code = server.state().user("zhangsan").tjCode;
        type(form, R.id.Recommended_code, code);
        click(form, R.id.registation_go_registation);
        waitForStart();
        MessageRegistationActivity sms = next(MessageRegistationActivity.class);
        // The SMS goes out after the step opens, so the test waits until the server holds a code.
        waitFor(() -> server.smsCode(PHONE) != null);
        type(sms, R.id.message_verification_edit, server.smsCode(PHONE));
        click(sms, R.id.message_finish_register);
        waitForStart();
        assertEquals(code, server.state().user(PHONE).referrer);
    }

    @Test
    public void termsPageShowsTheLinkTitleAndLoadsItsPage() {
        RegistrationActivity form = openForm();
        TermsActivity terms = open(form, R.id.privacy_policy, TermsActivity.class);
        assertEquals("隐私声明", text(terms, R.id.terms_title));
        WebView web = (WebView) terms.findViewById(R.id.terms_web);
        assertEquals("http://www.p2p-site.example/queryPrivacy.html", shadowOf(web).getLastLoadedUrl());
        click(terms, R.id.terms_back_main);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void smsCodeChecksCountsDownAndIsResent() {
        MessageRegistationActivity sms = openSmsStep();
        click(sms, R.id.message_finish_register);
        assertEquals("验证码不能为空", lastToast());
        // Picks whichever of two codes differs from the real one, so the wrong-code path is always
        // hit.
        type(sms, R.id.message_verification_edit, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        click(sms, R.id.message_finish_register);
        waitFor(() -> "验证码输入错误".equals(lastToast()));

        View resend = sms.findViewById(R.id.message_verification_time);
        // While counting down, the label is not clickable. After 119 one-second steps it shows the
        // resend text and accepts clicks.
        assertFalse(resend.isClickable());
        waitFor(() -> "119s重新获取".equals(text(sms, R.id.message_verification_time)));
        seconds(119);
        assertEquals("重新获取验证码", text(sms, R.id.message_verification_time));
        assertTrue(resend.isClickable());

        // the stand-in's clock has not moved: too soon for another code
        click(sms, R.id.message_verification_time);
        waitFor(() -> lastToast().matches("发送频繁，请1\\d\\ds后再发送"));
        // A refused send keeps the label clickable.
        assertTrue(resend.isClickable());

        // Moving the server clock by SMS_INTERVAL seconds lets the resend through and restarts the
        // countdown at 120.
        server.state().advanceClock(State.SMS_INTERVAL * 1000L);
        click(sms, R.id.message_verification_time);
        waitFor(() -> "120s重新获取".equals(text(sms, R.id.message_verification_time)));
        String second = server.smsCode(PHONE);

        // One second past SMS_VALID the new code has expired, and no user has been created.
        server.state().advanceClock(State.SMS_VALID * 1000L + 1000);
        type(sms, R.id.message_verification_edit, second);
        click(sms, R.id.message_finish_register);
        waitFor(() -> "验证码已过期".equals(lastToast()));
        assertNull(server.state().user(PHONE));
    }

    @Test
    public void cellPhoneStepChecksThePhoneAndSendsTheCode() {
        // The phone step takes the password and referral code from its intent and forwards them
        // together with the phone.
        Intent intent = new Intent(app(), CellPhoneRegistationActivity.class)
                .putExtra("regist_password", "pass123").putExtra("Recommended_code", "");
        CellPhoneRegistationActivity phone = Robolectric.buildActivity(CellPhoneRegistationActivity.class, intent)
                .setup().get();
        click(phone, R.id.cellphone_verification_next);
        assertEquals("请输入手机号", lastToast());
        // An eleven-digit number with a wrong prefix fails the format check, while a taken number
        // fails on the server.
        type(phone, R.id.cellphone_edit, "12345678901");
        click(phone, R.id.cellphone_verification_next);
        assertEquals("手机号格式不正确", lastToast());
        type(phone, R.id.cellphone_edit, "13800000003");
        click(phone, R.id.cellphone_verification_next);
        waitFor(() -> "手机号已存在".equals(lastToast()));

        type(phone, R.id.cellphone_edit, PHONE);
        click(phone, R.id.cellphone_verification_next);
        waitForStart();
        MessageRegistationActivity sms = next(MessageRegistationActivity.class);
        Intent next = sms.getIntent();
        assertEquals(PHONE, next.getStringExtra("cellphone_number"));
        assertEquals("pass123", next.getStringExtra("regist_password"));
        assertNotNull(server.smsCode(PHONE));
        // the code just sent is not asked for again: its countdown runs
        settle();
        assertEquals("119s重新获取", text(sms, R.id.message_verification_time));
    }

    @Test
    public void failedReferralCheckAndFailedSmsSendLeaveTheScreensUsable() {
        RegistrationActivity form = openForm();
        type(form, R.id.regist_tel, PHONE);
        type(form, R.id.regist_password, "pass123");
        click(form, R.id.Recommended_code_isSeeing);
        type(form, R.id.Recommended_code, server.state().user("zhangsan").tjCode);
        // A 500 on the referral check closes the loading dialog, shows a generic toast and starts
        // nothing.
        server.answerNext("appCheckUserTJCode.do", 500, "error");
        click(form, R.id.registation_go_registation);
        settle();
        assertFalse(form.mLoading.isShowing());
        assertEquals("程序开了小差，请稍后再试~", lastToast());
        assertNothingStarted();

        // This time the referral check passes. The SMS send fails, but the SMS step still opens
        // with resend clickable at once.
        server.answerNext("appSendSMS.do", 500, "error");
        click(form, R.id.registation_go_registation);
        waitForStart();
        MessageRegistationActivity sms = next(MessageRegistationActivity.class);
        settle();
        assertTrue(sms.findViewById(R.id.message_verification_time).isClickable());
        assertEquals("重新获取验证码", text(sms, R.id.message_verification_time));
    }

    private RegistrationActivity openForm() {
        ((RadioButton) startApp().findViewById(R.id.myAccount)).performClick();
        // Uses a different login button from the first test, and both reach the same form.
        return open(next(LoginActivity.class), R.id.login_btn_registation, RegistrationActivity.class);
    }

    /**
     * Returns once the label shows 120, which means the code has been sent and the server has one
     * for the number.
     */
    private MessageRegistationActivity openSmsStep() {
        RegistrationActivity form = openForm();
        type(form, R.id.regist_tel, PHONE);
        type(form, R.id.regist_password, "pass123");
        click(form, R.id.registation_go_registation);
        waitForStart();
        MessageRegistationActivity sms = next(MessageRegistationActivity.class);
        waitFor(() -> "120s重新获取".equals(text(sms, R.id.message_verification_time)));
        return sms;
    }
}
