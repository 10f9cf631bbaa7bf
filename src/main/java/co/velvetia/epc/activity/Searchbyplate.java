/*
 * Shows a grid of catalogue plates for a VIN, in one of two modes chosen by the platename extra.
 * With an empty platename the reply is read as a vehicle record: VIN, manufacturing date and SKU
 * are shown, and each sub_model entry becomes a grid item. Otherwise the reply's plates array
 * fills the grid and only the plate count is shown. checkforvin_palte records which mode filled
 * platelist and is passed to SearchPlateAdapter with it; any exception while parsing shows the
 * error view.
 */
package co.velvetia.epc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.SearchPlateAdapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Searchplagemodel;
import co.velvetia.epc.util.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class Searchbyplate extends AppCompatActivity {

    private GridView gridView;
    private List<Searchplagemodel> platelist;
    private String verticalId;
    private String vinno;
    private String platename;
    private TextView errorview,skucodeview,dateview;
    private TextView vinview;
    private LinearLayout linearLayout;

    /**
     * Set in the listener just before the adapter is created, so the adapter always receives the
     * mode of the reply that filled the list.
     */
    private boolean checkforvin_palte=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbyplate);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

            gridView = (GridView) findViewById(R.id.catalougegridview);
        errorview=(TextView)findViewById(R.id.errorview);
        linearLayout = (LinearLayout) findViewById(R.id.uplayout);
        vinview=(TextView) findViewById(R.id.vinview);
        dateview=(TextView) findViewById(R.id.dateview);
        skucodeview=(TextView) findViewById(R.id.skuview);
        platelist = new ArrayList<>();
        verticalId = Common.getPreferences(getApplicationContext(), "vertical_id");
        // Both extras are expected to be non-null, since platename is dereferenced while building
        // the request path.
        vinno=getIntent().getStringExtra("vinno");
        platename=getIntent().getStringExtra("platename");
        getsearchresult(verticalId,vinno,platename);
    }

    /**
     * platename is final because the listener reads it to choose how to parse the reply.
     */
    private void getsearchresult(String varticalId, String vinno,final String platename) {
        OkHttpRequest request =new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT search",result);
                JSONObject jsonObject=null;
                JSONArray jsonArray;
               try {
                    jsonObject=new JSONObject(result);
                    platelist.clear();


                    // The mode is decided by the platename sent in the request, not by what the
                    // reply contains.
                    if (platename.equalsIgnoreCase("")|| platename.isEmpty())
                   {
                       checkforvin_palte=true;
                       dateview.setVisibility(View.VISIBLE);
                       skucodeview.setVisibility(View.VISIBLE);

                       vinview.setText("VIN : "+jsonObject.optString("vin"));
                       dateview.setText("Manufacturing Date : "+jsonObject.optString("vehicle_date"));
                       skucodeview.setText("SKU Code : "+jsonObject.optString("sku"));

                       // getJSONArray throws if sub_model is missing, so such a reply lands in the
                       // catch after the vehicle fields have already been filled in.
                       jsonArray = jsonObject.getJSONArray("sub_model");
                       for (int i = 0; i < jsonArray.length(); i++) {

                           JSONObject innerobject = jsonArray.getJSONObject(i);
                           Searchplagemodel spm = new Searchplagemodel();
                           String plateName= innerobject.optString("sku_desc");
                           innerobject.optString("brand_name");
                           String skucode =innerobject.optString("sku_code");
                           String brandid =innerobject.optString("brand_id");
                           String imageurl =innerobject.optString("image_url");
                           innerobject.optString("id");

                           // For example sku_desc "Base" and sku_code "A12" give "Base[SKU :
                           // A12]"; brand_id is stored as the plate id, and the vehicle's VIN is
                           // copied to every item.
                           spm.setPlatename(plateName+"[SKU : "+skucode+"]");
                           spm.setPlateimage(imageurl);
                           spm.setPlateid(brandid);
                           spm.setVinno(jsonObject.optString("vin"));
                           platelist.add(spm);
                       }
                    }
                   else {
                       checkforvin_palte=false;
                       // plate_count is shown as sent and is not compared with the length of the
                       // plates array.
                       vinview.setText("Total Number of Plates : "+jsonObject.optString("plate_count"));
                       dateview.setVisibility(View.GONE);
                       skucodeview.setVisibility(View.GONE);

                       jsonArray = jsonObject.getJSONArray("plates");
                       // errorview is hidden only on this path; with an empty plates array, or in
                       // VIN mode, it keeps whatever visibility it had, and the grid gets an
                       // adapter built from whatever platelist now holds.
                       if (jsonArray.length() > 0) {


                           errorview.setVisibility(View.GONE);

                           for (int i = 0; i < jsonArray.length(); i++) {

                               JSONObject innerobject = jsonArray.getJSONObject(i);
                               Searchplagemodel spm = new Searchplagemodel();

                               spm.setPlateid(innerobject.optString("plate_id"));
                               spm.setPlatename(innerobject.optString("plate_txt"));
                               spm.setPlateimage(innerobject.optString("plate_image_with_part_url"));
                               spm.setVinno(innerobject.optString("vin"));
                               spm.setId(innerobject.optString("id"));

                               platelist.add(spm);
                           }
                       }
                   }
                    // A fresh adapter is built on every reply, reading the mode flag just set in
                    // the branch above.
                    SearchPlateAdapter sppa=new SearchPlateAdapter(getApplicationContext(), platelist,Searchbyplate.this,checkforvin_palte);
                    gridView.setAdapter(sppa);
                } catch (Exception e) {
                    // If the body was not JSON, jsonObject is still null and the error text is
                    // blank; otherwise the server's "message" is shown, or "" when absent.
                    errorview.setVisibility(View.VISIBLE);
                    errorview.setText(jsonObject != null ? jsonObject.optString("message") : "");
                    e.printStackTrace();
                };
            }
        });
       String  path;
        // vin_val is always sent, and "plate" is added only when platename is non-empty. The
        // typed values are URL-encoded so characters such as & + # = reach the server as typed.
        if(!platename.equalsIgnoreCase("")&& !platename.isEmpty())
            path="bomdata/search/?vertical_id="+varticalId+"&vin_val="+Uri.encode(vinno)+"&plate="+Uri.encode(platename);
        else
            path="bomdata/search/?vertical_id="+varticalId+"&vin_val="+Uri.encode(vinno);
         // The reply is handled by the listener registered above; this call only assembles the URL
         // from Common.mainurl2 and the path and starts the request.
         request.httpPost(Searchbyplate.this,new Request.Builder().url(Common.mainurl2 + path).build(),"false");
    }
}
