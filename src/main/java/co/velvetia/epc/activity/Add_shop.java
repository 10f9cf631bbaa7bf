/*
 * Shows the signed-in user's shop addresses in a list and offers a button that opens a screen for
 * adding a new one. onCreate only wires the toolbar, the add button and the views. The fetch
 * happens in onResume, which reads user_id and role from preferences and calls getshops each time
 * the screen comes back to the foreground, so an address added on the next screen appears on
 * return. getshops posts those two values as JSON with a Basic Authorization header and turns the
 * reply's "address" array into Shopaddmodel rows shown through Shopadd_Adapter.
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
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.Shopadd_Adapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Shopaddmodel;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Add_shop extends AppCompatActivity {
    private ListView addlistview;
    /**
     * Backing list for the adapter; each non-empty reply clears and refills it, then a fresh
     * adapter is set on the list view.
     */
    private List<Shopaddmodel>addlist;
    private TextView errorview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fabadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkforupdate is static, so it keeps whatever the last caller left in it; this
                // button always resets it to false before starting Add_new_Shop.
                Add_new_Shop.checkforupdate = false;
                Intent intent=new Intent(getApplicationContext(),Add_new_Shop.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        });
        errorview=(TextView)findViewById(R.id.shopadderrorview);
        addlistview=(ListView)findViewById(R.id.shopaddlistview);
        addlist=new ArrayList<>();

    }

    private void getshops(String id,String role) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("gershop  = ",result);

                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray=jobj.getJSONArray("address");
                    // An empty array leaves addlist and the current adapter untouched and only
                    // shows the error view, so rows from an earlier reply stay in the list beneath
                    // it.
                    if (jsonArray.length() > 0) {
                        // Clearing first makes a reload replace the rows rather than append a
                        // second copy of them.
                        addlist.clear();
                        errorview.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job=jsonArray.getJSONObject(i);
                            Shopaddmodel shopmodel = new Shopaddmodel();
                            // optString returns an empty string for a missing key, so a record
                            // lacking, say, latitude still becomes a row.
                            shopmodel.setAddid(job.optString("address_id"));
                            shopmodel.setAddress(job.optString("address"));
                            shopmodel.setCity(job.optString("city"));
                            shopmodel.setState(job.optString("state"));
                            shopmodel.setPincode(job.optString("pin_code"));
                            shopmodel.setLat(job.optString("latitude"));
                            shopmodel.setLng(job.optString("longitude"));
                            addlist.add(shopmodel);
                        }
                        Shopadd_Adapter sa=new Shopadd_Adapter(getApplicationContext(),addlist,Add_shop.this);
                        addlistview.setAdapter(sa);
                    }
                    else {
                        errorview.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        byte[] data = null;
        try {
            // The Basic credential is the UTF-8 bytes of a fixed user:password string; NO_WRAP
            // below keeps Base64 from appending a newline, which would break the header value.
            data = ("USERNAME:PASSWORD").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject paramObj=new JSONObject();
        try {
            paramObj.put("user_id",id);
            paramObj.put("role",role);

        } catch (Exception e) {

        }
        Log.e("jsonstring is",paramObj.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramObj.toString());
        okHttpRequest.httpPost(Add_shop.this, new Request.Builder().url(Common.mainurl1 + "user/add_shop").header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)).post(body).build(), "false");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list on every resume, the first start
        // included.
        String uid=Common.getPreferences(getApplicationContext(),"user_id");
        String role= Common.getPreferences(getApplicationContext(),"role");
        getshops(uid,role);
    }
}
