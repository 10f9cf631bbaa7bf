/*
 * Collects a shop's address and pinned map position and posts it to the server, either as a new
 * shop or as an update of an existing one. onCreate pre-fills the form from intent extras and
 * reads the current GPS position. The pin button opens Pinshop_location, and the save button reads
 * the fields, runs validate and then addnewshop. The coordinates sent come from the text of
 * latview and lngview, which are public static and so reachable without this instance. The choice
 * between addnew and update comes from the static checkforupdate flag.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.util.GPSTracker;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class Add_new_Shop extends AppCompatActivity implements View.OnClickListener {

    private TextInputLayout addlay,citylay,statelay,pinlay;
    private EditText addview,cityview,statteview,pincodeview;
    private ImageView saveaddbtn;
    private String cityvalue,pincodevalue,statevalue,addvalue;
    /**
     * opengps writes these from the GPS tracker, but the request does not read them; it sends the
     * text of latview and lngview instead.
     */
    public static double latitude, longitude;
    GPSTracker gps;
    private RelativeLayout pinbtn;
    /**
     * Because these are static, they hold the views of the most recently created instance of this
     * screen.
     */
    public static TextView latview,lngview;
    private Animation animation;
    private String addid;

    /**
     * Nothing in this class assigns this flag, so it keeps Java's default false until set from
     * outside. When true, it switches both the api_type and the success message to update.
     */
    public static boolean checkforupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new__shop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);

        addview = (EditText)findViewById(R.id.addeditview);
        cityview = (EditText)findViewById(R.id.cityeditview);
        statteview = (EditText)findViewById(R.id.sateeditview);
        pincodeview = (EditText)findViewById(R.id.pincodeeditview);
        latview = (TextView)findViewById(R.id.latvalue);
        lngview = (TextView)findViewById(R.id.lngvalue);
        pinbtn=(RelativeLayout) findViewById(R.id.pinloactionbtn);

        saveaddbtn = (ImageView)findViewById(R.id.saveshopadd);

        addlay = (TextInputLayout)findViewById(R.id.addlay);
        citylay = (TextInputLayout)findViewById(R.id.citylay);
        statelay = (TextInputLayout)findViewById(R.id.statelay);
        pinlay = (TextInputLayout)findViewById(R.id.pinlay);

        saveaddbtn.setOnClickListener(this);
        pinbtn.setOnClickListener(this);


        // Each extra is shown as given, and addid is sent as address_id with every save.
        addview.setText(getIntent().getStringExtra("add"));
        cityview.setText(getIntent().getStringExtra("city"));
        statteview.setText(getIntent().getStringExtra("state"));
        pincodeview.setText(getIntent().getStringExtra("pincode"));
        latview.setText(getIntent().getStringExtra("lat"));
        lngview.setText(getIntent().getStringExtra("lng"));
        addid = getIntent().getStringExtra("addid");

        // Reads the current position as soon as the form opens, or asks the user to turn location
        // on.
        opengps();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.pinloactionbtn:
                // Stops the blink that validate starts when no position has been pinned.
                pinbtn.clearAnimation();
                // Refreshes the GPS reading before the pin screen opens.
                opengps();
                startActivity(new Intent(getApplicationContext(), Pinshop_location.class));
                overridePendingTransition(R.anim.enter,R.anim.exit);
                break;
            case R.id.saveshopadd:
                // These member fields must be set before validate and addnewshop run, because both
                // read them rather than the views.
                addvalue = addview.getText().toString().trim();
                cityvalue = cityview.getText().toString().trim();
                statevalue = statteview.getText().toString().trim();
                pincodevalue = pincodeview.getText().toString().trim();

                final String id = Common.getPreferences(getApplicationContext(),"user_id");
                final String role = Common.getPreferences(getApplicationContext(), "role");
                String api_type = "addnew";

                // The default is an add, and the static flag turns it into an update.
                if(checkforupdate)
                {
                    api_type = "update";
                }

                if(validate(v)){
                addnewshop(v,id,role,api_type);
                }
                break;
        }
    }

    /**
     * Sets up the reply listener, then builds the Basic auth header from Common.apiauth and the
     * JSON body, and then posts to user/add_shop.
     */
    private void addnewshop(final View view, final String id, final String role, final String api_type) {

        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.e("addshop  = ",s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString turns a boolean true into the text "true", so a status of either
                    // type passes this check.
                    String status = jsonObject.optString("status");
                    if(status.equalsIgnoreCase("true")){

                        if(checkforupdate)
                        {
                            Common.showsnackbar(getApplicationContext(),view,"Shop address update successfully");
                        }else{
                            Common.showsnackbar(getApplicationContext(),view,"Shop added successfully");
                        }

                        // Waits 2000 ms before closing so the snackbar stays visible, then
                        // finishes with the enter/exit transition.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Add_new_Shop.this.finish();
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        },2000);
                    }else{
                        Common.showsnackbar(getApplicationContext(),view,"Something went wrong !");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Common.showsnackbar(getApplicationContext(),view,"Something went wrong !");
                }

            }
        });

        String auth_key= Common.apiauth;
        byte[] data = null;
        try {
            data = auth_key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 text on a single line, as a header value needs.
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("user_id",id);
            jsonObject.put("role",role);
            jsonObject.put("api_type",api_type);
            jsonObject.put("address",addvalue);
            jsonObject.put("city",cityvalue);
            jsonObject.put("state",statevalue);
            jsonObject.put("pin_code",pincodevalue);
            jsonObject.put("latitude",latview.getText().toString());
            jsonObject.put("longitude",lngview.getText().toString());
            // Always sent as "1", for both add and update.
            jsonObject.put("active","1");
            // addid is null when the screen opened without that extra, and JSONObject.put with a
            // null value removes the key rather than storing it.
            jsonObject.put("address_id",addid);

        }
        catch (Exception e){}

        Log.e("jsonstring is", jsonObject.toString());

        MediaType mediaType= MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody=RequestBody.create(mediaType,jsonObject.toString());

        Request request=new Request.Builder()
                .url(Common.mainurl1+"user/add_shop")
                .header("Authorization", "Basic " + base64)
                .post(requestBody)
                .build();
        okHttpRequest.httpPost(Add_new_Shop.this,request,"false");

    }

    /**
     * Checks each field independently so that all errors show together. The values come from the
     * member fields set in onClick, so this must not run before they are assigned.
     */
    public boolean validate(View view) {

        boolean valid = true;

        if (addvalue.isEmpty()) {
            addlay.setError("Field is Required !");
            valid = false;
        } else {
            addlay.setError(null);
        }

        if (cityvalue.isEmpty()) {
            citylay.setError("Field is Required !");
            valid = false;
        } else {
            citylay.setError(null);
        }

        if (statevalue.isEmpty()) {
            statelay.setError("Field is Required !");
            valid = false;
        } else {
            statelay.setError(null);
        }

        // Input that is empty or shorter than 6 characters fails: "4000" fails and "400001"
        // passes.
        if (pincodevalue.isEmpty() || pincodevalue.length()<6) {
            pinlay.setError("Please enter valid Pin !");
            valid = false;
        } else {
         pinlay.setError(null);
        }

        // A position counts as missing if either coordinate text is empty or is exactly "0.0". In
        // that case the pin button blinks and a snackbar asks for a pin.
        if(latview.getText().toString().equalsIgnoreCase("0.0") || lngview.getText().toString().equalsIgnoreCase("0.0") || latview.getText().toString().isEmpty() || lngview.getText().toString().isEmpty()){
            pinbtn.startAnimation(animation);
            Common.showsnackbar(getApplicationContext(),view,"Pin your shop location");
            valid = false;
        }else{
            pinbtn.clearAnimation();
        }



    return valid;


    }

    /**
     * Creates a fresh GPSTracker on each call. When the tracker can report a location, the static
     * latitude and longitude are updated. Otherwise it shows the settings dialog and leaves them
     * as they were.
     */
    public void opengps(){

        gps = new GPSTracker(this);
        // Check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();


            Log.e("latitude = ",""+latitude);
            Log.e("longitude = ",""+longitude);


        } else {
            // Can't get location.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert(this);
        }

    }
}
