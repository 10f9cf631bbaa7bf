/*
 * Collects sign-up details, checks them locally, and posts them as JSON to the user registration
 * endpoint. Tapping the register button runs validate(), which reads every field, sets or clears
 * each EditText's error, and returns true only if all checks pass; only then is attemptRegistter
 * called. The request goes through OkHttpRequest with a Basic Authorization header, and its
 * listener parses the reply: a true "status" opens Login and closes this screen, while anything
 * else toasts the server's "message". The toolbar's up arrow just finishes the activity.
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

public class Register extends AppCompatActivity {

    /**
     * Each EditText is paired with a String field that validate() and the click handler overwrite,
     * so the strings hold the most recently read values, not the live text.
     */
    private EditText firstnameView;

    private String firstname;
    private EditText lastnameView;
    private String lastname;
    private EditText emailView;
    private String email;
    private EditText passView;
    private String password;
    private EditText phoneView;
    private String mobile;
    private EditText CpassView;
    private String confirmpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // setSupportActionBar must run before getSupportActionBar, which otherwise has no action
        // bar to return for this layout.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstnameView=(EditText) findViewById(R.id.username);
        lastnameView = (EditText) findViewById(R.id.lastname);
        emailView=(EditText) findViewById(R.id.email);
        phoneView=(EditText) findViewById(R.id.mobile);
        passView = (EditText) findViewById(R.id.password);

        CpassView= (EditText) findViewById(R.id.confirmpassword);

        Button registerbtn= (Button) findViewById(R.id.registerbutton);
        registerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() has already stored trimmed copies in the fields. The lines below read
                // them again, trimmed, except the password, which is sent as typed because Login
                // sends it as typed.
                if(validate()) {
                     firstname = firstnameView.getText().toString().trim();
                    lastname = lastnameView.getText().toString().trim();
                    mobile=phoneView.getText().toString().trim();
                    email = emailView .getText().toString().trim();
                    password = passView .getText().toString();
                    confirmpassword = CpassView.getText().toString();

                    attemptRegistter(firstname,lastname,email,mobile,password);
                }
            }
        });

    }

    /**
     * Builds the registration request and hands it to OkHttpRequest; the reply arrives later
     * through the listener, so this method returns before the server answers. The parameter user
     * carries the first name.
     */
    private void attemptRegistter(String user, String lastname,String mail,String phone,String pass) {
        OkHttpRequest request =new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT",result);


                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // optString yields an empty string when "message" is absent, so a failure
                    // toast can be blank.
                    String message=jsonObject.optString("message");
                    if (result != null) {
                        // optBoolean gives false when "status" is missing or cannot be read as a
                        // boolean, so such replies take the failure branch.
                        boolean status = jsonObject.optBoolean("status");

                        if (status) {

                            // On success this screen is finished so Back from Login does not
                            // return to the filled form, and overridePendingTransition after
                            // finish sets the animation for that switch.
                            Intent intent = new Intent(Register.this.getApplicationContext(), Login.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            Common.Customtoast(Register.this, message);

                        }
                    } else {
                        Common.Customtoast(Register.this, message);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON is logged and reported as a failure.
                    e.printStackTrace();
                    Common.Customtoast(Register.this, "Something went wrong!");
                }

            }
        });
        // The Basic credential is the UTF-8 bytes of a fixed user:password string; Base64.NO_WRAP
        // below keeps the header value on one line, since a line break inside a header value is
        // not allowed.
        byte[] userpass = null;
        try {
            userpass = "API_USERNAME:API_PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Values are quoted and escaped so user input cannot alter the JSON structure
        String jsonstring="{"+"\"first_name\""+":" +JSONObject.quote(user) +", "+"\"last_name\""+":"+JSONObject.quote(lastname)+","+"\"email\""+":"+JSONObject.quote(mail)+","+"\"phone_number\""+":"+JSONObject.quote(phone)+","+"\"password\""+":"+JSONObject.quote(pass)+"}";
        // Declaring charset=utf-8 makes RequestBody.create encode the JSON string as UTF-8, so
        // non-ASCII names arrive intact.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstring);
        // The URL is Common.mainurl1 and the endpoint path joined with no separator added.
        request.httpPost(Register.this,new Request.Builder().url(Common.mainurl1+"user/user_registration").header("Authorization", "Basic " + Base64.encodeToString(userpass, Base64.NO_WRAP)).post(body).build(),"false");
    }

    /**
     * Runs every check even after one fails, so all bad fields show their errors at once; each
     * passing field has its error cleared, which removes messages left from an earlier attempt.
     */
    public boolean validate() {

        boolean valid=true;
         firstname = firstnameView.getText().toString().trim();
         lastname = lastnameView.getText().toString().trim();
        mobile=phoneView.getText().toString().trim();
        email = emailView.getText().toString().trim();
        password = passView.getText().toString().trim();
        confirmpassword = CpassView.getText().toString().trim();
        // For example "Al" (2 characters after trimming) is rejected and "Ali" is accepted.
        if (firstname.isEmpty()||firstname.length()<3)
        {
            valid=false;
            firstnameView.setError("Please enter valid firstName Minimum length 3 character");
        }
        else
            firstnameView.setError(null);

        // Any non-empty last name passes, a single letter included.
        if (lastname.isEmpty())
        {
            valid=false;
            lastnameView.setError("Please enter valid lastName Minimum length 3 character");

        }
        else
            lastnameView.setError(null);
        // Only length is checked: "12345" fails, while any ten or more characters, digits or not,
        // pass.
        if (mobile.isEmpty())
        {
            valid=false;
            phoneView.setError("Please enter valid mobileNo");

        }else if(mobile.length()<10) {
            valid=false;
            phoneView.setError("Please enter valid mobileNo");
        }
        else
            phoneView.setError(null);


        // Non-empty addresses go to Common.emailValidator; an empty address and a rejected one get
        // the same message.
        if (email.isEmpty())
        {
            valid=false;
            emailView.setError("Please enter valid email");
        }
        else if (Common.emailValidator(email))
        {
            emailView.setError(null);
        }
        else {
            valid=false;
            emailView.setError("Please enter valid email");
        }
        // Length is counted after trimming, so "  pass123 " is 7 characters and fails.
        if (password.isEmpty()||password.length()<8)
        {
            valid=false;
            passView.setError("Please enter password minimum 8 character");
        }
        else
            passView.setError(null);

        // Both values are trimmed and compared case-sensitively, so a confirmation differing only
        // by surrounding spaces still matches.
        if (!confirmpassword.equals(password))
        {
            valid=false;
            CpassView.setError("Password do not match");
        }
        else
            CpassView.setError(null);

        return valid;

    }

}
