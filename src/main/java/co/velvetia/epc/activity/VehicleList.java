/*
 * Lists the signed-in user's vehicles. onCreate reads user_id and role from preferences, and
 * getdata posts them to the server. The response listener rebuilds the shared vehiclelist from the
 * data array and sets a new RfqAdapter on the list view. A false status or bad JSON shows a toast
 * instead. The floating button opens TabActivity.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.RfqAdapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Vehiclelist_Model;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleList extends AppCompatActivity {
    private ListView listView;
    /**
     * Filled only by the response handler, and cleared at the start of each reply whose status is
     * true.
     */
    private List<Vehiclelist_Model> vehiclelist;
    /**
     * Empty until onCreate loads them from preferences; they are then sent as the request body.
     */
    private String user_id = "", role = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.vehiclelistview);
        user_id = Common.getPreferences(getApplicationContext(), "user_id");
        role = Common.getPreferences(getApplicationContext(), "role");

        vehiclelist = new ArrayList<>();
        // The list is requested once here, when the activity is created.
        getdata(user_id, role);
        findViewById(R.id.mainfablist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TabActivity opens over this list; this activity is not finished, so back returns
                // here.
                Intent requestint = new Intent(getApplicationContext(), TabActivity.class);
                startActivity(requestint);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    /**
     * Sends userid and role as JSON with a Basic Authorization header; the reply is parsed in the
     * listener registered first.
     */
    private void getdata(String userid, String role) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("RESULT rfq", response);
                try {
                    JSONObject jobject = new JSONObject(response);
                    String message = jobject.optString("message");
                    if (response != null) {
                        boolean status = jobject.optBoolean("status");
                        if (status) {
                            // Cleared before the data array is read, so a reply with status true
                            // but no data array ends in the catch with the list already empty.
                            vehiclelist.clear();
                            JSONArray dataarray = jobject.getJSONArray("data");
                            // With an empty array no new adapter is set.
                            if (dataarray.length() > 0) {
                                for (int i = 0; i < dataarray.length(); i++) {
                                    JSONObject vehicleobj = dataarray.getJSONObject(i);
                                    Vehiclelist_Model vehiclelistModel = new Vehiclelist_Model();
                                    // optString gives an empty string for a missing key, so every
                                    // model field is text and not null.
                                    String vehical_id = vehicleobj.optString("vehical_id");
                                    String product_id = vehicleobj.optString("product_id");
                                    String skudetails_id = vehicleobj.optString("skudetails_id");
                                    String model_name = vehicleobj.optString("model_name");
                                    String image_url = vehicleobj.optString("image_url");
                                    String manufacturing_month = vehicleobj.optString("manufacturing_month");
                                    String manufacturing_year = vehicleobj.optString("manufacturing_year");
                                    String manual_url = vehicleobj.optString("manual_url");
                                    String sku_code = vehicleobj.optString("sku_code");
                                    vehiclelistModel.setVehical_id(vehical_id);
                                    vehiclelistModel.setProduct_id(product_id);
                                    vehiclelistModel.setSkudetails_id(skudetails_id);
                                    vehiclelistModel.setModel_name(model_name);
                                    vehiclelistModel.setImage_url(image_url);
                                    vehiclelistModel.setManual_url(manual_url);
                                    vehiclelistModel.setManufacturing_month(manufacturing_month);
                                    vehiclelistModel.setManufacturing_year(manufacturing_year);
                                    vehiclelistModel.setSkucode(sku_code);

                                    vehiclelist.add(vehiclelistModel);
                                }
                                // Built after the loop, so the adapter receives every row of this
                                // reply at once.
                                RfqAdapter rfqadapter = new RfqAdapter(getApplicationContext(), vehiclelist, VehicleList.this);
                                listView.setAdapter(rfqadapter);
                            }
                        } else {
                            Common.Customtoast(VehicleList.this, message);
                        }
                    } else {
                        Common.Customtoast(VehicleList.this, message);
                    }
                } catch (JSONException e) {
                    // Any JSONException, including a missing or non-array data field, ends here
                    // with a generic toast.
                    e.printStackTrace();
                    Common.Customtoast(VehicleList.this, "Something went wrong !");
                }
            }
        });
        byte[] data = null;
        try {
            // The fixed credential text becomes UTF-8 bytes, Base64-encoded below with NO_WRAP so
            // the header stays on one line.
            data = ("USERNAME:PASSWORD").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is joined from strings; for example user id 12 with role user gives
        // {"user_id":"12","role":"user"}.
        String str1 = "{\"user_id\":\"" + userid + "\",\"role\":\"" + role + "\"}";
        Log.e("jsonstring is", str1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), str1);
        Request request = new Request.Builder()
                .url(Common.mainurl1+"user/view_vehical_list")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();
        okHttpRequest.httpPost(VehicleList.this, request, "true");
    }
}
