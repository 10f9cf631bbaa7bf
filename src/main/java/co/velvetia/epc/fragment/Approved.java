/*
 * Shows the approved orders of the signed-in dealer or distributor as a list of expandable rows
 * built from a JSON response. onCreateView reads the user id, role, account id and vertical id
 * from preferences, inflates a shared search and filter header, and calls getdata once with no
 * filters. The search icon, the clear button and the month filter dialog call getdata again with
 * new parameters. Each getdata call posts a JSON body with Basic authorization, and its response
 * listener clears the list and re-adds the header. It then inflates one row per approved order,
 * each with a read-only list of order lines that a button shows or hides.
 */
package co.velvetia.epc.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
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
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Approved extends Fragment {

    /**
     * header is inflated once and put back at the top of approvedlistview after every successful
     * response, so it keeps its search text and filter label across reloads.
     */
    private View rootView, header;
    private EditText searcheditView;
    private ImageView searchIconview;
    private TextView orderfilterView, lastfilterView, cancelbtnrfq;
    private LayoutInflater inflator;
    private Dialog dialog;
    private String role,id,verticalid;
    private String userid, timefiltervalue;
    private Animation upanim;
    private LinearLayout approvedlistview;
    /**
     * Shared scratch value for every row's show/hide button; each click recomputes it from that
     * button's text, so one row's state does not leak into another.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keeps this fragment instance, and fields such as timefiltervalue, across configuration
        // changes such as rotation.
        setRetainInstance(true);

        rootView = inflater.inflate(R.layout.reject_layout, container, false);
        approvedlistview = (LinearLayout)rootView.findViewById(R.id.rejectlistview);
        upanim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
        inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = inflator.inflate(R.layout.rfq_header, null);

        searcheditView = (EditText) header.findViewById(R.id.roqedittext);
        searchIconview = (ImageView) header.findViewById(R.id.searchrfq);
        orderfilterView = (TextView) header.findViewById(R.id.rfqfilter);
        lastfilterView = (TextView) header.findViewById(R.id.rfqlatmonth);
        cancelbtnrfq = (TextView) header.findViewById(R.id.rfqcancel);

        userid = Common.getPreferences(getActivity(),"user_id");
        role=Common.getPreferences(getActivity(),"role");

        // The dealer role reads dealer_id from preferences and any other role reads d_id; getdata
        // sends the value as distributor_id only for the Distributor role, and as dealer_id
        // otherwise.
        if (role.equalsIgnoreCase("dealer")) {
            id=Common.getPreferences(getActivity(),"dealer_id");
        }
        else{
            id=Common.getPreferences(getActivity(),"d_id");
        }
        verticalid=Common.getPreferences(getActivity(),"vertical_id");

        // Initial load with empty search text, month and status, which applies no filter.
        getdata(userid,role,"","","",id,verticalid);

        orderfilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showfilterdialog(getActivity());
            }
        });

        searchIconview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is ignored; otherwise the untrimmed text is shown
                // in the filter label and sent as search_text, and the clear button appears.
                if (!searcheditView.getText().toString().trim().equalsIgnoreCase("")) {
                    lastfilterView.setText(searcheditView.getText().toString());
                    cancelbtnrfq.setVisibility(View.VISIBLE);
                    getdata(userid,role,searcheditView.getText().toString(),"","",id,verticalid);
                }

            }
        });

        cancelbtnrfq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the unfiltered list and resets the label and search box; timefiltervalue
                // is not reset and keeps the last month chosen in the dialog.
                getdata(userid,role,"","","",id,verticalid);
                cancelbtnrfq.setVisibility(View.GONE);
                lastfilterView.setText("");
                searcheditView.setText("");
            }
        });

        return rootView;
    }


    private void getdata(String userid, String role,String searchtext,String filtermonth,String filterstatus,String id,String verticalid){
        // Each call gets its own request object and listener, and each successful response
        // rebuilds the whole list from scratch.
        final OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT dealer_rfq", result);

                try {
                    // A response that is not valid JSON, or that lacks data, approved, order_from
                    // or order_dtl, throws JSONException, which is only logged; any rows added
                    // before the failure stay on screen.
                    JSONObject jsonObject = new JSONObject(result);

                    String message = jsonObject.optString("message");

                    if (result != null){

                        boolean flag = jsonObject.optBoolean("status");

                        // A false or missing status shows the server message as a toast and leaves
                        // the current list as it was.
                        if (flag){

                            jsonObject.optString("rejected_count");
                            jsonObject.optString("pending_count");
                            jsonObject.optString("approved_count");

                            JSONObject dataobject = jsonObject.getJSONObject("data");
                            JSONArray approvedarray = dataobject.getJSONArray("approved");

                            // Removes the previous result, including the header, then puts the
                            // header back as the first child before the rows are added.
                            approvedlistview.removeAllViews();
                            approvedlistview.addView(header);

                            for (int i = 0; i < approvedarray.length(); i++) {
                                // Inflated with a null parent, so the layout parameters in the
                                // row's XML root are not applied by the inflater.
                                View rowView = inflator.inflate(R.layout.dealerrfq_view, null);

                                TextView ordernumbervalue = (TextView) rowView.findViewById(R.id.ordernumbervalue);
                                TextView dealernametextvalue = (TextView) rowView.findViewById(R.id.dealernametextvalue);
                                TextView dealerphonetextvalue = (TextView) rowView.findViewById(R.id.dealerphonetextvalue);
                                TextView dealeremailtextvalue = (TextView) rowView.findViewById(R.id.dealeremailtextvalue);
                                TextView datevalue = (TextView) rowView.findViewById(R.id.datevalue);
                                TextView totalvalue = (TextView) rowView.findViewById(R.id.totalvalue);
                                TextView remarktextvalue = (TextView) rowView.findViewById(R.id.remarktextvalue);
                                TextView viewdetailbtn = (TextView) rowView.findViewById(R.id.viewdetailbtn);
                                TextView quatationvalue = (TextView) rowView.findViewById(R.id.quatationvalue);
                                LinearLayout detaillistview = (LinearLayout) rowView.findViewById(R.id.detaillistview);
                                RelativeLayout detaillayout = (RelativeLayout) rowView.findViewById(R.id.detaillayout);

                                JSONObject approvedobj = approvedarray.getJSONObject(i);

                                String ordernumberv = approvedobj.optString("order_number");
                                String orderdatev = approvedobj.optString("order_date");
                                JSONObject orderfromobject = approvedobj.getJSONObject("order_from");

                                String namev = orderfromobject.optString("name");
                                String phonev = orderfromobject.optString("phone_number");
                                String emailv = orderfromobject.optString("email");
                                String ordercommentv = approvedobj.optString("order_comments");
                                String ordertotalv = approvedobj.optString("order_total");

                                ordernumbervalue.setText(ordernumberv);
                                dealernametextvalue.setText(namev);
                                dealerphonetextvalue.setText(phonev);
                                dealeremailtextvalue.setText(emailv);
                                datevalue.setText(orderdatev);
                                remarktextvalue.setText(ordercommentv);
                                totalvalue.setText(ordertotalv);

                                // detail array
                                JSONArray order_dtl = approvedobj.getJSONArray("order_dtl");

                                // Adds one detail line per order line to the row's own detail
                                // container; these lines only display data.
                                for (int j=0;j<order_dtl.length();j++){

                                    View detailview = inflator.inflate(R.layout.dealerrfq_detail,null);
                                    TextView detailpartnovalue = (TextView) detailview.findViewById(R.id.detailpartnovalue);
                                    TextView detailpricevalue = (TextView) detailview.findViewById(R.id.detailpricevalue);
                                    TextView detailquantityvalue = (TextView) detailview.findViewById(R.id.detailquantityvalue);
                                    EditText qutoeditview = (EditText) detailview.findViewById(R.id.qutoeditview);
                                    CheckBox dealerrfq_checkbox = (CheckBox) detailview.findViewById(R.id.dealerrfq_checkbox);

                                    JSONObject detailarrayobject = order_dtl.getJSONObject(j);

                                    String part_numberv = detailarrayobject.optString("part_number");
                                    String part_quantityv = detailarrayobject.optString("part_quantity");
                                    String part_statusv = detailarrayobject.optString("part_status");
                                    String part_line_totalv =detailarrayobject.optString("part_line_total");

                                    detailpartnovalue.setText(part_numberv);
                                    detailquantityvalue.setText(part_quantityv);

                                  // The checkbox only reports part status: it is ticked when
                                  // part_status equals Available ignoring case, unticked for any
                                  // other value, and the user cannot toggle it.
                                  dealerrfq_checkbox.setClickable(false);

                                    if(part_statusv.equalsIgnoreCase("Available")){
                                        dealerrfq_checkbox.setChecked(true);
                                    }

                                    else{
                                        dealerrfq_checkbox.setChecked(false);
                                    }

                                    // Made non-focusable so the line total it shows cannot be
                                    // edited.
                                    qutoeditview.setFocusable(false);
                                    qutoeditview.setText(part_line_totalv);



                                    detaillistview.addView(detailview);

                                }



                                viewdetailbtn.setTag(i);
                                viewdetailbtn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The open or closed state is read from the button's text.
                                        // Text matching "View detail" ignoring case counts as
                                        // closed, so count goes from 0 to 1 and the details open.
                                        // The open state sets the text to "View Details", which
                                        // does not match, so the next click takes count from 1 to
                                        // 2 and closes them, restoring "View Detail".
                                        if (viewdetailbtn.getText().toString().equalsIgnoreCase("View detail")) {
                                            count = 0;
                                        } else {
                                            count = 1;
                                        }
                                        count++;

                                        if (count == 1) {

                                            viewdetailbtn.setBackground(getResources().getDrawable(R.drawable.viewdetailgraybtn));
                                            viewdetailbtn.setText("View Details");
                                            detaillistview.startAnimation(upanim);
                                            detaillayout.setVisibility(View.VISIBLE);
                                        }

                                        if (count == 2) {
                                            // Reset after closing; the next click recomputes count
                                            // from the text in any case.
                                            count = 0;

                                            viewdetailbtn.setBackground(getResources().getDrawable(R.drawable.viewdetailredbtn));
                                            viewdetailbtn.setText("View Detail");
                                            detaillistview.startAnimation(upanim);
                                            detaillayout.setVisibility(View.GONE);
                                        }


                                    }
                                });


                                approvedlistview.addView(rowView);


                            }


                        }
                        else{

                            Common.Customtoast(getActivity(),message);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }




            }
        });


        // The fixed credential text is turned into UTF-8 bytes, which are Base64-encoded without
        // line breaks into the Authorization header below.
        byte[] data = null;
        try {
            data = ("USERNAME:PASSWORD").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        JSONObject jsonstring = new JSONObject();
        try {
            // Both branches send the same fields except the key for the account id: distributor_id
            // when the role equals Distributor ignoring case, dealer_id for every other role.
            if (role.equalsIgnoreCase("Distributor")) {
                jsonstring.put("user_id", userid);
                jsonstring.put("role", role);
                jsonstring.put("search_text", searchtext);
                jsonstring.put("filter_month", filtermonth);
                jsonstring.put("filter_status", filterstatus);
                jsonstring.put("distributor_id", id);
                jsonstring.put("vertical_id", verticalid);
            } else {
                jsonstring.put("user_id", userid);
                jsonstring.put("role", role);
                jsonstring.put("search_text", searchtext);
                jsonstring.put("filter_month", filtermonth);
                jsonstring.put("filter_status", filterstatus);
                jsonstring.put("dealer_id", id);
                jsonstring.put("vertical_id", verticalid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("jsonstring is", jsonstring.toString());
        // The body is the JSON text sent with an explicit UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonstring.toString());

        // The same endpoint serves the unfiltered list, the text search and the month filter; the
        // three differ only in the body fields.
        Request request = new Request.Builder()
                .url(Common.mainurl1 + "Orders/view_rfq_dlt_distrubutor")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();
        okHttpRequest.httpPost(getActivity(), request, "false");
    }


    //filter dailog
    public void showfilterdialog(final Activity context){

        // new Handler() binds to the looper of the calling thread, here the UI thread running the
        // click; posting with delay 0 builds the dialog after the current click handling returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppDialog);
                dialog = new Dialog(ctw);

                // requestFeature must run before setContentView or the window throws; this removes
                // the dialog's title bar.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.filter_layout);
                dialog.setCancelable(true);

                RadioGroup filterradiogrp = (RadioGroup) dialog.findViewById(R.id.filterradiogrp);
                RadioGroup timeradiogrp = (RadioGroup) dialog.findViewById(R.id.timeradiogrp);
                TextView cancelbtn = (TextView) dialog.findViewById(R.id.cancelbtn);
                final TextView applybtn = (TextView) dialog.findViewById(R.id.applybtn);
                // Only the month filter is offered here, so the order-type box and the status
                // radio group are hidden.
                View orderdropboxlayout = dialog.findViewById(R.id.ordertypelayout);
                orderdropboxlayout.setVisibility(View.GONE);
                filterradiogrp.setVisibility(View.GONE);

                timeradiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // find which radio button is selected
                        RadioButton selectedButton = (RadioButton) group.findViewById(checkedId);
                        applybtn.setVisibility(View.VISIBLE);


                        // Maps the checked button to the number of months sent as filter_month;
                        // any other id leaves timefiltervalue unchanged.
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

                applybtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog, then reloads with only filter_month set and clears
                        // the search box, so a month filter and a text search are never sent
                        // together.
                        dialog.dismiss();

                        getdata(userid,role,"",timefiltervalue,"",id,verticalid);

                        // For example, choosing the three-month button shows "Last 3 Month" in the
                        // filter label.
                        lastfilterView.setText("Last " + timefiltervalue + " Month");
                        searcheditView.setText("");
                        cancelbtnrfq.setVisibility(View.VISIBLE);

                    }
                });

                cancelbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });

                // The window animation style is set before show so that it applies to the dialog's
                // enter and exit.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationone;
                dialog.show();
            }
        }, 0);



    }
}
