/*
 * Drives a report screen that looks up spare parts either for one VIN or for a chosen plant, SKU
 * and date range, then shows them as expandable rows under a shared search header. onCreate wires
 * the header views and listeners. The mode spinner, the plant and SKU spinners and the date
 * pickers fill the request fields. getvindetail and getplantdetail prefill those fields from the
 * server, and getspareparts stores the server rows through DBHelper. getvaluefromdb then reads
 * rows back from DBHelper in pages selected by the shared offset, filtered by the three search
 * boxes, and appends them below the header.
 */
package co.velvetia.epc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.common.DialogDatePicker;
import co.velvetia.epc.database.DBHelper;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Plantmodel;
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

/**
 * Acts as the listener for all three spinners and for every header button, so onItemSelected and
 * onClick both branch on the id of the view that fired.
 */
public class ReportSearch extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private EditText vineditview, searchview, partnoview, partdesview;
    private TextView fromtextView, totextView, dateontextView, planttextView, skutextView, loadmorebtn, nodataview;
    private Spinner skucodespin, plantspin, withvinspin;
    private TextView frombtn, tobtn;
    private LayoutInflater inflator;
    private TextView getvindetailBtn, getspareBtn;
    private LinearLayout vinlayout;
    private RelativeLayout plantlayout, skulayout, searchlayout;
    private LinearLayout fromlayout, tolayout, reportlistview;
    /**
     * skuspinlist and plantlist hold the display strings bound to the SKU and plant spinners;
     * withlst holds the two mode labels.
     */
    private List skuspinlist, withlst, plantlist;
    /**
     * skulist holds every SKU from the plant response; skulist1 is the subset shown in the SKU
     * spinner, kept index for index with skuspinlist. sparelist is the page just read from the
     * database and sparelist1 accumulates every row shown so far.
     */
    private List<Plantmodel> skulist, skulist1, sparelist1, sparelist;
    /**
     * plantvalue starts as "all", the same value the date branch substitutes for an empty plant;
     * skuvalue, fromvalue and tovalue stay empty until a lookup or a date conversion fills them.
     */
    private String skuvalue = "", fromvalue = "", tovalue = "", plantvalue = "all";
    private View header;
    private Animation bottom;
    private ProgressBar progressBar, loadmoreprogress;
    private DBHelper dbHelper;
    private Animation blink;
    private ImageView searchimage;
    /**
     * Row offset of the next database page; it grows by 5 per page while rows remain and goes back
     * to 0 on every reset or after the last page.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow simply finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dbHelper = new DBHelper(this);
        // The table is emptied on entry, so spare-parts lookups on this screen start from the
        // network rather than from rows left by an earlier visit.
        dbHelper.deletealldata();
        blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        reportlistview = (LinearLayout) findViewById(R.id.reportlistview);

        inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as the first child of reportlistview;
        // every reset below removes all children and re-adds it, so result rows always follow the
        // header.
        header = inflator.inflate(R.layout.report_search_header, null);
        vineditview = (EditText) header.findViewById(R.id.reportvineditview);
        partnoview = (EditText) header.findViewById(R.id.reportparteditview);
        partdesview = (EditText) header.findViewById(R.id.reportdescview);
        searchview = (EditText) header.findViewById(R.id.reportsearch);
        withvinspin = (Spinner) header.findViewById(R.id.withvinspinner);
        plantspin = (Spinner) header.findViewById(R.id.plantspin);
        skucodespin = (Spinner) header.findViewById(R.id.skuspin);
        planttextView = (TextView) header.findViewById(R.id.reportplanteditview);
        skutextView = (TextView) header.findViewById(R.id.reportskucodeeditview);
        fromtextView = (TextView) header.findViewById(R.id.fromview);
        totextView = (TextView) header.findViewById(R.id.toview);
        frombtn = (TextView) header.findViewById(R.id.fromviewbtn);
        tobtn = (TextView) header.findViewById(R.id.toviewbtn);
        dateontextView = (TextView) header.findViewById(R.id.reportmanudateon);
        getvindetailBtn = (TextView) header.findViewById(R.id.getvindetailbtn);
        getspareBtn = (TextView) header.findViewById(R.id.sparepartsbtn);
        vinlayout = (LinearLayout) header.findViewById(R.id.getvinlayout);
        plantlayout = (RelativeLayout) header.findViewById(R.id.plantlayout);
        skulayout = (RelativeLayout) header.findViewById(R.id.skulayout);
        fromlayout = (LinearLayout) header.findViewById(R.id.fromlayout);
        tolayout = (LinearLayout) header.findViewById(R.id.tolayout);
        progressBar = (ProgressBar) header.findViewById(R.id.reportprogress);
        // The load-more button and its progress bar come from the activity layout, not from the
        // header, so they survive removeAllViews on reportlistview.
        loadmorebtn = (TextView) findViewById(R.id.loadmorbtn);
        loadmoreprogress = (ProgressBar) findViewById(R.id.loadmorbtnprogress);
        searchimage = (ImageView) header.findViewById(R.id.reportsearchfromdb);
        searchlayout = (RelativeLayout) header.findViewById(R.id.searchlayout);
        nodataview = (TextView) header.findViewById(R.id.nodataavailview);
        reportlistview.addView(header);
        sparelist = new ArrayList<Plantmodel>();
        sparelist1 = new ArrayList<Plantmodel>();
        skuspinlist = new ArrayList();
        plantlist = new ArrayList();
        skulist = new ArrayList<Plantmodel>();
        skulist1 = new ArrayList<Plantmodel>();
        withlst = new ArrayList();
        withlst.clear();
        withlst.add("With VIN");
        withlst.add("Other");
        // Position 0 is the VIN mode and position 1 the plant, SKU and date mode; onItemSelected
        // and the spare-parts branch rely on these two positions.
        ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.chk1, withlst);
        withvinspin.setAdapter(adapter);
        // The starting mode comes from the intent extra "pos", defaulting to 0. The listener is
        // attached after this call, and the spinner still reports its selection once laid out,
        // which runs the mode setup in onItemSelected.
        withvinspin.setSelection(getIntent().getIntExtra("pos", 0));
        withvinspin.setOnItemSelectedListener(this);

        plantspin.setOnItemSelectedListener(this);
        skucodespin.setOnItemSelectedListener(this);
        getvindetailBtn.setOnClickListener(this);
        getspareBtn.setOnClickListener(this);
        frombtn.setOnClickListener(this);
        tobtn.setOnClickListener(this);
        loadmorebtn.setOnClickListener(this);
        searchimage.setOnClickListener(this);
        // Typing only reveals the search icon; the filtered query runs when that icon is tapped.
        // Clearing the box resets paging and reloads the unfiltered first page.
        searchview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    searchimage.setVisibility(View.VISIBLE);
                } else {
                    searchimage.setVisibility(View.GONE);
                    sparelist1.clear();
                    sparelist.clear();
                    reportlistview.removeAllViews();
                    reportlistview.addView(header);
                    loadmorebtn.setVisibility(View.GONE);
                    offset = 0;
                    // Called with the now empty search text, so only the part number and
                    // description boxes still filter this reload.
                    getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch that changes the selection calls dbHelper.deletealldata, so the next
        // spare-parts tap finds numberOfRows at 0 and fetches fresh data.
        switch (v.getId()) {
            case R.id.fromviewbtn:
                dbHelper.deletealldata();
                // fromtextView is handed to the picker and is read back by the spare-parts branch
                // with the pattern dd-MM-yyyy.
                DialogDatePicker fromnc = new DialogDatePicker(fromtextView, null, "fromnc");
                fromnc.show(getSupportFragmentManager(), "Date picker");
                break;
            case R.id.getvindetailbtn:
                String vinval = vineditview.getText().toString();
                // An empty VIN is flagged on the field and no request is sent.
                if (!vinval.isEmpty()) {
                    vineditview.setError(null);
                    dbHelper.deletealldata();
                    getvindetail(vinval);
                } else {
                    vineditview.setError("No Vin no found!");
                }
                break;
            case R.id.toviewbtn:
                dbHelper.deletealldata();
                DialogDatePicker tonc = new DialogDatePicker(totextView, null, "fromnc");
                tonc.show(getSupportFragmentManager(), "Date picker");
                break;
            case R.id.sparepartsbtn:
                // Both date views are converted from dd-MM-yyyy to yyyy-MM-dd before
                // formatMonthYear turns them into the month-year text the request carries.
                String fromval = Common.changedateFormat("dd-MM-yyyy", "yyyy-MM-dd", fromtextView.getText().toString());
                String toval = Common.changedateFormat("dd-MM-yyyy", "yyyy-MM-dd", totextView.getText().toString());

                String vineditval = vineditview.getText().toString();
                plantvalue = planttextView.getText().toString();
                // In Other mode the plant is the one picked in the plant spinner; "All Plant" gives "".
                if (withvinspin.getSelectedItemPosition() == 1) {
                    plantvalue = plantspin.getSelectedItemPosition() > 0 ? plantspin.getSelectedItem().toString() : "";
                }

                // Any failure in the conversion is swallowed and fromvalue keeps its previous
                // value, which is "" after switching to VIN mode.
                try {
                    fromvalue = Common.formatMonthYear(fromval);
                } catch (Throwable throwable) {
                }
                try {
                    tovalue = Common.formatMonthYear(toval);
                } catch (Throwable throwable) {
                }
                // The month_year request field joins both ends with " - "; two empty values give
                // just " - ", which the VIN branch still sends.
                String dateval = fromvalue + " - " + tovalue;
                // A non-empty VIN skips the date check; the plant value is used as filled in, even
                // when empty.
                if (!vineditval.isEmpty()) {
                    sparelist.clear();
                    sparelist1.clear();
                    reportlistview.removeAllViews();
                    reportlistview.addView(header);
                    loadmorebtn.setVisibility(View.GONE);
                    offset = 0;
                    Common.hide_keyboard(partnoview, getApplicationContext());
                    Common.hide_keyboard(partdesview, getApplicationContext());
                    // When rows are already cached for this selection, they are paged locally;
                    // only an empty table triggers the network call. The cache is emptied on every
                    // mode change, VIN lookup, SKU pick and date pick, so it always belongs to the
                    // current selection.
                    if (dbHelper.numberOfRows() > 0) {
                        getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());

                    } else {
                        getspareparts(vineditval, plantvalue, skuvalue, dateval);
                    }
                } else {
                    // Without a VIN both converted dates must be non-empty, otherwise only a
                    // snackbar asks for dates.
                    if (!fromvalue.isEmpty() && !tovalue.isEmpty()) {
                        // An empty plant, from a blank plant view or from "All Plant" picked in
                        // Other mode, is sent as "all".
                        if (plantvalue.equalsIgnoreCase("")) {
                            plantvalue = "all";
                        }

                        sparelist.clear();
                        sparelist1.clear();
                        reportlistview.removeAllViews();
                        reportlistview.addView(header);
                        loadmorebtn.setVisibility(View.GONE);
                        offset = 0;
                        Common.hide_keyboard(partnoview, getApplicationContext());
                        Common.hide_keyboard(partdesview, getApplicationContext());
                        if (dbHelper.numberOfRows() > 0) {
                            getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());

                        } else {
                            getspareparts(vineditval, plantvalue, skuvalue, dateval);
                        }

                    } else {
                        Common.showsnackbar(getApplicationContext(), getspareBtn, "Please fill date !");
                    }
                }
                break;
            case R.id.loadmorbtn:
                // The spinner replaces the button until getvaluefromdb decides whether another
                // page remains.
                loadmoreprogress.setVisibility(View.VISIBLE);
                loadmorebtn.setVisibility(View.GONE);
                // Reads the next page at the offset left by the previous call and appends it,
                // leaving earlier rows in place.
                getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());
                break;
            case R.id.reportsearchfromdb:

                // A new search empties both lists and the rows and resets offset, so sparelist1
                // and the load-more count measure only this query.
                sparelist1.clear();
                sparelist.clear();
                reportlistview.removeAllViews();
                reportlistview.addView(header);
                loadmorebtn.setVisibility(View.GONE);
                offset = 0;
                Common.hide_keyboard(searchview, getApplicationContext());
                getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
        switch (adapterView.getId()) {
            case R.id.skuspin:
                // skulist1 is rebuilt alongside the SKU spinner's adapter, so the spinner position
                // indexes the matching model directly.
                skuvalue = skulist1.get(position).getSkucode();
                dbHelper.deletealldata();
                Log.e("skuvalue1 is = ", skuvalue);
                break;
            case R.id.plantspin:
                // The SKU list is narrowed to rows whose plant name matches the chosen plant,
                // ignoring case; the "All Plant" entry keeps every SKU. Labels take the form
                // description(code).
                String plant = plantspin.getSelectedItem().toString();
                skuspinlist.clear();
                skulist1.clear();
                if (!plant.equalsIgnoreCase("all plant")) {
                    for (int i = 0; i < skulist.size(); i++) {
                        if (plant.equalsIgnoreCase(skulist.get(i).getPlantname())) {
                            String skval = skulist.get(i).getSkudesc() + "(" + skulist.get(i).getSkucode() + ")";
                            skuspinlist.add(skval);
                            skulist1.add(skulist.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < skulist.size(); i++) {
                        String skval = skulist.get(i).getSkudesc() + "(" + skulist.get(i).getSkucode() + ")";
                        skuspinlist.add(skval);
                        skulist1.add(skulist.get(i));
                    }
                }
                // A new adapter replaces the SKU spinner's items for every plant pick.
                ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.chk1, skuspinlist);
                skucodespin.setAdapter(adapter);

                Log.e("value is =", skutextView.getText().toString());
                Log.e("skuvalue is = ", skuvalue);
                // skutextView is filled only by a VIN lookup, so the preselection of the current
                // skuvalue only runs after one.
                if (!skutextView.getText().toString().isEmpty()) {
                    skucodespin.setSelection(Common.getIndex(skucodespin, skuvalue));
                }
                break;
            case R.id.withvinspinner:
                // VIN mode shows the plain text views for plant and SKU, hides the spinners and
                // date buttons, and clears the prefilled values and both dates. Clearing fromvalue
                // and tovalue matters because the spare-parts branch keeps them when conversion
                // fails.
                if (position == 0) {
                    plantlayout.setBackground(getResources().getDrawable(R.drawable.unfocuse));
                    skulayout.setBackground(getResources().getDrawable(R.drawable.unfocuse));
                    fromlayout.setBackground(getResources().getDrawable(R.drawable.unfocuse));
                    tolayout.setBackground(getResources().getDrawable(R.drawable.unfocuse));
                    vinlayout.setBackground(null);
                    planttextView.setVisibility(View.VISIBLE);
                    plantspin.setVisibility(View.INVISIBLE);
                    skutextView.setVisibility(View.VISIBLE);
                    skucodespin.setVisibility(View.INVISIBLE);
                    tobtn.setVisibility(View.INVISIBLE);
                    frombtn.setVisibility(View.INVISIBLE);
                    vineditview.setFocusableInTouchMode(true);
                    vineditview.requestFocus();
                    getvindetailBtn.setVisibility(View.VISIBLE);
                    reportlistview.removeAllViews();
                    reportlistview.addView(header);
                    loadmorebtn.setVisibility(View.GONE);
                    searchlayout.setVisibility(View.GONE);
                    dbHelper.deletealldata();
                    planttextView.setText("");
                    skutextView.setText("");
                    fromtextView.setText("");
                    totextView.setText("");

                    fromvalue = "";
                    tovalue = "";

                } else {
                    // Other mode blanks and locks the VIN box, so the spare-parts branch always
                    // takes the date path here, then shows the spinners and loads the plant and
                    // SKU choices from the server.
                    vinlayout.setBackground(getResources().getDrawable(R.drawable.unfocuse));
                    plantlayout.setBackground(getResources().getDrawable(R.drawable.gradient_search_bar_shop_background1));
                    skulayout.setBackground(getResources().getDrawable(R.drawable.gradient_search_bar_shop_background1));
                    fromlayout.setBackground(getResources().getDrawable(R.drawable.gradient_search_bar_shop_background1));
                    tolayout.setBackground(getResources().getDrawable(R.drawable.gradient_search_bar_shop_background1));
                    planttextView.setVisibility(View.INVISIBLE);
                    plantspin.setVisibility(View.VISIBLE);
                    skutextView.setVisibility(View.INVISIBLE);
                    skucodespin.setVisibility(View.VISIBLE);
                    tobtn.setVisibility(View.VISIBLE);
                    frombtn.setVisibility(View.VISIBLE);
                    vineditview.setText("");
                    vineditview.setFocusable(false);
                    getvindetailBtn.setVisibility(View.GONE);
                    reportlistview.removeAllViews();
                    reportlistview.addView(header);
                    loadmorebtn.setVisibility(View.GONE);
                    searchlayout.setVisibility(View.GONE);
                    dbHelper.deletealldata();
                    getplantdetail();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts {"vin_no": vin} and, when data.status is true, fills the SKU view, plant view and
     * manufacturing date from the reply, then reveals the spare-parts button. A false status or a
     * JSON error changes nothing on screen.
     */
    private void getvindetail(String vin) {
        final OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String res) {
                Log.e("RESULT reportsearch", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    if (dataobj.optBoolean("status")) {
                        JSONArray skuarry = dataobj.getJSONArray("sku_code");
                        // skuvalue and the SKU view are overwritten for each element, so with
                        // several SKU codes the last one is kept.
                        for (int i = 0; i < skuarry.length(); i++) {
                            JSONObject obj = skuarry.getJSONObject(i);
                            skuvalue = obj.optString("id");
                            String date = obj.optString("text");
                            skutextView.setText(date);
                        }
                        String plant = dataobj.optString("plant");
                        String vinnomsg = dataobj.optString("vehicle_off_line_date");
                        String manudate = dataobj.optString("first_manufacturing_date");

                        planttextView.setText(plant);
                        // The manufacturing date is passed straight to formatMonthYear, while the
                        // spare-parts branch converts its dates to yyyy-MM-dd first.
                        dateontextView.setText(Common.formatMonthYear(manudate));
                        getspareBtn.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The Authorization header is "Basic " plus the Base64 of Common.apiauth's UTF-8 bytes,
        // with NO_WRAP keeping the value on one line; the same header is built in every request
        // method here.
        byte[] data = null;
        try {
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("vin_no", vin);
        } catch (Exception e) {

        }
        Log.e("json is =", object.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, object.toString());
        okHttpRequest.httpPost(ReportSearch.this, new Request.Builder().url(Common.mainurl1 + "Sa_vin_search_dealer/get_manufacturing_details").header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)).post(body).build(), "false");
    }

    /**
     * Requests the plant list with SKU details and rebuilds the plant spinner, putting "All Plant"
     * first, so plant positions are shifted by one. The spare-parts branch reads position 0 as "no
     * plant".
     */
    private void getplantdetail() {
        final OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String res) {
                Log.e("RESULT plantdetail", res);
                try {
                    JSONObject obj = new JSONObject(res);
                    skuspinlist.clear();
                    skulist.clear();
                    plantlist.clear();
                    // The lists are cleared before refilling so repeated switches to Other mode do
                    // not duplicate entries.
                    plantlist.add("All Plant");
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // The spare-parts button is shown as soon as the reply parses, before the
                    // plants are read.
                    getspareBtn.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Plantmodel model;
                        JSONObject object = jsonArray.getJSONObject(i);
                        String plant = object.optString("plant");
                        // Each plant carries a sku_dtl array; every SKU becomes a model tagged
                        // with its plant name, which the plant spinner handler later filters on.
                        JSONArray skuarry = object.getJSONArray("sku_dtl");
                        for (int j = 0; j < skuarry.length(); j++) {
                            model = new Plantmodel();
                            JSONObject skuobj = skuarry.getJSONObject(j);
                            String skucode = skuobj.optString("sku_code");
                            String skudesc = skuobj.optString("sku_description");
                            String skval = skudesc + "(" + skucode + ")";
                            model.setPlantname(plant);
                            model.setSkucode(skucode);
                            model.setSkudesc(skudesc);

                            skulist.add(model);
                            skuspinlist.add(skval);
                        }
                        plantlist.add(plant);
                    }
                    ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.chk1, plantlist);
                    plantspin.setAdapter(adapter);
                    // After a VIN lookup the plant view holds a plant name, and that plant is
                    // preselected in the spinner.
                    if (!planttextView.getText().toString().isEmpty()) {
                        plantspin.setSelection(Common.getIndex(plantspin, planttextView.getText().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        byte[] data = null;
        try {
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // This request sets no body; the reply is handled by the listener above.
        okHttpRequest.httpPost(ReportSearch.this, new Request.Builder().url(Common.mainurl1 + "Sa_vin_search_dealer/plant_sku_details").header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)).build(), "false");
    }

    /**
     * Posts the VIN, plant, SKU code and month-year range, replaces the stored rows with the
     * returned ones and renders the first page. A false status shows the server message in place
     * of results.
     */
    private void getspareparts(String vin, String plant, String skucode, String monyr) {
        final OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String res) {
                Log.e("RESULT spareparts", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String msg = jsonObject.optString("message");
                    // Here status sits at the top of the reply, unlike the VIN lookup, which reads
                    // it inside data.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Stored rows are cleared only after a true status, so a failed reply
                        // leaves the table as it was.
                        dbHelper.deletealldata();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Plantmodel model = new Plantmodel();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String partnum = jsonObject1.optString("part_number");
                            String partdes = jsonObject1.optString("part_description");
                            String quant = jsonObject1.optString("quantity");
                            // These locals shadow the activity's fromvalue and tovalue; they hold
                            // each row's validity dates and leave the request's date range
                            // untouched.
                            String fromvalue = jsonObject1.optString("validity_from");
                            String tovalue = jsonObject1.optString("validity_to");
                            String plate = jsonObject1.optString("plate");
                            String status = jsonObject1.optString("status");
                            model.setPartno(partnum);
                            model.setPartdes(partdes);
                            model.setPartquan(quant);
                            model.setValidityfrom(fromvalue);
                            model.setValidityto(tovalue);
                            model.setStatus(status);
                            // The row's plate value is kept in the plantname slot of the model,
                            // and the list rows display it from there.
                            model.setPlantname(plate);
                            dbHelper.insertSpare(model);
                        }
                        searchview.setVisibility(View.VISIBLE);
                        searchlayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        nodataview.setVisibility(View.GONE);
                        // The first page is read from the freshly filled table using whatever the
                        // three search boxes hold.
                        getvaluefromdb(searchview.getText().toString(), partnoview.getText().toString(), partdesview.getText().toString());
                        Log.e("number or rows =", dbHelper.numberOfRows() + "");
                    } else {
                        // On failure the search controls are hidden so the message replaces the
                        // results.
                        searchview.setVisibility(View.GONE);
                        nodataview.setVisibility(View.VISIBLE);
                        searchlayout.setVisibility(View.GONE);
                        nodataview.setText(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        byte[] data = null;
        try {
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any JSON error while building the body is swallowed and the request goes out with
        // whatever fields were set.
        JSONObject object = new JSONObject();
        try {
            object.put("vin_no", vin);
            object.put("plant", plant);
            object.put("sku_code", skucode);
            object.put("month_year", monyr);
        } catch (Exception e) {

        }
        Log.e("spare json = ", object.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, object.toString());
        okHttpRequest.httpPost(ReportSearch.this, new Request.Builder().url(Common.mainurl1 + "Sa_vin_search_dealer/Vindetails").header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)).post(body).build(), "false");
    }

    /**
     * Reads one page of stored rows matching the search, part number and description at the
     * current offset, appends it to sparelist1, adds one row view per item and updates the
     * load-more state. Callers that start a new query clear the lists, the row views and offset
     * first.
     */
    public void getvaluefromdb(String searchq, String partno, String partdes) {
        sparelist = dbHelper.getAllsearchspareparts(searchq, partno, partdes,offset);
        sparelist1.addAll(sparelist);
        Log.e("search value is = ", searchview.getText().toString());
        if (sparelist.size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            for (int i = 0; i < sparelist.size(); i++) {
                // Each row is inflated without a parent and added below the previous ones; its
                // buttons are wired per row through final locals, so each listener only touches
                // its own row.
                View row = inflator.inflate(R.layout.report_view, null);
                TextView partnoview = (TextView) row.findViewById(R.id.partnovalue);
                TextView descview = (TextView) row.findViewById(R.id.descvalue);
                TextView plateview = (TextView) row.findViewById(R.id.platevalue);
                TextView quanview = (TextView) row.findViewById(R.id.quanvalue);
                TextView statusview = (TextView) row.findViewById(R.id.statusvalue);
                TextView fromview = (TextView) row.findViewById(R.id.fromvalue);
                TextView toview = (TextView) row.findViewById(R.id.tovalue);
                final TextView settingbtn = (TextView) row.findViewById(R.id.reportviewbtn);
                final TextView addbtn = (TextView) row.findViewById(R.id.addbtn);
                final TextView plusbtn = (TextView) row.findViewById(R.id.plusbbtn);
                final TextView minusbtn = (TextView) row.findViewById(R.id.minusbtn);
                final TextView count = (TextView) row.findViewById(R.id.count);
                final RelativeLayout detaillayout = (RelativeLayout) row.findViewById(R.id.hideshowlayout);
                partnoview.setText(sparelist.get(i).getPartno());
                descview.setText(sparelist.get(i).getPartdes());
                plateview.setText(sparelist.get(i).getPlantname());
                quanview.setText(sparelist.get(i).getPartquan());
                statusview.setText(sparelist.get(i).getStatus());
                fromview.setText(sparelist.get(i).getValidityfrom());
                toview.setText(sparelist.get(i).getValidityto());
                Log.e("part no. = ", sparelist.get(i).getPartno());
                settingbtn.setTag(i);
                addbtn.setTag(i);
                plusbtn.setTag(i);
                plusbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The count is parsed from the row's own text; both branches add one, so a
                        // negative count is left unchanged.
                        int countv = Integer.parseInt(count.getText().toString());
                        if (countv == 0) {
                            countv++;
                            count.setText("" + countv);
                        } else if (countv > 0) {
                            countv++;
                            count.setText("" + countv);
                        }
                    }
                });
                minusbtn.setTag(i);
                minusbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // At 0 nothing happens. Above 1 the count drops by one, and at exactly 1 a
                        // dialog asks before going to 0.
                        int countv = Integer.parseInt(count.getText().toString());
                        if (countv > 0) {
                            countv--;
                            // Dropping to zero asks for confirmation before removing the product
                            if (count.getText().toString().equalsIgnoreCase("1")) {
                                AlertDialog.Builder builder;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(ReportSearch.this, android.R.style.Theme_Material_Dialog_Alert);
                                } else {
                                    builder = new AlertDialog.Builder(ReportSearch.this);
                                }
                                builder.setCancelable(false);
                                // countv already holds 0 here, so Yes writes "0" and No writes "1"
                                // back, leaving the count as it was.
                                final int countvalue = countv;
                                builder.setTitle("Delete Product")
                                        .setMessage("Are you sure you want to delete this Product ?")
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                count.setText("" + countvalue);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                count.setText("1");
                                                dialog.dismiss();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            } else {
                                count.setText("" + countv);
                            }
                        }
                    }
                });
                // Add swaps itself for the plus, minus and count controls; it is never shown again
                // for that row.
                addbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        plusbtn.setVisibility(View.VISIBLE);
                        minusbtn.setVisibility(View.VISIBLE);
                        count.setVisibility(View.VISIBLE);
                        addbtn.setVisibility(View.GONE);
                    }
                });
                settingbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button text doubles as the state: "View" expands the detail layout
                        // with the slide-up animation and relabels to "Hide", and any other text
                        // collapses it.
                        bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
                        if (settingbtn.getText().toString().equalsIgnoreCase("View")) {
                            settingbtn.setText("Hide");
                            settingbtn.setBackground(getResources().getDrawable(R.drawable.btndisable));
                            detaillayout.setVisibility(View.VISIBLE);
                            detaillayout.setAnimation(bottom);
                        } else {
                            settingbtn.setText("View");
                            settingbtn.setBackground(getResources().getDrawable(R.drawable.addbtn));
                            detaillayout.setVisibility(View.GONE);
                            detaillayout.setAnimation(bottom);
                        }
                    }
                });
                reportlistview.addView(row);
            }
            Log.e("count of list = ", sparelist.size() + "");
            progressBar.setVisibility(View.GONE);
            // DBHelper.searchdbcount is a static field compared against the rows shown so far. If
            // it is 12 and pages bring 5, 5 and 2 rows, the label reads 5/12 then 10/12 with
            // offset at 5 then 10, and the third page hides the button.
            if (DBHelper.searchdbcount > sparelist1.size()) {
                offset += 5;
                loadmorebtn.setAnimation(blink);
                loadmorebtn.setVisibility(View.VISIBLE);
                loadmoreprogress.setVisibility(View.GONE);
                loadmorebtn.setText("Load More.." + sparelist1.size() + "/" + DBHelper.searchdbcount);
            }else {
                // After the last page offset goes back to 0, so a further load would start from
                // the first page again.
                offset = 0;
                loadmorebtn.setVisibility(View.GONE);
                loadmoreprogress.setVisibility(View.GONE);
            }
            nodataview.setVisibility(View.GONE);
        } else {
            // An empty page shows the no-data text even when earlier pages are on screen; the
            // load-more button was already hidden by the caller.
            nodataview.setVisibility(View.VISIBLE);
            nodataview.setText("No Data Available !");
            loadmoreprogress.setVisibility(View.GONE);

        }
    }
}
