/*
 * Drives the home screen. On create it reads the signed-in user's name, id, role and vertical id
 * from preferences, fills the drawer header and requests the brands of that vertical. Tapping a
 * brand row fetches its sub-brands, and tapping a sub-brand fetches its models; each tap empties
 * the lower lists first, so only the chain of the latest taps is shown. All three levels inflate
 * the same row layout and share one position field for the tapped index. Drawer items and toolbar
 * icons open other screens, and for non-user roles the order entry first posts a query whose
 * counts go to the order list screen.
 */
package co.velvetia.epc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Commonmodel;
import co.velvetia.epc.models.Submodel;
import co.velvetia.epc.util.OkHttpRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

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
 * Acts as the drawer's item listener and as the click listener for the fab, search icon and
 * view-all text; the cart icon gets its own listener in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener{

    private FloatingActionButton fab;
    private TextView usernameview,emailview;
    private NavigationView navigationView;
    private LinearLayout brandlistview,subbrandlistview,modellistview;
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private ImageView searchimageView;
    /**
     * Models of the last sub-brand tapped: available ones first, then unavailable ones for roles
     * allowed to see them. Entry i matches the tag of row i in modellistview, and the model row
     * listener relies on that.
     */
    private List<Submodel> modellist;
    /**
     * Index of the last row tapped in any of the three lists. Each row listener writes it from the
     * row's tag and reads it straight back, so it only has meaning within one tap.
     */
    private int position;
    private RelativeLayout mainlayout,subbrandlayout,modellayout;
    private TextView viewallbrandsbtn,viewsubbrandtextview,viewmodeltxtview;
    /**
     * Static, so code outside this activity can read the brands parsed here. onCreate replaces it
     * with an empty list, and getbrands clears and refills it on a non-empty reply.
     */
    public static List<Commonmodel>brandlist ;
    /**
     * Read from the vertical_id preference in onCreate and sent as the brand_vertical query value.
     */
    private String verticalId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the up affordance; the drawer toggle below supplies the icon and opens the
        // drawer from it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toggle's indicator match the drawer's current open or closed state,
        // and it needs the toggle already registered as the drawer listener.
        toggle.syncState();
        brandlist=new ArrayList<>();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The user and role labels live in the drawer header, so they are looked up from header
        // view 0 and not from the activity layout.
        View hView =  navigationView.getHeaderView(0);
        inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        brandlistview=(LinearLayout)findViewById(R.id.brandhorilistview);
        subbrandlistview=(LinearLayout)findViewById(R.id.subbrandhorilistview);
        modellistview=(LinearLayout)findViewById(R.id.modellistview);
        mainlayout=(RelativeLayout)findViewById(R.id.content_main);
        viewsubbrandtextview=(TextView)findViewById(R.id.viewsubbrandtxt);
        usernameview=(TextView)hView.findViewById(R.id.userName);
        emailview=(TextView)hView.findViewById(R.id.usercode);
        scrollView=(ScrollView)findViewById(R.id.scrollone);
        searchimageView=(ImageView)findViewById(R.id.searchicon);
        viewallbrandsbtn=(TextView)findViewById(R.id.viewallmodels);
        subbrandlayout=(RelativeLayout)findViewById(R.id.subbrandtxtlayout);
        modellayout=(RelativeLayout)findViewById(R.id.modettxtlayout);
        viewmodeltxtview=(TextView)findViewById(R.id.viewmodeltxt);
        fab = (FloatingActionButton) findViewById(R.id.mainfab);
        Menu nav_Menu = navigationView.getMenu();
        // Role decides the drawer wording and the fab. A user sees My RFQ; any other role sees
        // View Order plus the fab that opens Add_shop. The comparison ignores case, so User and
        // USER both count as user.
        if(Common.getPreferences(getApplicationContext(),"role").equalsIgnoreCase("user")){
            nav_Menu.findItem(R.id.rfqicon).setTitle("My RFQ");
        }else{
            nav_Menu.findItem(R.id.rfqicon).setTitle("View Order");
            fab.setVisibility(View.VISIBLE);
        }
        String name= Common.getPreferences(getApplicationContext(),"name");
        String userid=Common.getPreferences(getApplicationContext(),"user_id");
        String viewrole=Common.getPreferences(getApplicationContext(),"role");
        emailview.setText("Role : "+viewrole);
        // An empty stored name falls back to the id alone, e.g. id 42 shows User Id : 42;
        // otherwise name abc with id 42 shows abc(42).
        if(name.isEmpty()||name.equalsIgnoreCase("")){
            usernameview.setText("User Id : "+userid);
        }else{
            usernameview.setText(name+"("+userid+")");
        }
        modellist=new ArrayList<>();
        // Brands load once per onCreate, before the click listeners are attached.
        verticalId=Common.getPreferences(getApplicationContext(),"vertical_id");
        getbrands(verticalId);
        searchimageView.setOnClickListener(this);
        viewallbrandsbtn.setOnClickListener(this);
        fab.setOnClickListener(this);

        // The cart icon has its own anonymous listener, so its id does not appear in the onClick
        // switch below.
        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Viewcart.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }


    /**
     * Each branch is a separate if on the item id, so an id with no branch only closes the drawer.
     * Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Logout stores login as false before it opens Login, and finish removes this screen from
        // the back stack.
        if (id == R.id.logout) {
            Common.SetPreferences(getApplicationContext(),"login","false");
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        if(id==R.id.modelicon){
            startActivity(new Intent(getApplicationContext(),ViewPlate.class).putExtra("checkforclick","brand"));
        }
        if(id==R.id.abouticon){
            startActivity(new Intent(getApplicationContext(),About_us.class));
        }

        if(id==R.id.faqicon){
            startActivity(new Intent(getApplicationContext(),Contact_us.class));
        }
        if(id==R.id.vehicleicon){
            startActivity(new Intent(getApplicationContext(),VehicleList.class));
        }
        if(id==R.id.reporticon){
            startActivity(new Intent(getApplicationContext(),ReportSearch.class));
        }
        // A user role opens the RFQ list directly. Other roles reach the order list only after
        // getdata's request succeeds; a dealer sends the dealer_id preference as the id and any
        // other role sends d_id.
        if(id==R.id.rfqicon){
            if(Common.getPreferences(getApplicationContext(),"role").equalsIgnoreCase("user")){
                startActivity(new Intent(getApplicationContext(),MyRFQ.class));
            }else{
                String userid=Common.getPreferences(MainActivity.this,"user_id");
                String viewrole=Common.getPreferences(MainActivity.this,"role");
                String dealerid="";
                if(viewrole.equalsIgnoreCase("dealer")){
                    dealerid=Common.getPreferences(getApplicationContext(),"dealer_id");
                }else{
                    dealerid=Common.getPreferences(getApplicationContext(),"d_id");
                }
                // Search text, month and status are always sent as empty strings from here.
                getdata( userid,viewrole,"","","", dealerid,Common.getPreferences(getApplicationContext(),"vertical_id"));
            }
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

        // The drawer is closed for every item, including logout after finish has been called.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Handles the fab, search icon and view-all text registered in onCreate; any other id matches
     * no case and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.mainfab:
                startActivity(new Intent(getApplicationContext(),Add_shop.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.searchicon:
                Common.showcommonsearch(MainActivity.this);
                break;
            // Opens ViewPlate with checkforclick set to brand, the same extra the drawer's model
            // item sends.
            case R.id.viewallmodels:
                startActivity(new Intent(getApplicationContext(),ViewPlate.class).putExtra("checkforclick","brand"));
                break;

        }
    }

    /**
     * Fetches the brands of one vertical and appends one tappable row per brand to brandlistview,
     * recording each in brandlist; a tap highlights that row and loads its sub-brands. An empty
     * objects array shows a toast and hides the main content, while a reply without objects or
     * with bad JSON is only logged.
     */
    private void getbrands(String vertical_id) {
        OkHttpRequest okHttpRequest =new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT brands",result);
                try {
                    JSONObject json=new JSONObject(result);
                    JSONArray jsonArray=json.getJSONArray("objects");
                    // A non-empty reply reveals the headings and view-all text and clears
                    // brandlist, so the list holds only this reply's brands, in reply order.
                    if(jsonArray.length()>0){
                        mainlayout.setVisibility(View.VISIBLE);
                        viewsubbrandtextview.setVisibility(View.VISIBLE);
                        subbrandlayout.setVisibility(View.VISIBLE);
                        viewallbrandsbtn.setVisibility(View.VISIBLE);
                        brandlist.clear();
                        // Every row listener captures this array, so each tap can reach all rows
                        // of this reply to move the highlight.
                        RelativeLayout[] brandlayout= new  RelativeLayout[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++){
                            final Commonmodel commonmodel=new Commonmodel();
                            // The row is inflated with a null parent, so its margins come from
                            // explicit LinearLayout params set before it is added.
                            View view=inflater.inflate(R.layout.model_view,null);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10,10,10,10);
                            view.setLayoutParams(params);
                            ImageView modelimageview=(ImageView) view.findViewById(R.id.modelimageview);
                            final TextView modeltxtview=(TextView)view.findViewById(R.id.modeltxtview);
                            brandlayout[i]=(RelativeLayout)view.findViewById(R.id.brandlayout);
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            // optString returns an empty string for a missing key, so a brand with
                            // no name or image still gets a row.
                            final String brand_name=jsonObject.optString("brand_name");
                            String brand_image=jsonObject.optString("brand_image");
                            final String brandId=jsonObject.optString("id");
                            commonmodel.setId(brandId);
                            commonmodel.setImage(brand_image);
                            commonmodel.setName(brand_name);
                            // brandlist entry i holds the id, image and name shown in row i.
                            brandlist.add(commonmodel);
                            modeltxtview.setText(brand_name);
                            // Glide first loads a half-size thumbnail, shows the placeholder
                            // drawable until an image arrives, and caches both the source and the
                            // result on disk.
                            Glide
                                    .with(getApplicationContext())
                                    .load(brand_image)
                                    .thumbnail(0.5f)
                                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(modelimageview);
                            // The tag holds the row index, which the listener reads back into
                            // position.
                            brandlayout[i].setTag(i);
                            brandlayout[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Example: with four brands, tapping the third sets position
                                    // to 2, gives row 2 the btnselect background and clears the
                                    // backgrounds of rows 0, 1 and 3.
                                    position=(int)v.getTag();
                                    for(int k=0;k<brandlayout.length;k++){
                                        if(position==k){
                                            brandlayout[k].setBackground(getResources().getDrawable(R.drawable.btnselect));
                                        }else{
                                            try {
                                                brandlayout[k].setBackground(null);
                                            }catch (Throwable e){

                                            }
                                        }
                                    }
                                    Log.e("brand id is = ",brandId);
                                    // Both lower lists are emptied before the request, so a failed
                                    // or empty sub-brand reply leaves them blank and never shows
                                    // the previous brand's data.
                                    subbrandlistview.removeAllViews();
                                    modellistview.removeAllViews();
                                    getsubbrands(brandId);
                                }
                            });
                            brandlistview.addView(view);
                        }
                    }else{
                        Common.Customtoast(MainActivity.this,"Something went wrong!");
                        mainlayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Built without a body; the vertical id goes in the query string.
        Request request =new Request.Builder()
                .url(Common.mainurl2+"product-brands/?brand_vertical="+vertical_id)
                .build();
        okHttpRequest.httpPost(MainActivity.this,request,"false");
    }

    /**
     * Loads the sub-brands of one brand into their own row list; tapping a row loads its models.
     * A non-empty reply replaces the rows; the caller empties the list first, so an empty or
     * failed reply leaves none.
     */
    private void getsubbrands(String brandid) {
        OkHttpRequest okHttpRequest =new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT brands",result);
                try {
                    JSONObject json=new JSONObject(result);
                    JSONArray jsonArray=json.getJSONArray("objects");
                    if(jsonArray.length()>0){
                        // Removes rows from any earlier reply before this reply's rows are added.
                        subbrandlistview.removeAllViews();
                        // Swaps which hint is visible: the sub-brand text is hidden, and the model
                        // text and its layout are shown.
                        viewsubbrandtextview.setVisibility(View.GONE);
                        viewmodeltxtview.setVisibility(View.VISIBLE);
                        modellayout.setVisibility(View.VISIBLE);
                        // This local array shadows the subbrandlayout field; the listeners below
                        // use this array of rows, not the heading layout.
                        RelativeLayout[] subbrandlayout= new  RelativeLayout[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++){
                            View view=inflater.inflate(R.layout.model_view,null);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(10,10,10,10);
                            view.setLayoutParams(params);
                            ImageView modelimageview=(ImageView) view.findViewById(R.id.modelimageview);
                            TextView modeltxtview=(TextView)view.findViewById(R.id.modeltxtview);
                            subbrandlayout[i]=(RelativeLayout)view.findViewById(R.id.brandlayout);
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                             final String sub_brand_name=jsonObject.optString("sub_brand_name");
                             String sub_brand_image=jsonObject.optString("sub_brand_image");
                             final String subbrandid=jsonObject.optString("id");
                            modeltxtview.setText(sub_brand_name);
                            Glide
                                    .with(getApplicationContext())
                                    .load(sub_brand_image)
                                    .thumbnail(0.5f)
                                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(modelimageview);
                            subbrandlayout[i].setTag(i);
                            subbrandlayout[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same highlight rule as the brand rows. Because position is
                                    // shared, this overwrites the index left by the last brand
                                    // tap.
                                    position=(int)v.getTag();
                                    for(int k=0;k<subbrandlayout.length;k++){
                                        if(position==k){
                                            subbrandlayout[k].setBackground(getResources().getDrawable(R.drawable.btnselect));
                                        }else{
                                            try{
                                                subbrandlayout[k].setBackground(null);
                                            }catch (Throwable e){

                                            }

                                        }
                                    }
                                    // The previous sub-brand's models are removed before the new
                                    // request, so a failed reply leaves the model list empty.
                                    modellistview.removeAllViews();
                                    Log.e("subrand id = ",subbrandid);
                                    getmodels(subbrandid);
                                }
                            });
                            subbrandlistview.addView(view);
                        }
                        // Posted so the jump to the bottom runs after this callback has added
                        // every row.
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }else{
                        // An empty objects array only shows a toast; the sub-brand and model lists
                        // stay empty as the brand tap left them.
                        Common.Customtoast(MainActivity.this,"Something went wrong!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Sub-brands are requested by brand id in the query string.
        Request request =new Request.Builder()
                .url(Common.mainurl2+"sub-brand-models/?brand="+brandid)
                .build();
        okHttpRequest.httpPost(MainActivity.this,request,"false");
    }
    /**
     * Fetches the models of one sub-brand and shows one row per model. Available models get the
     * heading colour and unavailable ones red; tapping an available row opens ViewPlate for that
     * model.
     */
    private void getmodels(String sub_brandid) {
        OkHttpRequest request =new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT models",result);
                // The list and its rows are emptied before parsing, so rows always stand for
                // this response's models, and a malformed response or a missing "sub_models" or
                // "unavail_models" key leaves no models and no rows. getJSONArray throws rather
                // than returning null for a missing key, and the exception is only logged.
                modellist.clear();
                modellistview.removeAllViews();
                try {
                    JSONObject json=new JSONObject(result);
                    JSONArray modeldetailsarray=json.getJSONArray("sub_models");
                    JSONArray unavailmodels=json.getJSONArray("unavail_models");
                    // The model hint is hidden only when available models exist; with none, it
                    // stays as getsubbrands left it.
                    if(modeldetailsarray.length()>0){
                        viewmodeltxtview.setVisibility(View.GONE);
                        for(int j=0;j<modeldetailsarray.length();j++){
                            Submodel submodel=new Submodel();
                            JSONObject modeljsonObject=modeldetailsarray.getJSONObject(j);
                            String modelname=modeljsonObject.optString("sku_desc");
                            String model_name=modeljsonObject.optString("brand_name");
                            String model_code=modeljsonObject.optString("sku_code");
                            String mfg_date=modeljsonObject.optString("mfg_date");
                            String id=modeljsonObject.optString("id");
                            String modelimage=modeljsonObject.optString("image_url");
                            String changedate="";
                            // optString turns a JSON null into the text null, so both null and
                            // none mean no date and leave the MFG part of the label empty. Any
                            // other value is passed to Common.changedateFormat with the patterns
                            // yyyy-MM-dd and MMM,yyyy.
                            if(!mfg_date.equalsIgnoreCase("null")&&!mfg_date.equalsIgnoreCase("none"))
                                changedate=Common.changedateFormat("yyyy-MM-dd","MMM,yyyy",mfg_date);
                            submodel.setSkudesc(modelname);
                            submodel.setSkucode(model_code);
                            submodel.setDate(changedate);
                            submodel.setId(id);
                            submodel.setImageurl(modelimage);
                            submodel.setName(model_name);
                            // blue marks a model from sub_models. The row builder reads the marker
                            // to pick the colour, and the tap handler reads it to decide whether a
                            // tap opens anything.
                            submodel.setCheckback("blue");
                            modellist.add(submodel);
                        }
                    }
                    String viewrole=Common.getPreferences(getApplicationContext(),"role");
                    Log.e("role is = ",viewrole);
                    // unavailable models are listed only for roles other than dealer, distributor and user
                    if(!viewrole.equalsIgnoreCase("Dealer") && !viewrole.equalsIgnoreCase("distributor")&&!viewrole.equalsIgnoreCase("user")){
                    if(unavailmodels.length()>0){
                        for(int i=0;i<unavailmodels.length();i++){
                            Submodel submodel=new Submodel();
                            JSONObject modeljsonObject=unavailmodels.getJSONObject(i);
                            String modelname=modeljsonObject.optString("sku_desc");
                            String model_name=modeljsonObject.optString("brand_name");
                            String model_code=modeljsonObject.optString("sku_code");
                            String mfg_date=modeljsonObject.optString("mfg_date");
                            String id=modeljsonObject.optString("id");
                            String modelimage=modeljsonObject.optString("image_url");
                            String changedate="";
                            if(!mfg_date.equalsIgnoreCase("null")&&!mfg_date.equalsIgnoreCase("none"))
                                changedate=Common.changedateFormat("yyyy-MM-dd","MMM,yyyy",mfg_date);
                            submodel.setSkudesc(modelname);
                            submodel.setSkucode(model_code);
                            submodel.setDate(changedate);
                            submodel.setId(id);
                            submodel.setImageurl(modelimage);
                            submodel.setName(model_name);
                            // red marks a model from unavail_models; its row is shown, but a tap
                            // on it only moves the highlight.
                            submodel.setCheckback("red");
                            modellist.add(submodel);
                        }
                    }
                    }
                    // Rows are built only after both loops have finished, so row i always shows
                    // modellist entry i and its tag can index the list.
                    RelativeLayout[] modelitemlayout = new RelativeLayout[modellist.size()];
                    for(int i = 0;i < modellist.size(); i++)
                    {
                        View view=inflater.inflate(R.layout.model_view,null);
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10,10,10,10);
                        view.setLayoutParams(params);
                        view.setLayoutParams(params);
                        ImageView modelimageview=(ImageView) view.findViewById(R.id.modelimageview);
                        TextView modeltxtview=(TextView)view.findViewById(R.id.modeltxtview);
                        modelitemlayout[i]=(RelativeLayout)view.findViewById(R.id.brandlayout);
                        String modelcode=modellist.get(i).getSkucode();
                        String modelname=modellist.get(i).getSkudesc();
                        String date=modellist.get(i).getDate();
                        if(modellist.get(i).getCheckback().equalsIgnoreCase("blue")){
                            modeltxtview.setBackgroundColor(getResources().getColor(R.color.headingcolor));
                        }else{
                            modeltxtview.setBackgroundColor(getResources().getColor(R.color.headingred));
                        }
                        // Example: sku_desc Filter, sku_code F10 and no date give the label
                        // Filter[SKU:F10,MFG:].
                        modeltxtview.setText(modelname+"[SKU:"+modelcode+",MFG:"+date+"]");
                        Glide
                                .with(getApplicationContext())
                                .load(modellist.get(i).getImageurl())
                                .thumbnail(0.5f)
                                .placeholder(getResources().getDrawable(R.drawable.placeholder))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(modelimageview);
                        modelitemlayout[i].setTag(i);
                        modelitemlayout[i].setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The tag is the same index as in modellist, which was filled
                                // completely before any row existed.
                                position=(int)v.getTag();
                                for(int k=0;k<modelitemlayout.length;k++){
                                    if(position==k){
                                        modelitemlayout[k].setBackground(getResources().getDrawable(R.drawable.btnselect));
                                    }else{
                                        try{
                                            modelitemlayout[k].setBackground(null);
                                        }catch(Throwable r){

                                        }
                                    }
                                }
                                // Only blue models open ViewPlate, carrying the model id,
                                // checkforclick set to notbrand and an empty vinno; red rows do
                                // nothing more.
                                if(modellist.get(position).getCheckback().equalsIgnoreCase("blue")){
                                    startActivity(new Intent(getApplicationContext(),ViewPlate.class).putExtra("modelid",modellist.get(position).getId()).putExtra("checkforclick","notbrand").putExtra("vinno","").putExtra("vinno",""));
                                }
                            }
                        });
                        modellistview.addView(view);
                    }
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Models are requested by sub-brand id in the query string.
        Request request1=new Request.Builder()
                .url(Common.mainurl2+"list-models/model/?id="+sub_brandid)
                .build();
        request.httpPost(MainActivity.this,request1,"false");
    }
    /**
     * Only calls the base class. Nothing loads here, so brands are fetched once per onCreate, not
     * each time the screen returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }
    /**
     * Posts the user's id, role, filters, vertical id and dealer or distributor id as JSON with a
     * Basic authorization header. A true status opens Dealer_orderList with the pending, rejected
     * and approved counts as extras; a false status shows the server's message; a reply that is
     * not JSON is only logged.
     */
    private void getdata(final String userid, final String viewrole, String search_text, String month, String status, String viewdealerid,String vertical_id) {
        OkHttpRequest   okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT dealer_rfq",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (result != null) {
                        // optBoolean gives false when status is missing, so such a reply takes the
                        // toast path.
                        boolean status = jsonObject.optBoolean("status");
                        String message = jsonObject.optString("message");
                        if (status) {
                            // Counts are passed on as the strings optString reads, so a missing
                            // count arrives as an empty string.
                            String rjct_count = jsonObject.optString("rejected_count");
                            String pnd_count = jsonObject.optString("pending_count");
                            String apvd_count = jsonObject.optString("approved_count");
                            startActivity(new Intent(getApplicationContext(), Dealer_orderList.class).putExtra("p_count",pnd_count).putExtra("r_count",rjct_count).putExtra("a_count",apvd_count));
                        } else {
                            Common.Customtoast(MainActivity.this, message);
                        }
                    } else {
                        Common.Customtoast(MainActivity.this, "Something went wrong !");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // credentials for the Basic authorization header
        byte[] data = null;
        try {
            data = "USERNAME:PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject=new JSONObject();
        try {
            // Distributors send their id under distributor_id and every other role sends it under
            // dealer_id; all other keys are the same in both branches.
            if(viewrole.equalsIgnoreCase("Distributor")) {
                jsonObject.put("user_id", userid);
                jsonObject.put("role", viewrole);
                jsonObject.put("search_text", search_text);
                jsonObject.put("filter_month", month);
                jsonObject.put("filter_status",status);
                jsonObject.put("distributor_id",viewdealerid);
                jsonObject.put("vertical_id",vertical_id);
            }else{
                jsonObject.put("user_id", userid);
                jsonObject.put("role", viewrole);
                jsonObject.put("search_text", search_text);
                jsonObject.put("filter_month", month);
                jsonObject.put("filter_status",status);
                jsonObject.put("dealer_id",viewdealerid);
                jsonObject.put("vertical_id",vertical_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("jsonstring is",jsonObject.toString());
        // The JSON goes out as a UTF-8 body, so unlike the catalogue lookups this request is a
        // POST.
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonObject.toString());
        Request request=new Request.Builder()
                .url(Common.mainurl1 + "Orders/view_rfq_dlt_distrubutor")
                .header("Authorization","Basic "+Base64.encodeToString(data,Base64.NO_WRAP))
                .post(requestBody)
                .build();
        okHttpRequest.httpPost(MainActivity.this, request, "false");
    }
}
