/*
 * Shows a grid that lets the user drill down from brands to sub brands, then models, then plates,
 * or opens directly on a plate list, and starts AllpartsofPlate for a tapped plate. The
 * "checkforclick" extra picks the mode: "brand" starts from MainActivity.brandlist and each tap
 * fetches the next level, while any other value fetches plates at once using the "modelid" and
 * "vinno" extras. The three fetch methods post through OkHttpRequest, parse the JSON reply into
 * the shared lists, set their level flag and attach a new adapter to the grid. The toolbar's up
 * button and onBackPressed run the same flag checks to step back one level from the lists already
 * held, and finish the activity at the top.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.BrandAdapter;
import co.velvetia.epc.adapter.ViewplateAdapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Commonmodel;
import co.velvetia.epc.models.Platemodel;
import co.velvetia.epc.util.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPlate extends AppCompatActivity {
    /**
     * Holds the "checkforclick" extra. Every branch compares it to "brand" ignoring case, so any
     * other value, such as "searchplate", means plate-only mode with a single level.
     */
    private String brandclick = "";
    private GridView gridView;
    /**
     * These flags record how deep the drill-down is. Each is set true only after its response has
     * been parsed and shown, so the item-click positions always index the list the grid displays.
     * A models or plates response that arrives after a back step has left its level is dropped.
     */
    private boolean checkforsubbrand = false, checkformodel = false, checkforplate = false;
    /**
     * Created once in onCreate and then cleared and refilled in place by the fetches, so a back
     * step can show an earlier level again without a new request.
     */
    private List<Platemodel> platelist;
    private List<Commonmodel> modellist, subbrandlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Mirrors onBackPressed branch for branch, so a change to the step-back logic has to be
        // made in both places.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the deepest flag that is set. From plates, where all three are true,
                // one tap clears checkforplate and shows models; a second tap clears checkformodel
                // and shows sub brands.
                if (brandclick.equalsIgnoreCase("brand")) {
                    if (checkforsubbrand) {
                        if (checkformodel) {
                            if (checkforplate) {
                                checkforplate = false;
                                getSupportActionBar().setTitle("Models");
                                gridView.setAdapter(null);
                                // Rebuilt from modellist as last parsed, so returning to models
                                // needs no network call.
                                BrandAdapter brandad = new BrandAdapter(getApplicationContext(), modellist, "model", ViewPlate.this);
                                gridView.setAdapter(brandad);
                            } else {
                                checkformodel = false;
                                getSupportActionBar().setTitle("Sub Brands");
                                gridView.setAdapter(null);
                                BrandAdapter brandad = new BrandAdapter(getApplicationContext(), subbrandlist, "brands", ViewPlate.this);
                                gridView.setAdapter(brandad);
                            }
                        } else {
                            checkforsubbrand = false;
                            getSupportActionBar().setTitle("Brands");
                            gridView.setAdapter(null);
                            BrandAdapter brandad = new BrandAdapter(getApplicationContext(), MainActivity.brandlist, "brands", ViewPlate.this);
                            gridView.setAdapter(brandad);
                        }
                    } else {
                        // At the top brand level there is nothing left to step back to, so the
                        // activity closes.
                        finish();
                    }
                } else {
                    // Plate-only mode has just one level, so up always leaves.
                    finish();
                }
            }
        });

        // The lists must exist before the mode check below, because getplates' callback clears and
        // fills platelist.
        gridView = (GridView) findViewById(R.id.viewplategridview);
        platelist = new ArrayList<>();
        subbrandlist = new ArrayList<>();
        modellist = new ArrayList<>();

        brandclick = getIntent().getStringExtra("checkforclick");
        if (brandclick.equalsIgnoreCase("brand")) {
            getSupportActionBar().setTitle("Brands");
            BrandAdapter brandad = new BrandAdapter(getApplicationContext(), MainActivity.brandlist, "brands", ViewPlate.this);
            gridView.setAdapter(brandad);
        } else {
            // Here check is the raw brandclick value, so the stale-reply filter in getplates never
            // applies, and "searchplate" switches to the VIN-based URL.
            getplates(getIntent().getStringExtra("modelid"), brandclick, getIntent().getStringExtra("vinno"));
        }

        // The tapped position indexes whichever list the flags say is showing. With
        // checkforsubbrand true and checkformodel false, position 2 reads subbrandlist.get(2) and
        // fetches that sub brand's models.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (brandclick.equalsIgnoreCase("brand")) {
                    if (!checkforsubbrand) {
                        // The title changes before the reply arrives; getsubbrands sets it back to
                        // "Brands" if the reply has no sub brands.
                        getSupportActionBar().setTitle("Sub Brands");
                        getsubbrands(MainActivity.brandlist.get(position).getId());
                    } else {
                        if (!checkformodel) {
                            getSupportActionBar().setTitle("Models");
                            getmodels(subbrandlist.get(position).getId());
                        } else {
                            if (!checkforplate) {
                                getSupportActionBar().setTitle("Plates");
                                // vinno is passed along but only used when check is "searchplate",
                                // which cannot be the case in brand mode.
                                getplates(modellist.get(position).getId(), brandclick, getIntent().getStringExtra("vinno"));
                            } else {
                                // Passes the plate row's "id" field, not its plate_id, with
                                // "notsearch" and an empty vinno.
                                startActivity(new Intent(getApplicationContext(), AllpartsofPlate.class).putExtra("pId", platelist.get(position).getId()).putExtra("clickforpart", "notsearch").putExtra("vinno", ""));
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), AllpartsofPlate.class).putExtra("pId", platelist.get(position).getId()).putExtra("clickforpart", "notsearch").putExtra("vinno", ""));
                }
            }
        });

        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showcommonsearch(ViewPlate.this);
            }
        });
    }


    /**
     * Used for both modes. check picks the URL shape, the image field and whether a late reply is
     * dropped.
     */
    private void getplates(String id, final String check, String vinno) {
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT brands", result);
                // In brand mode a reply is used only while models are showing and plates are not.
                // If the user stepped back to sub brands before it arrived, checkformodel is false
                // and the reply is ignored. In plate-only mode every reply is used.
                if (check.equalsIgnoreCase("brand") && (!checkformodel || checkforplate)) {
                    return;
                }
                // Cleared before parsing so a repeated request replaces the plates instead of
                // appending to them.
                platelist.clear();
                try {
                    JSONObject jsres = new JSONObject(result);
                    // optString gives an empty string when plate_count is absent, so the title
                    // reads "Plates()".
                    getSupportActionBar().setTitle("Plates(" + jsres.optString("plate_count") + ")");
                    // getJSONArray throws if "plates" is missing. The catch below then leaves
                    // checkforplate and the grid as they were, with platelist already emptied.
                    JSONArray jsplte = jsres.getJSONArray("plates");
                    for (int i = 0; i < jsplte.length(); i++) {
                        Platemodel moplte = new Platemodel();
                        JSONObject jpltes = jsplte.getJSONObject(i);
                        String imagewithpart = "";
                        // The image key differs by mode: "plate_image_with_part" for a VIN search,
                        // "plate_image_with_part_url" otherwise.
                        if (check.equalsIgnoreCase("searchplate")) {
                            imagewithpart = jpltes.optString("plate_image_with_part");
                        } else {
                            imagewithpart = jpltes.optString("plate_image_with_part_url");
                        }
                        String plate_id = jpltes.optString("plate_id");
                        String id = jpltes.optString("id");
                        String platetxt = jpltes.optString("plate_txt");
                        moplte.setPlateimage(imagewithpart);
                        moplte.setPlatename(platetxt);
                        moplte.setId(id);
                        moplte.setPalteid(plate_id);
                        platelist.add(moplte);
                    }
                    // Set only after the whole array has parsed, so the click handler's plate
                    // branch always sees a filled list.
                    checkforplate = true;
                    gridView.setAdapter(null);
                    ViewplateAdapter lad = new ViewplateAdapter(getApplicationContext(), platelist, ViewPlate.this);
                    gridView.setAdapter(lad);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        String url = "";
        // For example, id "42" gives "list-models/plates/?id=42", while a VIN search puts vinno in
        // the path. Both are appended to Common.mainurl2.
        if (check.equalsIgnoreCase("searchplate")) {
            url = "list-models/" + vinno + "/plates/";
        } else {
            url = "list-models/plates/?id=" + id;
        }
        Request request2 = new Request.Builder().url(Common.mainurl2 + url).build();
        request.httpPost(ViewPlate.this, request2, "false");
    }


    /**
     * Fetches the sub brands of one brand id into subbrandlist. This reply is used whatever level
     * is showing when it arrives.
     */
    private void getsubbrands(String id) {
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT brands", result);
                try {
                    JSONObject jsres = new JSONObject(result);
                    JSONArray jbrand = jsres.getJSONArray("objects");
                    // An empty "objects" array leaves subbrandlist and checkforsubbrand unchanged
                    // and shows a toast, so the user stays on brands.
                    if (jbrand.length() > 0) {
                        subbrandlist.clear();
                        for (int i = 0; i < jbrand.length(); i++) {
                            Commonmodel mobrand = new Commonmodel();
                            JSONObject js = jbrand.getJSONObject(i);
                            String sname = js.optString("sub_brand_name");
                            String simage = js.optString("sub_brand_image");
                            String id = js.optString("id");
                            mobrand.setId(id);
                            mobrand.setName(sname);
                            mobrand.setImage(simage);
                            subbrandlist.add(mobrand);
                        }
                        checkforsubbrand = true;
                        gridView.setAdapter(null);
                        // Sub brands use the same "brands" adapter mode as the top level. Only
                        // "model" is passed for the model list.
                        BrandAdapter brandad = new BrandAdapter(getApplicationContext(), subbrandlist, "brands", ViewPlate.this);
                        gridView.setAdapter(brandad);
                    } else {
                        getSupportActionBar().setTitle("Brands");
                        Common.Customtoast(ViewPlate.this, "Something went wrong!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Request request2 = new Request.Builder().url(Common.mainurl2 + "sub-brand-models/?brand=" + id).build();
        request.httpPost(ViewPlate.this, request2, "false");
    }


    /**
     * Fetches the models of one sub brand, merging available and unavailable ones into modellist.
     */
    private void getmodels(String id) {
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT models", result);
                // Drops a reply that arrives after the user has gone back to brands, or once
                // models are already showing.
                if (!checkforsubbrand || checkformodel) {
                    return;
                }
                try {
                    JSONObject jsall = new JSONObject(result);
                    // Cleared before either array is read. A missing "sub_models" or
                    // "unavail_models" key throws, leaving the list empty and checkformodel false,
                    // so the grid keeps showing sub brands.
                    modellist.clear();
                    JSONArray subdls = jsall.getJSONArray("sub_models");
                    JSONArray unavailmd = jsall.getJSONArray("unavail_models");
                    // Available models come first, then unavailable ones, so tap positions run
                    // across both. With 3 sub_models and 2 unavail_models, positions 0–2 are the
                    // first group and 3–4 the second.
                    if (subdls.length() > 0) {
                        for (int i = 0; i < subdls.length(); i++) {
                            Commonmodel moelmd = new Commonmodel();
                            JSONObject js = subdls.getJSONObject(i);
                            String skudes = js.optString("sku_desc");
                            String brnds = js.optString("brand_name");
                            String skucode = js.optString("sku_code");
                            String mfddate = js.optString("mfg_date");
                            String id = js.optString("id");
                            String imgurl = js.optString("image_url");

                            String dtdate = "";

                            // optString turns a JSON null into the text "null", so both that and
                            // "none" skip date conversion and leave the date empty.
                            if (!mfddate.equalsIgnoreCase("null") && !mfddate.equalsIgnoreCase("none")) {
                                dtdate = Common.changedateFormat("yyyy-MM-dd", "MMM,yyyy", mfddate);
                            }
                            // No separator goes between the code and "MFG:". For example, desc
                            // "Pump", code "P7" and no date give "Pump[SKU:P7MFG:]". A yyyy-MM-dd
                            // date is shown in MMM,yyyy form.
                            moelmd.setName(skudes + "[SKU:" + skucode + "MFG:" + dtdate + "]");
                            moelmd.setImage(imgurl);
                            moelmd.setId(id);
                            // Rows from sub_models are tagged "blue" and rows from unavail_models
                            // "red", so the adapter can tell the two groups apart.
                            moelmd.setRedndblue("blue");
                            modellist.add(moelmd);
                        }
                    }
                    if (unavailmd.length() > 0) {
                        for (int i = 0; i < unavailmd.length(); i++) {
                            Commonmodel moelmd = new Commonmodel();
                            JSONObject js = unavailmd.getJSONObject(i);
                            String skudes = js.optString("sku_desc");
                            String brnds = js.optString("brand_name");
                            String skucode = js.optString("sku_code");
                            String mfddate = js.optString("mfg_date");
                            String id = js.optString("id");
                            String imgurl = js.optString("image_url");

                            String dtdate = "";

                            if (!mfddate.equalsIgnoreCase("null") && !mfddate.equalsIgnoreCase("none")) {
                                dtdate = Common.changedateFormat("yyyy-MM-dd", "MMM,yyyy", mfddate);
                            }
                            moelmd.setName(skudes + "[SKU:" + skucode + "MFG:" + dtdate + "]");
                            moelmd.setImage(imgurl);
                            moelmd.setId(id);
                            moelmd.setRedndblue("red");
                            modellist.add(moelmd);
                        }
                    }
                    // Set only after both arrays have parsed, so the click handler's model branch
                    // indexes a complete modellist.
                    checkformodel = true;
                    gridView.setAdapter(null);
                    BrandAdapter brandad = new BrandAdapter(getApplicationContext(), modellist, "model", ViewPlate.this);
                    gridView.setAdapter(brandad);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The sub brand id goes in as the id query parameter on Common.mainurl2.
        Request request2 = new Request.Builder().url(Common.mainurl2 + "list-models/model/?id=" + id).build();
        request.httpPost(ViewPlate.this, request2, "false");
    }


    // Steps back from plates to models to sub brands to brands before leaving
    @Override
    public void onBackPressed() {
        // Uses the same flag order as the toolbar listener, so the hardware back key and the up
        // arrow always land on the same level.
        if (brandclick.equalsIgnoreCase("brand")) {
            if (checkforsubbrand) {
                if (checkformodel) {
                    if (checkforplate) {
                        // Lowering only checkforplate keeps modellist intact, so the models grid
                        // reappears at once, and a plates reply still in flight is then dropped by
                        // getplates.
                        checkforplate = false;
                        getSupportActionBar().setTitle("Models");
                        gridView.setAdapter(null);
                        BrandAdapter brandad = new BrandAdapter(getApplicationContext(), modellist, "model", ViewPlate.this);
                        gridView.setAdapter(brandad);
                    } else {
                        checkformodel = false;
                        getSupportActionBar().setTitle("Sub Brands");
                        gridView.setAdapter(null);
                        BrandAdapter brandad = new BrandAdapter(getApplicationContext(), subbrandlist, "brands", ViewPlate.this);
                        gridView.setAdapter(brandad);
                    }
                } else {
                    checkforsubbrand = false;
                    getSupportActionBar().setTitle("Brands");
                    gridView.setAdapter(null);
                    BrandAdapter brandad = new BrandAdapter(getApplicationContext(), MainActivity.brandlist, "brands", ViewPlate.this);
                    gridView.setAdapter(brandad);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
