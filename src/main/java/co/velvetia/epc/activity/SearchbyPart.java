/*
 * Looks up catalogue entries for a part number, optionally narrowed by a VIN, and lists them.
 * onCreate reads the vertical id from preferences and the vinno and partno intent extras, then
 * getsearchresult builds the query URL and sends it through OkHttpRequest. The listener parses
 * sboms.boms into SearchpartModel items, refills partlist, and sets a new SearchpartAdapter on the
 * ListView; any exception while doing so shows the error view instead.
 */
package co.velvetia.epc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.SearchpartAdapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.SearchpartModel;
import co.velvetia.epc.util.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchbyPart extends AppCompatActivity {
    private String varticalId;
    private String vinno;
    private String partno;
    private ListView listView;
    private List<SearchpartModel> partlist;
    private TextView errorview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchby_part);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        partlist=new ArrayList<>();

        errorview=(TextView)findViewById(R.id.errorview);
        listView=(ListView)findViewById(R.id.partlistview);
        varticalId = Common.getPreferences(getApplicationContext(), "vertical_id");
        // Both extras are expected to be present: vinno is dereferenced when the path is built, so
        // a missing extra throws there.
        vinno=getIntent().getStringExtra("vinno");
        partno=getIntent().getStringExtra("partno");
        getsearchresult(varticalId,vinno,partno);
    }

    private void getsearchresult(String varticalId, String vinno, String partno) {
        OkHttpRequest request =new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT search",result);
                JSONArray jsonArray;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Throws if "sboms" or "boms" is missing, sending control to the catch; an
                    // empty boms array still reaches the adapter, giving an empty list with the
                    // error view hidden.
                    jsonArray = jsonObject.getJSONObject("sboms").getJSONArray("boms");
                    // Clearing first means each reply replaces the list contents rather than
                    // appending to them.
                    partlist.clear();
                    errorview.setVisibility(View.GONE);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject innerobject = jsonArray.getJSONObject(i);
                        SearchpartModel spm = new SearchpartModel();
                        spm.setModelname(innerobject.optString("model_name"));
                        // The reply's "plate" value is stored as the model's id.
                        spm.setId(innerobject.optString("plate"));
                        spm.setPartno(innerobject.optString("part_no"));
                        spm.setPartdesc(innerobject.optString("description"));
                        spm.setPlateid(innerobject.optString("plate_id"));
                        spm.setPlatedesc(innerobject.optString("plate_text"));
                        partlist.add(spm);
                    }
                    SearchpartAdapter sapa=new SearchpartAdapter(getApplicationContext(), partlist,SearchbyPart.this);
                    listView.setAdapter(sapa);
                } catch (Exception e) {
                    errorview.setVisibility(View.VISIBLE);
                    errorview.setText(jsonObject != null ? jsonObject.optString("message") : "");
                    e.printStackTrace();
                };
            }
        });
        String path;
        // An empty vinno leaves out vin_val, giving "bomdata/search/?vertical_id=V&part_number=P".
        // The typed values are URL-encoded so characters such as & + # = reach the server as typed.
        if(!vinno.equalsIgnoreCase("")&& !vinno.isEmpty())
         path="bomdata/search/?vertical_id="+varticalId+"&vin_val="+Uri.encode(vinno)+"&part_number="+Uri.encode(partno);
        else
            path="bomdata/search/?vertical_id="+varticalId+"&part_number="+Uri.encode(partno);
        // The listener set above receives the reply; this call only builds the URL from
        // Common.mainurl2 and the path and starts the request.
        request.httpPost(SearchbyPart.this,new Request.Builder().url(Common.mainurl2 + path).build(),"false");

    }
}
