/*
 * Drives the sign-in, forgot-password and register screens through Robolectric, checking toasts,
 * started screens, and what is left in api and in backend's stored users. Each test walks one
 * screen from refused input to success, so later steps depend on the state left by earlier clicks.
 */
package com.norvatra.esports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 sign in, J7 forgot password, J8 register. */
public class AccountTest extends ScreenTestBase {

	/**
	 * Fills a field by id. The cast needs the view to be a TextView or a subclass such as
	 * EditText.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPasswordThenStoresTheSession() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.btn_login);
		// With both fields empty, the email check comes first and answers with a toast only.
		button.performClick();
		assertEquals("Please enter your Email Address", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_login_email, "arjun@player.example");
		button.performClick();
		assertEquals("Please enter your Password", ShadowToast.getTextOfLatestToast());
		// Validation is local, so neither refused click reached backend.
		assertTrue(backend.requests.isEmpty());

		type(login, R.id.edit_login_password, "wrong-password");
		button.performClick();
		// A wrong password is reported by the server and leaves no uid stored.
		waitForToast("Incorrect password");
		assertEquals("", api.getString("uid", ""));

		type(login, R.id.edit_login_password, "arjun123");
		button.performClick();
		// The correct password opens HomeActivity, stores uid 1 with the session id backend holds
		// for that user, and finishes the login screen.
		assertEquals(HomeActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals("1", api.getString("uid", ""));
		assertEquals(backend.find("users", "uid", "1").get("session_id"), api.getString("session_id", ""));
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordSendsVerifiesAndResetsSoTheNewPasswordSignsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_login_email, "priya@player.example");
		login.findViewById(R.id.txt_forgot_password).performClick();
		// The sheet opens with the email already typed on the login screen filled in.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("priya@player.example", ((TextView) sheet.findViewById(R.id.edit_forgot_email)).getText().toString());

		sheet.findViewById(R.id.btn_send_otp).performClick();
		waitUntil("the OTP step shows", () -> sheet.findViewById(R.id.layout_step2_otp).getVisibility() == View.VISIBLE);
		String logLine = backend.log.get(backend.log.size() - 1);
		// The OTP is read as the last six characters of the newest backend.log line, the one
		// written by the send step.
		String otp = logLine.substring(logLine.length() - 6);
		((TextView) sheet.findViewById(R.id.edit_forgot_otp)).setText("12345");
		sheet.findViewById(R.id.btn_verify_otp).performClick();
		// A five-digit code is refused locally, before any check.
		assertEquals("Please enter the 6-digit OTP", ShadowToast.getTextOfLatestToast());
		((TextView) sheet.findViewById(R.id.edit_forgot_otp)).setText(otp);
		sheet.findViewById(R.id.btn_verify_otp).performClick();
		waitUntil("the reset step shows", () -> sheet.findViewById(R.id.layout_step3_reset).getVisibility() == View.VISIBLE);

		((TextView) sheet.findViewById(R.id.edit_forgot_new_password)).setText("fresh-pass");
		((TextView) sheet.findViewById(R.id.edit_forgot_confirm_password)).setText("fresh-pas");
		sheet.findViewById(R.id.btn_reset_password).performClick();
		// fresh-pas differs from fresh-pass by one letter, so the reset is refused.
		assertEquals("Passwords do not match!", ShadowToast.getTextOfLatestToast());
		((TextView) sheet.findViewById(R.id.edit_forgot_confirm_password)).setText("fresh-pass");
		sheet.findViewById(R.id.btn_reset_password).performClick();
		waitForToast("Password Reset Successfully! Please Sign In.");
		// A successful reset copies the new password into the login field, so the next click signs
		// in as uid 2 with it.
		assertEquals("fresh-pass", ((TextView) login.findViewById(R.id.edit_login_password)).getText().toString());

		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), waitForStarted().getComponent().getClassName());
		assertEquals("2", api.getString("uid", ""));
	}

	@Test
	public void registerValidatesThenCreatesTheAccountAndCreditsTheReferrer() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edit_full_name, "Kiran Das");
		type(register, R.id.edit_phone_number, "987650000");
		type(register, R.id.edit_email, "kiran@player.example");
		type(register, R.id.edit_password, "kiran123");
		type(register, R.id.edit_referral_code, "ARJU1001");
		register.findViewById(R.id.btn_register_action).performClick();
		// 987650000 has nine digits and fails the ten-digit check.
		assertEquals("Please enter a valid 10-digit Mobile Number", ShadowToast.getTextOfLatestToast());

		type(register, R.id.edit_phone_number, "9876500001");
		register.findViewById(R.id.btn_register_action).performClick();
		// This number belongs to an existing account, so the server refuses it.
		waitForToast("This mobile number is already registered");

		type(register, R.id.edit_phone_number, "9876500009");
		register.findViewById(R.id.btn_register_action).performClick();
		// A free number succeeds, and the new account's uid and session id are stored in api.
		assertEquals(HomeActivity.class.getName(), waitForStarted().getComponent().getClassName());
		Map<String, Object> kiran = backend.find("users", "email", "kiran@player.example");
		assertEquals(kiran.get("uid"), api.getString("uid", ""));
		assertEquals(kiran.get("session_id"), api.getString("session_id", ""));
		// The referral code typed above resolves to uid 1, which is saved as referred_by, and that
		// user's bonus_balance then reads 30.
		assertEquals("1", kiran.get("referred_by"));
		assertEquals("30", backend.find("users", "uid", "1").get("bonus_balance"));
	}
}
