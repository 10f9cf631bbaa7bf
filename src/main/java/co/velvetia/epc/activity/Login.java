/*
 * Checks the two fields locally, then builds an OkHttpRequest and registers the listener that
 * parses the server's JSON reply before the request is sent. The body is a JSON object posted to
 * Common.mainurl1 plus "user/user_login", with an Authorization header built from Common.apiauth.
 * On success the stored preferences are filled and Login is replaced by MainActivity; on failure
 * the user stays here with a toast.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. Posts the e-mail and password as JSON to user/user_login with Basic auth. On a
 * true "status" every user field of the reply's "data" is stored under the same preference name,
 * "login" becomes "true" and MainActivity opens; otherwise the server's "message" is shown.
 */
public class Login extends AppCompatActivity {

    /**
     * The preference keys filled from the reply's "data" object.
     */
    private static final String[] USER_KEYS = {"user_id", "role", "name", "username", "first_name",
            "last_name", "vertical_id", "dealer_id", "d_id", "shop_address_id", "hq_name", "hq_phone",
            "hq_email", "user_type", "cartcount"};

    private EditText emailView;
    private EditText passView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        emailView = (EditText) findViewById(R.id.loginemail);
        passView = (EditText) findViewById(R.id.loginpassword);

        Button loginbtn = (Button) findViewById(R.id.loginbutton);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count.
                String email = emailView.getText().toString().trim();
                String password = passView.getText().toString();
                // attemptLogin runs only when both fields are non-empty.
                if (validate(email, password)) {
                    attemptLogin(email, password);
                }
            }
        });

        findViewById(R.id.registerlink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Register.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Checks both fields before returning, so both errors can show at once; each field's error is
     * set or cleared on every call, so a corrected field loses its old message.
     */
    private boolean validate(String email, String password) {
        boolean valid = true;
        if (email.isEmpty()) {
            valid = false;
            emailView.setError("Please enter email");
        } else
            emailView.setError(null);

        if (password.isEmpty()) {
            valid = false;
            passView.setError("Please enter password");
        } else
            passView.setError(null);

        return valid;
    }

    private void attemptLogin(String email, String password) {
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT login", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("message");
                    // optBoolean gives false when "status" is missing or not a boolean, so such
                    // replies take the toast branch.
                    if (jsonObject.optBoolean("status")) {
                        // getJSONObject throws JSONException when "data" is absent, which lands in
                        // the catch below and leaves the screen unchanged with no toast.
                        JSONObject data = jsonObject.getJSONObject("data");
                        for (String key : USER_KEYS) {
                            // optString gives "" for a key missing from data, so every key in
                            // USER_KEYS is written on each sign-in and values left by an earlier
                            // user are overwritten.
                            Common.SetPreferences(getApplicationContext(), key, data.optString(key));
                        }
                        Common.SetPreferences(getApplicationContext(), "login", "true");
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        // Finishing removes Login from the back stack, so Back from MainActivity
                        // does not return to this screen.
                        finish();
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    } else {
                        Common.Customtoast(Login.this, message);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed to the log; the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
        byte[] userpass = null;
        try {
            // The credentials go to bytes as UTF-8, then are Base64-encoded below with NO_WRAP,
            // since the default encoding appends a line break that would corrupt the header value.
            userpass = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("email", email);
            jsonobj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The JSON object is sent as the raw body with an application/json content type, not as
        // form fields.
        RequestBody body = RequestBody.create(JSON, jsonobj.toString());
        request.httpPost(Login.this, new Request.Builder().url(Common.mainurl1 + "user/user_login").header("Authorization", "Basic " + Base64.encodeToString(userpass, Base64.NO_WRAP)).post(body).build(), "false");
    }
}
