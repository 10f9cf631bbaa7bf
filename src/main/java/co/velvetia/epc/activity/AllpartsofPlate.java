/*
 * Shows the parts of one plate: it fetches the plate image and its bill of materials, draws a
 * header with the image followed by one row per part into a LinearLayout, and lets the user filter
 * the rows and change each part's cart quantity. onCreate reads the plate id, VIN and source from
 * the intent and calls getsubpart, which fills partlist1 with every part and partlist with the
 * parts shown, and builds the first rows. Each keystroke in the search box refilters partlist1
 * into partlist and rebuilds all rows. Plus and minus compute a new absolute quantity and call
 * addtocart, which posts it and on success updates the row, cartcounts, the toolbar count and the
 * saved cart count.
 */
package co.velvetia.epc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Partmodel;
import co.velvetia.epc.util.OkHttpRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllpartsofPlate extends AppCompatActivity {

    /**
     * Toolbar badge with the cart total; addtocart sets its text from the server's cart_count.
     */
    public TextView cartcountview;
    private RelativeLayout searchlayout;
    private LinearLayout singlelistview;
    private ImageView imageView;
    private String p_Id;
    private String user_id;
    private String verticalId;

    private EditText searcheditview;
    /**
     * partlist1 holds every part from the last reply and is never filtered; partlist holds the
     * parts currently drawn, and rows built by the search filter index into it through their tags.
     */
    private List<Partmodel> partlist,partlist1;
    /** The cart quantity last confirmed by the server, by part id; rebuilt rows start from it. */
    private Map<String,String> cartcounts=new HashMap<>();
    private LayoutInflater inflator = null;
    /**
     * One header view holding the plate image, inflated once and reused; it is re-added at the top
     * of each rebuild, which works because removeAllViews detaches it first, since a view that
     * already has a parent cannot be added again.
     */
    private View header=null;
    private ProgressBar progressBar;
    /**
     * Shared by all rows; addtocart replaces it with the slide-up or slide-down animation on each
     * successful change.
     */
    Animation countanim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allpartsof_plate);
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
        partlist1=new ArrayList<>();
        inflator =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header= inflator.inflate(R.layout.headerview,null);
        singlelistview=(LinearLayout)findViewById(R.id.singlelistview);
        cartcountview=(TextView)toolbar.findViewById(R.id.cartcountview);
        searchlayout=(RelativeLayout)findViewById(R.id.searchlayout);
        searcheditview=(EditText)findViewById(R.id.partsearch);
        singlelistview.removeAllViews();
        verticalId=Common.getPreferences(getApplicationContext(),"vertical_id");
        p_Id=getIntent().getStringExtra("pId");
        String vinno=getIntent().getStringExtra("vinno");
        String clickforpart=getIntent().getStringExtra("clickforpart");
        // The request goes out before user_id is read below; row handlers read that field only
        // when clicked, after the reply has built the rows.
        getsubpart(p_Id,clickforpart,vinno);
        user_id= Common.getPreferences(getApplicationContext(),"user_id");
        Common.hide_keyboard(searcheditview,getApplicationContext());
        searcheditview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The lowercased query must occur as a substring of "partno description", both
                // lowercased. Example: "Ab1" becomes "ab1" and matches part number "AB123" with
                // description "Bolt" (text "ab123 bolt"); an empty query matches every part, since
                // every string contains the empty string.
                String search=searcheditview.getText().toString();
                int textlength=search.length();
                partlist.clear();
                for (int i=0;i<partlist1.size();i++){
                    String textbase=partlist1.get(i).getPartno().toLowerCase()+" "+partlist1.get(i).getPartdes().toLowerCase();;
                    Log.e("concat value is =",textbase);

                    // A query longer than the combined text cannot be a substring of it, so this
                    // length test only skips the contains call and never changes which parts
                    // match.
                    if (textlength <= textbase.length()) {
                        if (textbase.contains(search.toLowerCase())) {
                            partlist.add(partlist1.get(i));
                        }
                    }
                }
                // Rows are rebuilt from scratch on every keystroke. New rows take the count last
                // confirmed for their part; the add-button state shown earlier is not carried
                // over.
                singlelistview.removeAllViews();
                singlelistview.addView(header);
                for (int i=0;i<partlist.size();i++){
                        View v = inflator.inflate(R.layout.singleview, null);
                        // Each row fills the width with a 10-pixel margin on every side, the same
                        // as the rows getsubpart builds.
                        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        lparam.setMargins(10, 10, 10, 10);
                        v.setLayoutParams(lparam);
                        TextView serialtext = (TextView) v.findViewById(R.id.serialtextvalue);
                        TextView parttext = (TextView) v.findViewById(R.id.parttextvalue);
                        TextView destext = (TextView) v.findViewById(R.id.destextvalue);
                        TextView pricetext = (TextView) v.findViewById(R.id.pricevalue);
                        final TextView plusbtn=(TextView)v.findViewById(R.id.plusbbtn);
                        final TextView minusbtn=(TextView)v.findViewById(R.id.minusbtn);
                        final TextView countview=(TextView)v.findViewById(R.id.count);
                        final TextView addbtn=(TextView)v.findViewById(R.id.addbtn);
                        final RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.addbtnlayout);
                        serialtext.setText(  partlist.get(i).getSerial());
                        destext.setText(partlist.get(i).getPartdes());
                        parttext.setText( partlist.get(i).getPartno() );
                        pricetext.setText( partlist.get(i).getPartquan());
                        // A part whose quantity has not been changed on this screen keeps the
                        // count text from the singleview layout.
                        if (cartcounts.containsKey(partlist.get(i).getId())) {
                            countview.setText(cartcounts.get(partlist.get(i).getId()));
                        }
                    // Tags hold the row's index in partlist as it stood when the row was built;
                    // the list and the rows are replaced together on each keystroke, so the index
                    // stays in step with its row.
                    addbtn.setTag(i);
                    addbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Add only swaps itself for the plus, minus and count controls; no
                            // request is sent until plus or minus is tapped.
                            plusbtn.setVisibility(View.VISIBLE);
                            minusbtn.setVisibility(View.VISIBLE);
                            countview.setVisibility(View.VISIBLE);
                            addbtn.setVisibility(View.GONE);
                            relativeLayout.setBackground(null);
                        }
                    });
                    plusbtn.setTag(i);
                        plusbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final  int position= (int) v.getTag();
                                int count = Integer.parseInt(countview.getText().toString());
                                // The test amounts to count >= 0: from 0 plus sends "1", from 4 it
                                // sends "5", and a negative count sends nothing.
                                if (count == 0 || count > 0) {
                                    // The badge is made visible before the request, so it shows
                                    // even when the request fails; its text changes only on
                                    // success.
                                    cartcountview.setVisibility(View.VISIBLE);
                                        int j = count + 1;
                                    addtocart(user_id, partlist.get(position).getId(),partlist.get(position).getPartno(), j + "", v,countview,true);

                                }
                            }
                        });
                    minusbtn.setTag(i);
                    minusbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final  int position= (int) v.getTag();
                            int count = Integer.parseInt(countview.getText().toString());
                            // Nothing happens at 0. Above 1 the lower count goes straight to the
                            // server, e.g. 3 sends "2".
                            if (count > 0) {
                                    int j = count - 1;
                                // A count of 1 opens a confirmation dialog first; its Yes sends
                                // count - 1, i.e. 0, which takes the part out of the cart.
                                if (countview.getText().toString().equalsIgnoreCase("1")){
                                    AlertDialog.Builder builder;

                                        // Theme_Material_Dialog_Alert exists only from API 21
                                        // (Lollipop), so older devices get the default dialog
                                        // theme.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            builder = new AlertDialog.Builder(AllpartsofPlate.this, android.R.style.Theme_Material_Dialog_Alert);
                                        } else {
                                            builder = new AlertDialog.Builder(AllpartsofPlate.this);
                                        }
                                        // Not cancelable: back or a touch outside does not close
                                        // it, so the user must pick Yes or No.
                                        builder.setCancelable(false);
                                        builder.setTitle("Delete Product")
                                                .setMessage("Are you sure you want to delete this Product ?")
                                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // position and j were fixed when minus was tapped,
                                                        // so Yes sends "0" for the part this row showed.
                                                        addtocart(user_id, partlist.get(position).getId(), partlist.get(position).getPartno(), j + "", v, countview, false);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // No sends no request; the part stays in the cart at
                                                        // 1.
                                                        countview.setText("1");
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .show();
                                    }else {
                                    addtocart(user_id, partlist.get(position).getId(), partlist.get(position).getPartno(), j + "", v, countview, false);
                                }

                            }
                        }
                    });
                    singlelistview.addView(v);
                    }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The cart icon opens Viewcart, and the search icon hands control to
        // Common.showcommonsearch with this activity.
        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Viewcart.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }
        });
        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Common.showcommonsearch(AllpartsofPlate.this);
            }
        });

    }

    /**
     * Loads the plate's parts and draws the first set of rows. clickforpart picks the URL:
     * "search", in any case, puts vinno into the path, and anything else uses the plain list path.
     * The reply must hold an "sboms" object with "plate_image_url" and a "boms" array; each array
     * element becomes a Partmodel added to both lists and a row whose handlers capture that part's
     * id and number directly.
     */
    private void getsubpart(final String pId, final String clickforpart,final String vinno) {

        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.e("RESULT",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject job=jsonObject.getJSONObject("sboms");
                     final String   plateimage=job.optString("plate_image_url");
                    imageView=(ImageView)header.findViewById(R.id.fullimage);

                    // The header goes in first so it sits above every row; this runs once, on a
                    // layout that onCreate has just cleared.
                    singlelistview.addView(header);
                    // Glide shows the placeholder, then a half-size thumbnail, then the full
                    // image, and keeps both the source and the resized image in its disk cache.
                    Glide.with(getApplicationContext()).load(plateimage).thumbnail(0.5f).placeholder(getResources().getDrawable(R.drawable.placeholder)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Common.zoomimage(AllpartsofPlate.this,plateimage);
                        }
                    });

                    // If "boms" is missing, getJSONArray throws here: the header and image are
                    // already on screen, but no rows appear and the search bar stays hidden.
                    JSONArray jsonArray = job.getJSONArray("boms");
                       // Both lists are cleared so they hold exactly the parts of this reply.
                       partlist.clear();
                       partlist1.clear();
                       searchlayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i< jsonArray.length(); i++) {

                            Partmodel partmodel = new Partmodel();
                            JSONObject jobj = jsonArray.getJSONObject(i);

                            // map_id is shown as the row's serial; the server's quantity field is
                            // stored as partquan and shown in the pricevalue view.
                            String serial=jobj.optString("map_id");
                            final String descriptiontext=jobj.optString("description");

                            final String parttext=jobj.optString("part_no");
                            String pricetext=jobj.optString("quantity");
                            final String partid=jobj.optString("part_id");
                            final View v = inflator.inflate(R.layout.singleview, null);
                            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lparam.setMargins(10, 10, 10, 10);
                            v.setLayoutParams(lparam);
                            TextView serialtext = (TextView) v.findViewById(R.id.serialtextvalue);
                            TextView parttext1 = (TextView) v.findViewById(R.id.parttextvalue);
                            TextView destext = (TextView) v.findViewById(R.id.destextvalue);
                            TextView pricetext1 = (TextView) v.findViewById(R.id.pricevalue);
                            final TextView plusbtn=(TextView)v.findViewById(R.id.plusbbtn);
                            final TextView minusbtn=(TextView)v.findViewById(R.id.minusbtn);
                            final TextView countview=(TextView)v.findViewById(R.id.count);
                            final TextView addbtn=(TextView)v.findViewById(R.id.addbtn);
                            final RelativeLayout relativeLayout=(RelativeLayout)v.findViewById(R.id.addbtnlayout);
                            partmodel.setId(partid);
                            partmodel.setSerial(serial);
                            partmodel.setPartdes(descriptiontext);
                            partmodel.setPartno(parttext);
                            partmodel.setPartquan(pricetext);
                            // The same Partmodel goes into both lists: partlist1 keeps it for
                            // filtering, and partlist starts out equal because nothing is filtered
                            // yet.
                            partlist1.add(partmodel);
                            partlist.add(partmodel);
                            serialtext.setText(serial);
                            destext.setText(descriptiontext);
                            parttext1.setText(parttext);
                            pricetext1.setText(pricetext);
                            // These rows are tagged too, but their handlers use the captured
                            // partid and parttext, so they do not depend on partlist.
                            addbtn.setTag(i);
                            addbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    plusbtn.setVisibility(View.VISIBLE);
                                    minusbtn.setVisibility(View.VISIBLE);
                                    countview.setVisibility(View.VISIBLE);
                                    addbtn.setVisibility(View.GONE);
                                    relativeLayout.setBackground(null);
                                }
                            });
                            plusbtn.setTag(i);
                            plusbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {



                                        int count = Integer.parseInt(countview.getText().toString());
                                        if (count == 0 || count > 0) {
                                            cartcountview.setVisibility(View.VISIBLE);
                                            // Same rule as the filtered rows: from any count of 0
                                            // or more, plus sends count + 1 as the new total.
                                            int j = count + 1;
                                            addtocart(user_id, partid,parttext, j + "", v,countview,true);

                                        }
                                }
                            });
                            minusbtn.setTag(i);
                            minusbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                        int count = Integer.parseInt(countview.getText().toString());
                                        if (count > 0) {
                                            // Above 1, minus sends the lower count at once, e.g. 2
                                            // sends "1" with no dialog.
                                            int j = count - 1;
                                            // At a count of 1 the confirmation dialog appears
                                            // first: "Yes" sends 0, "No" only writes "1" back into
                                            // the count view.
                                            if (countview.getText().toString().equalsIgnoreCase("1")){
                                                AlertDialog.Builder builder;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    builder = new AlertDialog.Builder(AllpartsofPlate.this, android.R.style.Theme_Material_Dialog_Alert);
                                                } else {
                                                    builder = new AlertDialog.Builder(AllpartsofPlate.this);
                                                }
                                                builder.setCancelable(false);
                                                builder.setTitle("Delete Product")
                                                        .setMessage("Are you sure you want to delete this Product ?")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                addtocart(user_id, partid, parttext, j + "", v, countview, false);
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                countview.setText("1");
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();
                                            }else {
                                                addtocart(user_id, partid, parttext, j + "", v, countview, false);
                                            }

                                        }
                                }
                            });

                            singlelistview.addView(v);
                            }
                } catch (JSONException e) {
                    // Parse failures are only logged; whatever was added to the layout before the
                    // failure stays there.
                    e.printStackTrace();
                }
            }
        });

        Request request;
        // Example: with "search", VIN V and plate P the URL is mainurl2 +
        // "list-models/V/sbom/?plate_id=P"; otherwise the VIN segment is left out. Neither request
        // sets a method or body, so the builder's default GET is what httpPost receives.
        if (clickforpart.equalsIgnoreCase("search")){
            request =
                    new Request.Builder()
                            .url(Common.mainurl2 +"list-models/"+vinno+"/sbom/?plate_id=" + pId)
                            .build();
        }else {
            request =
                    new Request.Builder()
                            .url(Common.mainurl2 +"list-models/sbom/?plate_id=" + pId)
                            .build();
        }

        okHttpRequest.httpPost(AllpartsofPlate.this, request,"false");
    }
    /**
     * Sets the cart quantity of one part to the absolute value in quantity. add picks the
     * animation: slide up when adding, slide down when removing. The count view and the toolbar
     * cart count change only after the server reports success, so a failed request leaves the old
     * count on screen.
     */
    private void addtocart(final String userid, final String bom_plate_part_id, final String part_number, final String quantity, final View v, final TextView countview, final boolean add) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
              Log.e("RESULT addtocart", result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String message=jsonObject.optString("message");
                    if (result!=null) {
                        // A true status means the server accepted the new quantity; only then does
                        // anything on screen change.
                        if (jsonObject.optBoolean("status")) {
                            Common.Successtoast(AllpartsofPlate.this, message);
                            // cart_count is the server's total for the whole cart, read as a
                            // string and shown as is.
                            String cartcountvalue = jsonObject.optString("cart_count");
                            if (add){
                                countanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);

                            } else{
                                countanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);

                            }

                            countview.startAnimation( countanim);
                            countview.setText( quantity);
                            // Recorded even when quantity is "0", so a row rebuilt by the filter
                            // later shows 0 rather than the layout's default count.
                            cartcounts.put(bom_plate_part_id, quantity);
                            cartcountview.setText( cartcountvalue);
                            // The total is also saved in preferences under "cartcount".
                            Common.SetPreferences(getApplicationContext(),"cartcount",cartcountvalue);
                        }else{
                            // On a refusal the server's message appears in a snackbar anchored to
                            // the tapped button, and the count stays as it was.
                            Common.showsnackbar(getApplicationContext(),v,message);
                        }

                    }else{
                        Common.showsnackbar(getApplicationContext(),v,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Same fixed Basic credential as the other requests, encoded again on each call.
        byte[] data = null;
        try {
            data = ("USERNAME:PASSWORD").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject paramObj = new JSONObject();
        try {
            // String.valueOf on a null String yields the text "null", so a missing user_id is sent
            // as that string rather than left out.
            paramObj.put("user_id", String.valueOf(userid));
            paramObj.put("bom_plate_part_id", String.valueOf(bom_plate_part_id));
            paramObj.put("part_number", String.valueOf(part_number));
            // quantity is the new absolute total, not a change: tapping plus at 2 sends "3".
            paramObj.put("quantity", String.valueOf(quantity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstring = paramObj.toString();

        Log.e("jsonstring is",jsonstring);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonstring);
        okHttpRequest.httpPost(AllpartsofPlate.this, new Request.Builder().url(Common.mainurl1 + "Orders/add_to_cart").header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP)).post(body).build(), "false");

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
