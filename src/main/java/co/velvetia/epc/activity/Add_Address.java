/*
 * Collects a delivery address in a form and posts it to the server, either as a new address or as
 * an update of an existing one. onCreate picks the mode from the "click" extra, pre-fills the
 * fields in edit mode and wires the save button. A save runs validate first and only then
 * add_address, which sends a JSON body with a Basic auth header. A successful reply moves on to
 * ConfirmOrder and closes this screen, while a failed one shows the server's message.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Address extends AppCompatActivity{
    private EditText houseview,apartview,streetview,cityview,landmarkview,areaview,pincodeview;
    private Spinner typespinner;
    /**
     * This raw list holds the three type labels, and its order fixes the spinner positions used
     * when pre-selecting a type in edit mode.
     */
    private List typelist;
    /**
     * apitype defaults to "addnew" and switches to "update" only in edit mode; it is sent as
     * api_type.
     */
    private String user_id,apitype="addnew";
    /**
     * addressid and active stay empty for a new address and are filled only in edit mode, but both
     * always go into the request.
     */
    String check = "",spintype="",addressid="",active="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        houseview=(EditText)findViewById(R.id.addone);
        apartview=(EditText)findViewById(R.id.addtwo);
        streetview=(EditText)findViewById(R.id.addthree);
        cityview=(EditText)findViewById(R.id.addfour);
        landmarkview=(EditText)findViewById(R.id.landmark);
        areaview=(EditText)findViewById(R.id.areadetail);
        pincodeview=(EditText)findViewById(R.id.addfive);
        typespinner=(Spinner)findViewById(R.id.addtype);
        typelist=new ArrayList();
        typelist.clear();
        typelist.add("Home");
        typelist.add("Office");
        typelist.add("Other");


        // Spinner rows use the chk1 layout: position 0 is Home, 1 is Office and 2 is Other.
        ArrayAdapter arrayAdapter=new ArrayAdapter(getApplicationContext(),R.layout.chk1,typelist);

        typespinner.setAdapter(arrayAdapter);

        try{
        // getStringExtra returns null when the extra is absent, so equalsIgnoreCase then throws.
        // The outer catch turns that into a plain add, with check set to a single space.
        check = getIntent().getStringExtra("click");
        if(check.equalsIgnoreCase("edit")){
            // In edit mode the server is told to update, and the record is marked active with "1".
            apitype = "update";
            active = "1";
            // Each field is filled inside its own try, so a failure on one leaves the others
            // filled.
            try{
                addressid = getIntent().getStringExtra("addressid");
            }catch(Throwable t){}
            try{
                houseview.setText(getIntent().getStringExtra("houseno"));
            }catch(Throwable t){}
            try{
                apartview.setText(getIntent().getStringExtra("apartname"));
            }catch(Throwable t){}
            try{
                streetview.setText(getIntent().getStringExtra("street"));
            }catch(Throwable t){}
            try{
                cityview.setText(getIntent().getStringExtra("city"));
            }catch(Throwable t)
            {}
            try{
                landmarkview.setText(getIntent().getStringExtra("landmark"));
            }catch (Throwable t){}
            try{
                areaview.setText(getIntent().getStringExtra("area"));
            }catch (Throwable t){}
            try{
                pincodeview.setText(getIntent().getStringExtra("pincode"));
            }catch (Throwable t){}
            // If the type extra is missing, the exception lands in the outer catch after apitype
            // has already become "update". The screen then stays in update mode with the spinner
            // on its default position 0.
            spintype=getIntent().getStringExtra("type");
            // Matching ignores case, so "OFFICE" selects position 1. A value that matches none of
            // the three leaves the first item, Home.
            if(spintype.equalsIgnoreCase("home")){
                typespinner.setSelection(0);
            }
            if(spintype.equalsIgnoreCase("office")){
                typespinner.setSelection(1);
            }
            if(spintype.equalsIgnoreCase("other")){
                typespinner.setSelection(2);
            }
        }
    }catch (Throwable t){
            check = " ";
        }

        user_id = Common.getPreferences(getApplicationContext(),"user_id");


        findViewById(R.id.addresssavebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every required field passes, and the values are read from
                // the views only after that check.
                if(validate()) {
                    String houseno=houseview.getText().toString();
                    String apartname=apartview.getText().toString();
                    String street=streetview.getText().toString();
                    String city=cityview.getText().toString();
                    String landmark=landmarkview.getText().toString();
                    String area=areaview.getText().toString();
                    String pincode=pincodeview.getText().toString();
                    // This sends the visible label of the selected item, such as "Office", not its
                    // position.
                    String type=typespinner.getSelectedItem().toString();
                    add_address(user_id,apitype,houseno,apartname,street,landmark,area,city,pincode,type);
                }
            }
        });
    }

    /**
     * Builds the reply listener first, then the auth header and JSON body, and then posts; the
     * listener runs later with the server's reply. The parameters take landmark and area before
     * city, and the call in onCreate follows that order.
     */
    private void add_address(final String user_id, final String apitype, final String houseno, final String apartname, final String street, final String landmark, final String area, final String city,final String pincode, final String type) {
        OkHttpRequest okHttpRequest=new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.e("RESULT add_address",s);

                try
                {
                    JSONObject jsonObject=new JSONObject(s);
                    // The message is read before the status check so the server's own text can be
                    // shown when status is false.
                    String message=jsonObject.optString("message");
                    if(s!=null)
                    {
                        // A missing or non-boolean status counts as false, and the message is
                        // shown instead.
                        boolean status=jsonObject.optBoolean("status");
                        // On success the next screen is ConfirmOrder, and finish removes this form
                        // from the back stack.
                        if(status){
                            Intent intent = new Intent(getApplicationContext(), ConfirmOrder.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }else {
                            Common.Customtoast(Add_Address.this,message);

                        }
                    }
                    else
                    {
                        Common.Customtoast(Add_Address.this,message);

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A reply that is not valid JSON ends here with a generic toast.
                    Common.Customtoast(Add_Address.this,"Something went wrong!");
                }
            }
        });

        // The Authorization header is "Basic " followed by the Base64 of Common.apiauth's UTF-8
        // bytes. NO_WRAP keeps the encoding on one line, because a line break would split the
        // header value.
        String auth_key= Common.apiauth;
        byte[] data = null;
        try {
            data = auth_key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);

        // In add mode address_id and active are sent as empty strings.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("api_type", apitype);
            json.put("house_no", houseno);
            json.put("apartment_name", apartname);
            json.put("street_details", street);
            json.put("landmark_details", landmark);
            json.put("area_details", area);
            json.put("city", city);
            json.put("pin_code", pincode);
            json.put("type", type);
            json.put("address_id", addressid);
            json.put("active", active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstring=json.toString();

        Log.e("jsonstring is", jsonstring);


        MediaType mediaType= MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody=RequestBody.create(mediaType,jsonstring);

        // Adding and updating both POST to the one user_address path under Common.mainurl1, and
        // the server tells them apart by api_type.
        Request request=new Request.Builder()
                .url(Common.mainurl1+"Orders/user_address")
                .header("Authorization", "Basic " + base64)
                .post(requestBody)
                .build();
        okHttpRequest.httpPost(Add_Address.this,request,"false");

    }

    /**
     * Checks four required fields; apartment, street and area are optional. Every field is checked
     * so that all errors show at once, and a field that passes has its old error cleared.
     */
    public boolean validate() {
        boolean valid = true;

        // Values are trimmed, so input made only of spaces counts as empty.
        String one = houseview.getText().toString().trim();
        String city = cityview.getText().toString().trim();
        String landmark = landmarkview.getText().toString().trim();
        String pincode = pincodeview.getText().toString().trim();

        if (one.isEmpty()) {
            houseview.setError("Please fill your house number");
            valid = false;
        } else {
            houseview.setError(null);
        }
        if (city.isEmpty()) {
            cityview.setError("Please enter your city");
            valid = false;
        } else {
            cityview.setError(null);
        }
        if (landmark.isEmpty()) {
            landmarkview.setError("Please enter your landmark");
            valid = false;
        } else {
            landmarkview.setError(null);
        }

        if (pincode.isEmpty()) {
            pincodeview.setError("Please enter valid pincode");
            valid = false;
        } else if (pincode.length() < 6) {
            pincodeview.setError("Please enter valid pincode");
            valid = false;
        } else {
            pincodeview.setError(null);
        }

        return valid;


    }
}
