/*
 * Registers a new account by checking the form, posting it to the server and routing the user by
 * the reply. On creation, initialize binds the views, opens the "Api" preferences and builds the
 * response listener. initializeLogic then styles the screen and pre-fills the referral code.
 * Tapping the register button runs performRegistration, which validates the fields, builds the
 * request map and sends a POST. The listener parses the JSON reply. It shows the message, and on
 * success saves the session and opens either the home or the login screen.
 */
package com.norvatra.esports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Request parameters for the register call. The map is reused for each attempt and cleared
     * before being refilled, so no field from an earlier attempt is sent again.
     */
    private HashMap<String, Object> Data = new HashMap<>();
    private HashMap<String, Object> register_data = new HashMap<>();
    /**
     * Single Intent shared by the login link and the success path. Each use calls setClass first,
     * so the target is always set before startActivity.
     */
    private Intent i = new Intent();
    /**
     * Preferences named "Api". They are read for the server base URL, app identity values, the
     * referral code and the theme colour, and written with uid, session_id and a referral code
     * found on the clipboard.
     */
    private SharedPreferences Api;

    private RequestNetwork register;
    private RequestNetwork.RequestListener _register_request_listener;

    private CardView btn_register_action;
    private EditText edit_full_name;
    private EditText edit_phone_number;
    private EditText edit_email;
    private EditText edit_password;
    private EditText edit_referral_code;
    private TextView txt_login_link;
    private ImageView imageview28;
    private ImageView imageview29;
    private ImageView imageview30;
    private ImageView imageview31;
    private ImageView imageview32;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.register);
        // initialize must run before initializeLogic, because initializeLogic reads Api and the
        // bound views, which are first assigned in initialize.
        initialize(_savedInstanceState);
        FirebaseApp.initializeApp(this);
        initializeLogic();
    }

    private void initialize(Bundle _savedInstanceState) {
        btn_register_action = findViewById(R.id.btn_register_action);
        
        edit_full_name = findViewById(R.id.edit_full_name);
        edit_phone_number = findViewById(R.id.edit_phone_number);
        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        edit_referral_code = findViewById(R.id.edit_referral_code);
        txt_login_link = findViewById(R.id.txt_login_link);
        imageview28 = findViewById(R.id.imageview28);
        imageview29 = findViewById(R.id.imageview29);
        imageview30 = findViewById(R.id.imageview30);
        imageview31 = findViewById(R.id.imageview31);
        imageview32 = findViewById(R.id.imageview32);

        Api = getSharedPreferences("Api", MODE_PRIVATE);
        register = new RequestNetwork(this);

        if (btn_register_action != null) {
            btn_register_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _view) {
                    performRegistration();
                }
            });
        }

        if (txt_login_link != null) {
            txt_login_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _view) {
                    i.setClass(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            });
        }

        _register_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
                // Replies that are null or lack the text "status" are dropped without any message
                // to the user.
                if (_param2 == null || !_param2.contains("status")) return;

                try {
                    register_data = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>() {}.getType());
                    // String.valueOf turns a missing key into the text "null". A reply whose
                    // status is neither "error" nor "success" therefore shows nothing and stays on
                    // this screen.
                    String status = String.valueOf(register_data.get("status"));
                    String message = String.valueOf(register_data.get("message"));

                    if (status.equals("error")) {
                        SketchwareUtil.showMessage(getApplicationContext(), message);
                    } else if (status.equals("success")) {
                        SketchwareUtil.showMessage(getApplicationContext(), message);

                        // A returned session logs the user in directly; otherwise go to login
                        if (register_data.containsKey("uid") && register_data.containsKey("session_id")) {
                            // commit writes synchronously, so uid and session_id are stored before
                            // the next screen starts.
                            Api.edit().putString("uid", String.valueOf(register_data.get("uid"))).commit();
                            Api.edit().putString("session_id", String.valueOf(register_data.get("session_id"))).commit();
                            i.setClass(getApplicationContext(), HomeActivity.class);
                        } else {
                            i.setClass(getApplicationContext(), LoginActivity.class);
                        }

                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    // A body that is not a JSON object, or any other failure while handling it,
                    // ends here instead of crashing the activity.
                    SketchwareUtil.showMessage(getApplicationContext(), "Registration processing error");
                }
            }

            @Override
            public void onErrorResponse(String _param1, String _param2) {
                SketchwareUtil.showMessage(getApplicationContext(), "Network error: check your internet connection");
            }
        };
    }

    private void performRegistration() {
        String fullName = edit_full_name.getText().toString().trim();
        String phone = edit_phone_number.getText().toString().trim();
        String email = edit_email.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // The referral field is optional in the layout. When it is absent, the code starts as
        // empty and the stored value is used instead.
        String referralCode = edit_referral_code != null ? edit_referral_code.getText().toString().trim() : "";

        if (fullName.isEmpty()) {
            SketchwareUtil.showMessage(getApplicationContext(), "Please enter your Full Name");
            edit_full_name.requestFocus();
            return;
        }
        // Only the trimmed length is checked. Any 10 characters pass, and a 9- or 11-character
        // entry is rejected.
        if (phone.length() != 10) {
            SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid 10-digit Mobile Number");
            edit_phone_number.requestFocus();
            return;
        }
        // Needs only an "@" somewhere. For example, "a@" passes, while "abc" is rejected.
        if (email.isEmpty() || !email.contains("@")) {
            SketchwareUtil.showMessage(getApplicationContext(), "Please enter a valid Email Address");
            edit_email.requestFocus();
            return;
        }
        // The trimmed password is measured and later sent in trimmed form, so surrounding spaces
        // never count toward the 6-character minimum.
        if (password.length() < 6) {
            SketchwareUtil.showMessage(getApplicationContext(), "Password must be at least 6 characters");
            edit_password.requestFocus();
            return;
        }

        // Use stored referral code if input is empty or no_link
        if (referralCode.isEmpty() || referralCode.equalsIgnoreCase("no_link")) {
            // Example: if the user types "no_link" and "AB12" is stored, "AB12" is sent. If the
            // stored value is also "no_link", an empty code is sent instead.
            referralCode = Api.getString("refer_code", "");
            if (referralCode.equalsIgnoreCase("no_link")) {
                referralCode = "";
            }
        }

        if (SketchwareUtil.isConnected(getApplicationContext())) {
            Data.clear();
            Data.put("app_name", Api.getString("app_name", ""));
            Data.put("package_name", Api.getString("package_name", ""));
            Data.put("sha1", Api.getString("sha1", ""));
            Data.put("sha256", Api.getString("sha256", ""));
            
            Data.put("full_name", fullName);
            Data.put("mobile", phone);
            Data.put("email", email);
            // Retrieve device ID or Android ID
            String deviceId = Api.getString("device_id", "");
            // A device id stored in preferences takes priority. Otherwise ANDROID_ID is used. If
            // that lookup throws, the id stays empty, and the looked-up id is not saved back.
            if (deviceId.isEmpty()) {
                try {
                    deviceId = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                } catch (Exception e) {}
            }
            Data.put("device_id", deviceId);
            
            Data.put("notification_id", Api.getString("notification_id", ""));
            Data.put("referral_code", referralCode);
            Data.put("password", password);

            register.setParams(Data, RequestNetworkController.REQUEST_PARAM);
            // The URL is the stored base string followed by "register.php". With no stored base,
            // the request goes to just "register.php".
            register.startRequestNetwork("POST", Api.getString("Api", "").concat("register.php"), "", _register_request_listener);
        } else {
            SketchwareUtil.showMessage(getApplicationContext(), "No internet connection");
        }
    }

    private void initializeLogic() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The referral code is chosen by priority: the stored value, then the launch intent's
        // "refer_code" extra, then the deep link's "code" query parameter, then its "ref"
        // parameter, then the clipboard. Only a clipboard match is saved back to preferences.
        String referCode = Api.getString("refer_code", "");
        
        if (referCode.isEmpty() || referCode.equals("no_link")) {
            // Check Intent Extras & Deep Link first
            try {
                android.content.Intent intent = getIntent();
                if (intent != null) {
                    if (intent.hasExtra("refer_code")) {
                        referCode = intent.getStringExtra("refer_code");
                    } else if (intent.getData() != null) {
                        android.net.Uri data = intent.getData();
                        String deepLinkCode = data.getQueryParameter("code");
                        if (deepLinkCode == null || deepLinkCode.isEmpty()) {
                            // A "code" parameter that is present but empty falls through to "ref".
                            deepLinkCode = data.getQueryParameter("ref");
                        }
                        if (deepLinkCode != null) referCode = deepLinkCode;
                    }
                }
            } catch (Exception e) {}
        }
        
        if (referCode.isEmpty() || referCode.equals("no_link")) {
            // Fallback to Clipboard
            try {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    android.content.ClipData clip = clipboard.getPrimaryClip();
                    if (clip != null && clip.getItemCount() > 0) {
                        CharSequence pasteData = clip.getItemAt(0).getText();
                        if (pasteData != null) {
                            String cpStr = pasteData.toString().trim();
                            // Match an alphanumeric refer code of 4 to 15 characters
                            if (cpStr.matches("^[A-Za-z0-9]{4,15}$")) {
                                referCode = cpStr.toUpperCase();
                                Api.edit().putString("refer_code", referCode).commit();
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }

        // The field is filled only with a real code, so the "no_link" marker never appears to the
        // user.
        if (edit_referral_code != null && !referCode.isEmpty() && !referCode.equals("no_link")) {
            edit_referral_code.setText(referCode);
        }

        // Reads the stored theme colour, with the same default passed as the fallback. That one
        // colour tints the button, the login link and the five icons.
        int themeColor = SketchwareUtil.safeParseColor(Api.getString("theme_color", "#DC143C"), "#DC143C");
        if (btn_register_action != null) btn_register_action.setCardBackgroundColor(themeColor);
        if (txt_login_link != null) txt_login_link.setTextColor(themeColor);
        if (imageview28 != null) imageview28.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
        if (imageview29 != null) imageview29.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
        if (imageview30 != null) imageview30.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
        if (imageview31 != null) imageview31.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
        if (imageview32 != null) imageview32.setColorFilter(themeColor, android.graphics.PorterDuff.Mode.SRC_IN);
    }
}
