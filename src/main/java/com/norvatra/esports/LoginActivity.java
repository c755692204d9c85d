/*
 * Signs a user in with email and password, and recovers a forgotten password through a three-step
 * bottom sheet. Both flows POST form parameters to endpoints built from the base URL stored under
 * "Api" in the "Api" preferences. onCreate binds views and listeners in initialize, then
 * initializeLogic tints the controls with the stored theme color. A successful login saves
 * session_id and uid and opens the home screen, while a "block" status opens a separate screen.
 * The reset sheet walks through email, OTP and new-password steps, sharing one request object and
 * the activity-wide resend timer.
 */
package com.norvatra.esports;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
	
	/**
	 * Form parameters for the login request, cleared and refilled on each attempt so no key from
	 * an earlier attempt is sent again.
	 */
	private HashMap<String, Object> Data = new HashMap<>();
	/**
	 * Login response parsed into a map; replaced on every response that contains "status".
	 */
	private HashMap<String, Object> login_data = new HashMap<>();
	/**
	 * A single Intent reused for every navigation from this screen, including the register,
	 * blocked and home screens.
	 */
	private Intent i = new Intent();
	
	private EditText edit_login_email, edit_login_password;
	private CardView btn_login;
	private TextView txt_forgot_password, txt_go_to_register;
	private ImageView imageview16, imageview17, img_app_logo;
	
	private RequestNetwork login;
	private RequestNetwork.RequestListener _login_request_listener;
	
	/**
	 * Preferences read for the base URL, app identity values, theme color and refer code, and
	 * written with session values after a successful login.
	 */
	private SharedPreferences Api;
	/**
	 * Resend countdown shared by every reset sheet; startCountdown cancels any running one before
	 * creating a new one, so at most one ticks at a time.
	 */
	private CountDownTimer resendTimer;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.login);
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Runs after initialize because it reads the Api preferences and the views that initialize
		// assigns.
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		edit_login_email = findViewById(R.id.edit_login_email);
		edit_login_password = findViewById(R.id.edit_login_password);
		btn_login = findViewById(R.id.btn_login);
		txt_forgot_password = findViewById(R.id.txt_forgot_password);
		txt_go_to_register = findViewById(R.id.txt_go_to_register);
		
		imageview16 = findViewById(R.id.imageview16);
		imageview17 = findViewById(R.id.imageview17);
		img_app_logo = findViewById(R.id.img_app_logo);
		
		// Loaded here, before any listener or initializeLogic reads it.
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		login = new RequestNetwork(this);
		
		if (btn_login != null) {
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performLogin();
				}
			});
		}
		
		if (txt_forgot_password != null) {
			txt_forgot_password.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showForgotPasswordDialog();
				}
			});
		}
		
		if (txt_go_to_register != null) {
			txt_go_to_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The refer code is forwarded only when it is non-empty and not the literal
					// "no_link".
					String refercode = Api.getString("refer_code", "");
					i.setClass(getApplicationContext(), RegisterActivity.class);
					if (!refercode.isEmpty() && !refercode.equals("no_link")) {
						i.putExtra("refer_code", refercode);
					}
					startActivity(i);
				}
			});
		}
		
		// Handles the login reply: it parses the JSON, then branches on its "status" value.
		_login_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// A body that lacks the substring "status" is ignored without any message to the
				// user.
				if (_param2 != null && _param2.contains("status")) {
					try {
						// Values come back as Objects, and String.valueOf turns a missing key into
						// the text "null". Any status other than error, block or success shows
						// nothing.
						login_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
						final String status = String.valueOf(login_data.get("status"));
						final String message = String.valueOf(login_data.get("message"));
						
						if (status.equals("error")) {
							SketchwareUtil.showMessage(getApplicationContext(), message);
						} else if (status.equals("block")) {
							SketchwareUtil.showMessage(getApplicationContext(), message);
							i.setClass(getApplicationContext(), BlackActivity.class);
							startActivity(i);
							finish();
						} else if (status.equals("success")) {
							SketchwareUtil.showMessage(getApplicationContext(), message);
							// commit writes synchronously, so session_id and uid are stored before
							// the next screen starts; finish removes this screen from the back
							// stack.
							Api.edit().putString("session_id", String.valueOf(login_data.get("session_id"))).commit();
							Api.edit().putString("uid", String.valueOf(login_data.get("uid"))).commit();
							i.setClass(getApplicationContext(), HomeActivity.class);
							startActivity(i);
							finish();
						}
					} catch (Exception e) {
						SketchwareUtil.showMessage(getApplicationContext(), "Server response parsing error");
					}
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), "Connection Error: Check internet connection");
			}
		};
	}
	
	/**
	 * Validates in a fixed order: email first, then password. Only emptiness after trimming is
	 * checked, so an email without "@" still reaches the server.
	 */
	private void performLogin() {
		String email = edit_login_email.getText().toString().trim();
		String password = edit_login_password.getText().toString().trim();
		
		if (email.isEmpty()) {
			SketchwareUtil.showMessage(getApplicationContext(), "Please enter your Email Address");
			edit_login_email.requestFocus();
			return;
		}
		
		if (password.isEmpty()) {
			SketchwareUtil.showMessage(getApplicationContext(), "Please enter your Password");
			edit_login_password.requestFocus();
			return;
		}
		
		// The connectivity check happens before any parameters are built. Offline, no request is
		// made.
		if (SketchwareUtil.isConnected(getApplicationContext())) {
			Data.clear();
			Data.put("app_name", Api.getString("app_name", ""));
			Data.put("package_name", Api.getString("package_name", ""));
			Data.put("sha1", Api.getString("sha1", ""));
			Data.put("sha256", Api.getString("sha256", ""));
			Data.put("email", email);
			Data.put("password", password);
			
			login.setParams(Data, RequestNetworkController.REQUEST_PARAM);
			// The endpoint is the stored base plus "login.php". For example, a base of "X/" gives
			// "X/login.php", and an empty base gives just "login.php".
			login.startRequestNetwork("POST", Api.getString("Api", "").concat("login.php"), "", _login_request_listener);
		} else {
			SketchwareUtil.showMessage(getApplicationContext(), "No internet connection");
		}
	}
	
	/**
	 * Builds a fresh sheet on each call. The whole build sits in one try, so an inflation error or
	 * a missing button, whose setOnClickListener would throw, shows a message instead of crashing.
	 */
	private void showForgotPasswordDialog() {
		try {
			BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(LoginActivity.this);
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
			bottomSheetDialog.setContentView(dialogView);
			
			LinearLayout layoutStep1 = dialogView.findViewById(R.id.layout_step1_email);
			LinearLayout layoutStep2 = dialogView.findViewById(R.id.layout_step2_otp);
			LinearLayout layoutStep3 = dialogView.findViewById(R.id.layout_step3_reset);
			
			EditText editEmail = dialogView.findViewById(R.id.edit_forgot_email);
			EditText editOtp = dialogView.findViewById(R.id.edit_forgot_otp);
			EditText editNewPass = dialogView.findViewById(R.id.edit_forgot_new_password);
			EditText editConfirmPass = dialogView.findViewById(R.id.edit_forgot_confirm_password);
			
			CardView sendOtpButton = dialogView.findViewById(R.id.btn_send_otp);
			CardView verifyOtpButton = dialogView.findViewById(R.id.btn_verify_otp);
			CardView resetPasswordButton = dialogView.findViewById(R.id.btn_reset_password);
			
			TextView tvResendOtp = dialogView.findViewById(R.id.tv_resend_otp);
			TextView tvSubtitle = dialogView.findViewById(R.id.tv_forgot_subtitle);
			ImageView forgotIcon = dialogView.findViewById(R.id.img_forgot_icon);
			
			// "#DC143C" is passed both as the preference default and as the fallback argument, so
			// the sheet always gets a color.
			int parsedThemeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
			
			if (sendOtpButton != null) sendOtpButton.setCardBackgroundColor(parsedThemeColor);
			if (verifyOtpButton != null) verifyOtpButton.setCardBackgroundColor(parsedThemeColor);
			if (resetPasswordButton != null) resetPasswordButton.setCardBackgroundColor(parsedThemeColor);
			if (tvResendOtp != null) tvResendOtp.setTextColor(parsedThemeColor);
			if (forgotIcon != null) forgotIcon.setColorFilter(parsedThemeColor, PorterDuff.Mode.SRC_IN);
			
			// Prefills step one with the email already typed on the login form.
			if (!edit_login_email.getText().toString().trim().isEmpty()) {
				editEmail.setText(edit_login_email.getText().toString().trim());
			}
			
			// One request object serves all four actions. setParams is called right before each
			// start, so every action sends only its own parameters.
			RequestNetwork fpNetwork = new RequestNetwork(LoginActivity.this);
			
			// Cancels any running countdown, disables resend, and counts down 60000 ms in 1000 ms
			// ticks.
			Runnable startCountdown = new Runnable() {
				@Override
				public void run() {
					if (resendTimer != null) resendTimer.cancel();
					tvResendOtp.setEnabled(false);
					resendTimer = new CountDownTimer(60000, 1000) {
						public void onTick(long millisUntilFinished) {
							// Integer division floors the remaining time. For example, 59400 ms
							// shows "59s".
							long seconds = millisUntilFinished / 1000;
							tvResendOtp.setText("Resend OTP in " + seconds + "s");
							tvResendOtp.setTextColor(0xFF94A3B8);
						}
						// Restores the theme color and re-enables resend once the full minute has
						// passed.
						public void onFinish() {
							tvResendOtp.setText("Resend OTP");
							tvResendOtp.setTextColor(parsedThemeColor);
							tvResendOtp.setEnabled(true);
						}
					}.start();
				}
			};
			
			// Step one: requests an OTP for the entered email.
			sendOtpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String email = editEmail.getText().toString().trim();
					// This check only needs non-empty text containing "@", so "a@" passes.
					if (email.isEmpty() || !email.contains("@")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid Email Address");
						return;
					}
					
					HashMap<String, Object> params = new HashMap<>();
					params.put("package_name", Api.getString("package_name", ""));
					params.put("action", "send_otp");
					params.put("email", email);
					
					fpNetwork.setParams(params, RequestNetworkController.REQUEST_PARAM);
					fpNetwork.startRequestNetwork("POST", Api.getString("Api", "").concat("user/forgot_password.php"), "", new RequestNetwork.RequestListener() {
						@Override
						public void onResponse(String tag, String response, HashMap<String, Object> headers) {
							try {
								JSONObject data = new JSONObject(response);
								// getString throws when "status" or "message" is missing; the
								// catch below reports that as a send error.
								if (data.getString("status").equals("success")) {
									SketchwareUtil.showMessage(getApplicationContext(), data.getString("message"));
									// On success only step two stays visible, the subtitle names
									// the email, and the resend countdown starts.
									layoutStep1.setVisibility(View.GONE);
									layoutStep2.setVisibility(View.VISIBLE);
									layoutStep3.setVisibility(View.GONE);
									tvSubtitle.setText("Enter the 6-digit code sent to " + email);
									startCountdown.run();
								} else {
									SketchwareUtil.showMessage(getApplicationContext(), data.getString("message"));
								}
							} catch (Exception e) {
								SketchwareUtil.showMessage(getApplicationContext(), "Error sending OTP");
							}
						}
						@Override
						public void onErrorResponse(String tag, String error) {
							SketchwareUtil.showMessage(getApplicationContext(), "Network error, please try again");
						}
					});
				}
			});
			
			// Sends the same send_otp request as step one but stays on step two; the countdown
			// restarts only after a success reply.
			tvResendOtp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String email = editEmail.getText().toString().trim();
					if (email.isEmpty() || !email.contains("@")) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid Email Address");
						return;
					}
					HashMap<String, Object> params = new HashMap<>();
					params.put("package_name", Api.getString("package_name", ""));
					params.put("action", "send_otp");
					params.put("email", email);
					
					fpNetwork.setParams(params, RequestNetworkController.REQUEST_PARAM);
					fpNetwork.startRequestNetwork("POST", Api.getString("Api", "").concat("user/forgot_password.php"), "", new RequestNetwork.RequestListener() {
						@Override
						public void onResponse(String tag, String response, HashMap<String, Object> headers) {
							try {
								JSONObject data = new JSONObject(response);
								if (data.getString("status").equals("success")) {
									SketchwareUtil.showMessage(getApplicationContext(), "New OTP sent to " + email);
									startCountdown.run();
								} else {
									SketchwareUtil.showMessage(getApplicationContext(), data.getString("message"));
								}
							} catch (Exception e) {
								SketchwareUtil.showMessage(getApplicationContext(), "Error sending OTP");
							}
						}
						@Override
						public void onErrorResponse(String tag, String error) {
							SketchwareUtil.showMessage(getApplicationContext(), "Network error");
						}
					});
				}
			});
			
			// Step two: checks the OTP with the server.
			verifyOtpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The email is re-read from the field here, so any edit made after step one
					// changes what is sent.
					final String email = editEmail.getText().toString().trim();
					final String otp = editOtp.getText().toString().trim();
					// Only the length is checked: exactly 6 characters, digits or not.
					if (otp.length() != 6) {
						SketchwareUtil.showMessage(getApplicationContext(), "Please enter the 6-digit OTP");
						return;
					}
					
					HashMap<String, Object> params = new HashMap<>();
					params.put("package_name", Api.getString("package_name", ""));
					params.put("action", "verify_otp");
					params.put("email", email);
					params.put("otp", otp);
					
					fpNetwork.setParams(params, RequestNetworkController.REQUEST_PARAM);
					fpNetwork.startRequestNetwork("POST", Api.getString("Api", "").concat("user/forgot_password.php"), "", new RequestNetwork.RequestListener() {
						@Override
						public void onResponse(String tag, String response, HashMap<String, Object> headers) {
							try {
								JSONObject data = new JSONObject(response);
								if (data.getString("status").equals("success")) {
									// Verification ends the need to resend, so the countdown stops
									// before switching to step three.
									if (resendTimer != null) resendTimer.cancel();
									SketchwareUtil.showMessage(getApplicationContext(), "OTP Verified! Create your new password.");
									layoutStep1.setVisibility(View.GONE);
									layoutStep2.setVisibility(View.GONE);
									layoutStep3.setVisibility(View.VISIBLE);
									tvSubtitle.setText("Set a strong new password for your account");
								} else {
									SketchwareUtil.showMessage(getApplicationContext(), data.getString("message"));
								}
							} catch (Exception e) {
								SketchwareUtil.showMessage(getApplicationContext(), "Verification failed");
							}
						}
						@Override
						public void onErrorResponse(String tag, String error) {
							SketchwareUtil.showMessage(getApplicationContext(), "Network error");
						}
					});
				}
			});
			
			// Step three: the server gets the email and the OTP again, together with the new
			// password.
			resetPasswordButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final String email = editEmail.getText().toString().trim();
					final String otp = editOtp.getText().toString().trim();
					final String newPass = editNewPass.getText().toString().trim();
					final String confirmPass = editConfirmPass.getText().toString().trim();
					
					// Length is checked before matching. For example, "abc12" is rejected as too
					// short even if the confirmation matches.
					if (newPass.length() < 6) {
						SketchwareUtil.showMessage(getApplicationContext(), "New password must be at least 6 characters");
						return;
					}
					if (!newPass.equals(confirmPass)) {
						SketchwareUtil.showMessage(getApplicationContext(), "Passwords do not match!");
						return;
					}
					
					HashMap<String, Object> params = new HashMap<>();
					params.put("package_name", Api.getString("package_name", ""));
					params.put("action", "reset_password");
					params.put("email", email);
					params.put("otp", otp);
					params.put("new_password", newPass);
					
					fpNetwork.setParams(params, RequestNetworkController.REQUEST_PARAM);
					fpNetwork.startRequestNetwork("POST", Api.getString("Api", "").concat("user/forgot_password.php"), "", new RequestNetwork.RequestListener() {
						@Override
						public void onResponse(String tag, String response, HashMap<String, Object> headers) {
							try {
								JSONObject data = new JSONObject(response);
								if (data.getString("status").equals("success")) {
									if (resendTimer != null) resendTimer.cancel();
									SketchwareUtil.showMessage(getApplicationContext(), "Password Reset Successfully! Please Sign In.");
									// Dismissing here also fires the dismiss listener, which
									// cancels the timer a second time. The new credentials are
									// then copied into the login form so the user can sign in
									// straight away.
									bottomSheetDialog.dismiss();
									edit_login_email.setText(email);
									edit_login_password.setText(newPass);
									edit_login_password.requestFocus();
								} else {
									SketchwareUtil.showMessage(getApplicationContext(), data.getString("message"));
								}
							} catch (Exception e) {
								SketchwareUtil.showMessage(getApplicationContext(), "Failed to reset password");
							}
						}
						@Override
						public void onErrorResponse(String tag, String error) {
							SketchwareUtil.showMessage(getApplicationContext(), "Network error");
						}
					});
				}
			});
			
			// Covers every other way the sheet closes, such as a swipe or back press, so the
			// countdown does not keep updating views of a closed sheet.
			bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (resendTimer != null) resendTimer.cancel();
				}
			});
			
			bottomSheetDialog.show();
		} catch (Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), "Error loading reset window");
		}
	}
	
	/**
	 * Gives the window a white status bar with the light flag, so the status bar icons draw dark
	 * on it, then tints the login controls with the stored theme color.
	 */
	private void initializeLogic() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		int parsedThemeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
		
		if (btn_login != null) btn_login.setCardBackgroundColor(parsedThemeColor);
		if (txt_go_to_register != null) txt_go_to_register.setTextColor(parsedThemeColor);
		if (txt_forgot_password != null) txt_forgot_password.setTextColor(parsedThemeColor);
		
		// SRC_IN replaces each icon's colors with the theme color while keeping its shape.
		if (imageview16 != null) imageview16.setColorFilter(parsedThemeColor, android.graphics.PorterDuff.Mode.SRC_IN);
		if (imageview17 != null) imageview17.setColorFilter(parsedThemeColor, android.graphics.PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}
}
