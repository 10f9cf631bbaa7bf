/*
 * Shows the signed-in user's orders as a list of cards, fetched by POST from the Orders/my_roq
 * endpoint and rebuilt after every successful reply. onCreate reads user_id, role, vertical_id and
 * d_id from preferences and calls getdata with no filters. The search icon, the filter dialog and
 * the cancel label each call getdata again, with search text or with month and status filters.
 * Each successful response clears the model list and the four static part lists, re-adds the
 * shared header view, and inflates one card per order with a nested row per part. Filter choices
 * live in two fields shared by the dialog's listeners and its apply handler.
 */
package co.velvetia.epc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Rfqmodel;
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

public class MyRFQ extends AppCompatActivity {
    LayoutInflater inflator=null;
    private View innerview;
    /**
     * Vertical container for the whole screen: the header comes first, then one inflated card per
     * order. It is emptied and refilled on every successful response.
     */
    private LinearLayout myrfqlistView;
    private EditText searcheditView;
    private TextView orderfilterView,lastfilterView,cancelbtnrfq;
    /**
     * Inflated once in onCreate and re-added at the top after each removeAllViews. Because of
     * this, the search box, the filter label and the cancel label keep their text and listeners
     * across reloads.
     */
    private View header;
    /**
     * user_id and role are read once in onCreate. verticle_id and d_id are sent only when the role
     * is Distributor.
     */
    private String user_id="",role="",verticle_id,d_id;
    private ImageView searchIconview;
    private List<Rfqmodel> rfqlist;
    /**
     * Public, static and raw-typed. They are filled during parsing and cleared at the start of
     * each successful response. The first three hold strings such as 0$PN1: the order's index in
     * the data array, a dollar sign, then the value, which ties each entry to its order.
     * partstatuslist holds bare status strings in the same order.
     */
    public static List partdetaillist,partquanlist,partpricelist, partstatuslist;

    //Animation
    private Animation upanim,downanim;
    /**
     * Shared by every card's detail button. Each click sets it from the button's label before
     * using it, so its value between clicks does not matter.
     */
    private int count=0;
    /**
     * Last selections made in the filter dialog. They stay empty until a radio button is checked,
     * persist across dialog openings, and are not reset by the cancel label.
     */
    private String ordertypevalue = "",timefiltervalue = "";
    /**
     * Rebuilt each time showfilterdialog runs. The apply and cancel handlers dismiss whichever
     * dialog this field holds at the moment they run.
     */
    Dialog dialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rfq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        myrfqlistView=(LinearLayout)findViewById(R.id.rfqlistview);
        inflator=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header=inflator.inflate(R.layout.rfq_header,null);
        searcheditView=(EditText)header.findViewById(R.id.roqedittext);
        searchIconview=(ImageView)header.findViewById(R.id.searchrfq);
        orderfilterView=(TextView)header.findViewById(R.id.rfqfilter);
        lastfilterView=(TextView)header.findViewById(R.id.rfqlatmonth);
        cancelbtnrfq=(TextView)header.findViewById(R.id.rfqcancel);
        // Preferences are read only here, so a change made while this screen is open has no effect
        // until it is recreated.
        user_id=Common.getPreferences(getApplicationContext(),"user_id");
        role=Common.getPreferences(getApplicationContext(),"role");
        verticle_id =Common.getPreferences(getApplicationContext(),"vertical_id");
        d_id=Common.getPreferences(getApplicationContext(),"d_id");
        rfqlist=new ArrayList<Rfqmodel>();
        partdetaillist=new ArrayList();
        partquanlist=new ArrayList();
        partpricelist=new ArrayList();
        partstatuslist=new ArrayList();
        upanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        downanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
        // First load, with no search text, month or status filter.
        getdata(user_id,role,"","","");

        orderfilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfilterdialog(MyRFQ.this);
            }
        });
        searchIconview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input does nothing. Otherwise the untrimmed text is
                // shown in the filter label and sent as search_text, and the month and status
                // filters are dropped.
                if(!searcheditView.getText().toString().trim().equalsIgnoreCase("")){
                    lastfilterView.setText(searcheditView.getText().toString());
                    cancelbtnrfq.setVisibility(View.VISIBLE);
                    getdata(user_id,role,searcheditView.getText().toString(),"","");
                }
            }
        });
        cancelbtnrfq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the unfiltered list and clears the label and the search box. The
                // dialog's last selections stay in ordertypevalue and timefiltervalue.
                getdata(user_id,role,"","","");
                cancelbtnrfq.setVisibility(View.GONE);
                lastfilterView.setText("");
                searcheditView.setText("");
            }
        });
        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cart=new Intent(getApplicationContext(),Viewcart.class);
                startActivity(cart);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.showcommonsearch(MyRFQ.this);
            }
        });
    }
    /**
     * Builds the JSON body for the current role and posts it with a Basic Authorization header.
     * The listener registered first parses the reply, so nothing on screen changes until the
     * response arrives. month maps to filter_month and status to filter_status.
     */
    private void getdata(String userid, String userrole, String searchtext, String month, String status) {
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT rfq", result);
                try{
                // A reply that is not valid JSON throws here. The exception is only logged by the
                // catch below, and the screen stays as it was.
                JSONObject obj=new JSONObject(result);
                String message=obj.optString("message");
                if(result!=null){
                    // When status is false or absent, the old list stays on screen and the
                    // server's message is shown as a toast.
                    if(obj.optBoolean("status")){
                        // All five lists are emptied before parsing, so the index prefixes in the
                        // part entries match this response's data array.
                        rfqlist.clear();
                        partdetaillist.clear();
                        partpricelist.clear();
                        partquanlist.clear();
                        partstatuslist.clear();
                     JSONArray datarray=obj.getJSONArray("data");
                     // removeAllViews also detaches the header. It is put back first so it stays
                     // above the cards.
                     myrfqlistView.removeAllViews();
                     myrfqlistView.addView(header);
                     if(datarray.length()>0){
                         for(int i=0;i<datarray.length();i++) {
                        // One model per order. The part setters below run once per part, so after
                        // the inner loop the model holds the values of that order's last part.
                        Rfqmodel model=new Rfqmodel();
                        innerview=inflator.inflate(R.layout.rfq_view,null);
                        TextView ordernumberview=(TextView)innerview.findViewById(R.id.ordernumbervalue);
                        TextView dealernameview=(TextView)innerview.findViewById(R.id.dealernametextvalue);
                        TextView statusview=(TextView)innerview.findViewById(R.id.statusvalue);
                        TextView dateview=(TextView)innerview.findViewById(R.id.datevalue);
                        TextView mapmarker=(TextView)innerview.findViewById(R.id.mapmarker);
                        TextView quatationview=(TextView)innerview.findViewById(R.id.quatationvalue);

                        final TextView viewdetailbtn=(TextView)innerview.findViewById(R.id.viewdetailbtn);
                        final LinearLayout detaillistview=(LinearLayout)innerview.findViewById(R.id.detaillistview);
                        final RelativeLayout detaillayout=(RelativeLayout) innerview.findViewById(R.id.detaillayout);

                        // getJSONObject and getJSONArray throw when order_to or order_dtl is
                        // missing, which ends parsing at that order. Cards already added stay on
                        // screen.
                        JSONObject jsonobj=datarray.getJSONObject(i);
                        final String orderno=jsonobj.optString("order_number");
                        final String orderdate=jsonobj.optString("order_date");
                        final String orderstatus=jsonobj.optString("order_status");
                        final String orderquotation=jsonobj.optString("quotation");
                        JSONObject ordertoobj=jsonobj.getJSONObject("order_to");
                        final String name=ordertoobj.optString("name");
                        final String phonenumber=ordertoobj.optString("phone_number");
                        final String email=ordertoobj.optString("email");
                        final String shop_latitude=ordertoobj.optString("shop_latitude");
                        final String shop_longitude=ordertoobj.optString("shop_longitude");
                        JSONArray detailarray=jsonobj.getJSONArray("order_dtl");
                        // An order with an empty order_dtl gets a card with no part rows.
                        if(detailarray.length()>0){
                            detaillistview.removeAllViews();
                            for (int j=0;j<detailarray.length();j++){
                                View inflatedetail=inflator.inflate(R.layout.detaillayout_view,null);
                                TextView partnoview=(TextView)inflatedetail.findViewById(R.id.detailpartnovalue);
                                TextView priceview=(TextView)inflatedetail.findViewById(R.id.detailpricevalue);
                                TextView quantityview=(TextView)inflatedetail.findViewById(R.id.detailquantityvalue);
                                TextView statusview2=(TextView)inflatedetail.findViewById(R.id.partstatusvalue);
                                JSONObject partobj=detailarray.getJSONObject(j);
                                String partno=partobj.optString("part_number");
                                String quantity=partobj.optString("part_quantity");
                                String qlinetotal=partobj.optString("part_qline_total");
                                String quatedprice=partobj.optString("part_quoted_price");
                                // optString returns the text null for a JSON null, so an unpriced
                                // part is shown as 0. For example, part_quoted_price null becomes
                                // 0 both in the row and in partpricelist.
                                if(quatedprice.equalsIgnoreCase("null")){
                                    quatedprice="0";
                                }

                                String partstatus=partobj.optString("part_status");
                                model.setPartno(partno);
                                model.setPartquan(quantity);
                                model.setPartqlinetotal(qlinetotal);
                                model.setQuatedprice(quatedprice);
                                model.setPartstatus(partstatus);
                                partnoview.setText(partno);
                                priceview.setText(quatedprice);
                                quantityview.setText(quantity);
                                statusview2.setText(partstatus);
                                detaillistview.addView(inflatedetail);
                                // Example: for the second order (i=1), part number AB12 is stored
                                // here as 1$AB12.
                                partdetaillist.add(i+"$"+partno);
                                partquanlist.add(i+"$"+quantity);
                                partpricelist.add(i+"$"+quatedprice);
                                partstatuslist.add(partstatus);
                            }
                        }
                        ordernumberview.setText(orderno);
                        dealernameview.setText(name);
                        statusview.setText(orderstatus);
                        dateview.setText(orderdate);
                        quatationview.setText(orderquotation);

                        // The tag holds the order's index. The click handler itself uses the
                        // captured name and coordinates instead.
                        mapmarker.setTag(i);
                        // Opens the dealer map with the shop's name and coordinates, passed as the
                        // strings received from the server.
                        mapmarker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getApplicationContext(),Dealerlocation.class);
                                intent.putExtra("name",name);
                                intent.putExtra("lat",shop_latitude);
                                intent.putExtra("lng",shop_longitude);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        });
                        viewdetailbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The toggle is driven by the label text. The collapsed label View
                                // Detail matches View detail, since case is ignored, so count goes
                                // from 0 to 1 and the panel slides up. The expanded label View
                                // Details does not match, so count goes from 1 to 2, the panel
                                // slides down, and the label returns to View Detail.
                                if (viewdetailbtn.getText().toString().equalsIgnoreCase("View detail")) {
                                    count = 0;
                                }
                                else{
                                    count = 1;
                                }

                                count++;
                                if (count == 1) {
                                    viewdetailbtn.setBackground(getResources().getDrawable(R.drawable.viewdetailgraybtn));
                                    viewdetailbtn.setText("View Details");
                                    detaillayout.startAnimation(upanim);
                                    detaillayout.setVisibility(View.VISIBLE);
                                }
                                if (count == 2) {
                                    // Resets the shared counter to 0 after a collapse.
                                    count = 0;
                                    viewdetailbtn.setBackground(getResources().getDrawable(R.drawable.viewdetailredbtn));
                                    viewdetailbtn.setText("View Detail");
                                    detaillayout.startAnimation(downanim);
                                    detaillayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Order fields are set after the parts. The model is added to rfqlist, and
                        // the card to the container, in the same order as the data array.
                        model.setOrderno(orderno);
                        model.setOrderdate(orderdate);
                        model.setOrderstatus(orderstatus);
                        model.setName(name);
                        model.setPhonenumber(phonenumber);
                        model.setEmail(email);
                        model.setLat(shop_latitude);
                        model.setLng(shop_longitude);
                        model.setOrderquotation(orderquotation);
                        rfqlist.add(model);
                        myrfqlistView.addView(innerview);
                         }
                     }
                    }else{
                        Common.Customtoast(MyRFQ.this,message);
                    }
                }else{
                    Common.Customtoast(MyRFQ.this,message);
                }
            } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The credential string is encoded as UTF-8 and then Base64-encoded with NO_WRAP, so the
        // header value has no line breaks.
        byte[] data = null;
        try {
            String userpassword= "YOUR_USERNAME:YOUR_PASSWORD";
             data =userpassword.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // The branch is chosen by the role field, not the userrole argument; every call here
            // passes the same value for both. Distributor adds distributor_id and verticalid to
            // the five shared fields. For any other role the body is the empty object {}.
            if(role.equalsIgnoreCase("user")){
                jsonObj.put("user_id", userid);
                jsonObj.put("role", role);
                jsonObj.put("search_text",searchtext);
                jsonObj.put("filter_month",month);
                jsonObj.put("filter_status",status);
            }else{
                if(role.equalsIgnoreCase("Distributor")){
                    jsonObj.put("user_id", userid);
                    jsonObj.put("role", role);
                    jsonObj.put("search_text",searchtext);
                    jsonObj.put("filter_month",month);
                    jsonObj.put("filter_status",status);
                    jsonObj.put("distributor_id", d_id);
                    jsonObj.put("verticalid",verticle_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonstring = jsonObj.toString();
        Log.e("jsonstring is", jsonstring);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstring);
        Request build = new Request.Builder()
                .url(Common.mainurl1+"Orders/my_roq")
                .header("Authorization", "Basic "+Base64.encodeToString(data,Base64.NO_WRAP))
                .post(body)
                .build();

        request.httpPost(MyRFQ.this, build, "false");
    }

    /**
     * Opens the filter dialog. The work is posted to a Handler with zero delay, so it runs on a
     * later pass of the current thread's message loop rather than inside the click that called it.
     */
    public void showfilterdialog(final Activity context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppDialog);
                dialog=new Dialog(ctw);
                // requestFeature has to come before setContentView, or the window rejects it.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.filter_layout);
                dialog.setCancelable(true);
                RadioGroup radiogrp=(RadioGroup)dialog.findViewById(R.id.filterradiogrp);
                RadioGroup timegrp=(RadioGroup)dialog.findViewById(R.id.timeradiogrp);
                TextView cancelbtn=(TextView)dialog.findViewById(R.id.cancelbtn);
                final TextView applybtn=(TextView)dialog.findViewById(R.id.applybtn);
                radiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the RadioButton selected
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        // The apply button appears once a choice is made in either group.
                        applybtn.setVisibility(View.VISIBLE);
                        // Maps the checked button to the value later sent as filter_status. An id
                        // outside these four leaves the previous value.
                        switch (checkedId) {
                            case R.id.allradiobtn:
                                ordertypevalue = "all";
                                break;
                            case R.id.approveradiobtn:
                                ordertypevalue = "approved";
                                break;
                            case R.id.pendingradiobtn:
                                ordertypevalue = "pending";
                                break;
                            case R.id.rejectradiobtn:
                                ordertypevalue = "reject";
                                break;
                        }
                    }
                });

                timegrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // checkedId is the RadioButton selected
                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        applybtn.setVisibility(View.VISIBLE);
                        // Month counts, later sent as filter_month.
                        switch (checkedId) {
                            case R.id.oneradiobtn:
                                timefiltervalue = "1";
                                break;
                            case R.id.threeradiobtn:
                                timefiltervalue = "3";
                                break;
                            case R.id.sixradiobtn:
                                timefiltervalue = "6";
                                break;
                        }
                    }
                });

                applybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Search text is dropped. Month and status come from the fields, so a
                        // filter chosen in an earlier opening still applies unless it is changed.
                        getdata(user_id,role,"",timefiltervalue,ordertypevalue);
                        // Example: pending and 3 give pending, a newline, then Last 3 Month. With
                        // no time chosen, the label is pending followed by an empty line.
                        lastfilterView.setText(ordertypevalue+"\n"+timefiltervalue);
                        cancelbtnrfq.setVisibility(View.VISIBLE);
                        if(!timefiltervalue.equalsIgnoreCase("")){
                            lastfilterView.setText(ordertypevalue+"\n"+"Last "+timefiltervalue+" Month");
                        }
                    }
                });

                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Set on the window attributes before show, so the enter animation applies.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationone;
                dialog.show();
            }
        }, 0);
    }

}
