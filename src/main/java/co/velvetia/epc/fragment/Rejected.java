/*
 * Shows a list of rejected quote requests fetched from a server and lets the user narrow it by
 * search text or by a 1, 3 or 6 month window. onCreateView builds a reusable header with search
 * and filter controls, reads the user, role, dealer or distributor id and vertical id from
 * preferences, then calls getdata with no filters. getdata posts a JSON body with Basic
 * authorization, and its response callback clears the list and rebuilds one card per order, each
 * with its part lines. The search icon, cancel button and filter dialog all call getdata again
 * with different filter arguments, reusing the ids stored at creation.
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

public class Rejected extends Fragment {

    private View rootView, header;
    /**
     * Static, so it is shared by every instance of this fragment; each successful response empties
     * it and adds the header back first, then the order cards.
     */
    public static LinearLayout rejectedlistview;
    private TextView orderfilterView, lastfilterView, cancelbtnrfq;
    private LayoutInflater inflator = null;
    private ImageView searchIconview;
    private EditText searcheditView;
    private Animation upanim;
    /**
     * Shared by all the detail buttons; each click recomputes it from the button text, so it
     * carries no state between clicks.
     */
    private int count = 0;
    private Dialog dialog;
    /**
     * Filled in onCreateView before the first request. The click listeners read them later, when
     * they run, so they see those values even though they are attached earlier.
     */
    private String userid, role, timefiltervalue, id, verticalid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so the fields and the static
        // list reference stay set.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.reject_layout, container, false);

        rejectedlistview = (LinearLayout) rootView.findViewById(R.id.rejectlistview);
        upanim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
        inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated once and kept. It is re-added at the top of the list after every
        // removeAllViews, which keeps the search field text and the filter label across reloads.
        header = inflator.inflate(R.layout.rfq_header, null);

        searcheditView = (EditText) header.findViewById(R.id.roqedittext);
        searchIconview = (ImageView) header.findViewById(R.id.searchrfq);
        orderfilterView = (TextView) header.findViewById(R.id.rfqfilter);
        lastfilterView = (TextView) header.findViewById(R.id.rfqlatmonth);
        cancelbtnrfq = (TextView) header.findViewById(R.id.rfqcancel);

        orderfilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showfilterdialog(getActivity());
            }
        });

        searchIconview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that is blank after trimming does nothing. Other text is sent untrimmed and
                // shown as the filter label, and the cancel button appears so the filter can be
                // cleared.
                if (!searcheditView.getText().toString().trim().equalsIgnoreCase("")) {
                    lastfilterView.setText(searcheditView.getText().toString());
                    cancelbtnrfq.setVisibility(View.VISIBLE);

                    // A search sends empty month and status filters, so it does not combine with
                    // an earlier month filter.
                    getdata(userid, role, searcheditView.getText().toString(), "", "", id, verticalid);

                }

            }
        });

        cancelbtnrfq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reloads with every filter empty, the same request as the first load, then
                // hides itself and clears both the label and the search box.
                getdata(userid, role, "", "", "", id, verticalid);
                cancelbtnrfq.setVisibility(View.GONE);
                lastfilterView.setText("");
                searcheditView.setText("");
            }
        });
        userid = Common.getPreferences(getActivity(), "user_id");
        role = Common.getPreferences(getActivity(), "role");

        // A role of "dealer", in any letter case, takes the id from "dealer_id"; any other role
        // takes it from "d_id". getdata later sends this id under a key chosen by role.
        if (role.equalsIgnoreCase("dealer")) {
            id = Common.getPreferences(getActivity(), "dealer_id");
        } else {
            id = Common.getPreferences(getActivity(), "d_id");
        }
        verticalid = Common.getPreferences(getActivity(), "vertical_id");

        // The first load runs with all filters empty. The response arrives later through the
        // listener set up in getdata.
        getdata(userid, role, "", "", "", id, verticalid);

        return rootView;
    }

    // Loads the rejected RFQ list, optionally filtered by search text or month
    private void getdata(String user_id, String role1, String search_text, String filter_month, String filter_status, String id, String vertical_id) {

        // The listener is attached before httpPost is called at the end of this method, so the
        // callback is already in place when the response comes back.
        OkHttpRequest okhttp = new OkHttpRequest();
        okhttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT dealer_rfq", result);
                try {
                    // Invalid JSON throws JSONException, which the catch below only prints,
                    // leaving the list as it was.
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.optString("message");
                    if (result != null) {

                        boolean status = jsonObject.optBoolean("status");
                        // When status is false or missing, nothing in the list changes and the
                        // server's message is shown as a toast.
                        if (status) {
                            String rejected_count = jsonObject.optString("rejected_count");
                            String pending_count = jsonObject.optString("pending_count");
                            String approved_count = jsonObject.optString("approved_count");

                            // Unlike optString, getJSONObject and getJSONArray throw when the key
                            // is missing. That jumps to the catch, and any cards already added
                            // stay on screen.
                            JSONObject dataobj = jsonObject.getJSONObject("data");
                            JSONArray rejectedarray = dataobj.getJSONArray("rejected");

                            // Clearing before adding stops repeated loads from stacking results.
                            // The header goes back in first, so it stays at the top.
                            rejectedlistview.removeAllViews();
                            rejectedlistview.addView(header);

                            for (int i = 0; i < rejectedarray.length(); i++) {
                                View convertView = inflator.inflate(R.layout.dealerrfq_view, null);

                                TextView orderNovalueview = (TextView) convertView.findViewById(R.id.ordernumbervalue);
                                TextView datetextvalueview = (TextView) convertView.findViewById(R.id.datevalue);
                                TextView dealrnametextvalueview = (TextView) convertView.findViewById(R.id.dealernametextvalue);
                                TextView dealrphonetextvalueview = (TextView) convertView.findViewById(R.id.dealerphonetextvalue);
                                TextView dealremailtextvalueview = (TextView) convertView.findViewById(R.id.dealeremailtextvalue);
                                TextView totalvalueview = (TextView) convertView.findViewById(R.id.totalvalue);
                                TextView remarktextvalue = (TextView) convertView.findViewById(R.id.remarktextvalue);
                                final TextView viewdetailbtn = (TextView) convertView.findViewById(R.id.viewdetailbtn);
                                final TextView quatationvalue = (TextView) convertView.findViewById(R.id.quatationvalue);
                                final LinearLayout detaillistview = (LinearLayout) convertView.findViewById(R.id.detaillistview);
                                final RelativeLayout detaillayout = (RelativeLayout) convertView.findViewById(R.id.detaillayout);

                                // optString returns an empty string for missing keys, so an order
                                // without a number, date or total shows blank fields instead of
                                // failing.
                                JSONObject dataobject = rejectedarray.getJSONObject(i);
                                final String order_number = dataobject.optString("order_number");
                                final String order_date = dataobject.optString("order_date");

                                // Every order must contain an order_from object and an order_dtl
                                // array. If either is missing, this order and all later ones are
                                // not added.
                                JSONObject order_from_object = dataobject.getJSONObject("order_from");

                                final String order_from_name = order_from_object.optString("name");
                                final String order_from_phonenumber = order_from_object.optString("phone_number");
                                final String order_from_email = order_from_object.optString("email");

                                final String order_comments = dataobject.optString("order_comments");
                                final String order_total = dataobject.optString("order_total");

                                orderNovalueview.setText(order_number);
                                dealrnametextvalueview.setText(order_from_name);
                                dealrphonetextvalueview.setText(order_from_phonenumber);
                                dealremailtextvalueview.setText(order_from_email);
                                datetextvalueview.setText(order_date);
                                remarktextvalue.setText(order_comments);
                                totalvalueview.setText(order_total);

                                // Each part line becomes a row inside this card's own detail
                                // container. The card keeps it through the final variables used by
                                // its button listener.
                                JSONArray order_dtl_array = dataobject.getJSONArray("order_dtl");
                                for (int j = 0; j < order_dtl_array.length(); j++) {
                                    View convertView1 = inflator.inflate(R.layout.dealerrfq_detail, null);

                                    TextView detailpartno = (TextView) convertView1.findViewById(R.id.detailpartnovalue);
                                    TextView detailprice = (TextView) convertView1.findViewById(R.id.detailpricevalue);
                                    TextView detailquantity = (TextView) convertView1.findViewById(R.id.detailquantityvalue);
                                    EditText quotedprice = (EditText) convertView1.findViewById(R.id.qutoeditview);
                                    CheckBox checkbox = (CheckBox) convertView1.findViewById(R.id.dealerrfq_checkbox);

                                    JSONObject dataobject1 = order_dtl_array.getJSONObject(j);

                                    String part_number = dataobject1.optString("part_number");
                                    final String part_quantity = dataobject1.optString("part_quantity");
                                    String part_status = dataobject1.optString("part_status");
                                    String part_line_total = dataobject1.optString("part_line_total");

                                    detailpartno.setText(part_number);
                                    detailquantity.setText(part_quantity);

                                    // The checkbox only displays state and the user cannot toggle
                                    // it. It is checked only when part_status equals "Available",
                                    // ignoring case; every other value, including an empty one,
                                    // leaves it unchecked.
                                    checkbox.setClickable(false);
                                    if (part_status.equalsIgnoreCase("Available")) {
                                        checkbox.setChecked(true);
                                    } else {
                                        checkbox.setChecked(false);
                                    }
                                    // The quote field is made unfocusable, so the line total it
                                    // shows cannot be edited here.
                                    quotedprice.setFocusable(false);
                                    quotedprice.setText(part_line_total);


                                    detaillistview.addView(convertView1);
                                }

                                // Detail button toggles the detail section
                                viewdetailbtn.setTag(i);
                                viewdetailbtn.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {

                                        // The state comes from the button text. "View detail" in
                                        // any case gives 0, then 1 after the increment, so the
                                        // details open and the text becomes "View Details". That
                                        // text does not match, giving 1, then 2, so the details
                                        // close and the text returns to "View Detail", which
                                        // matches again on the next click.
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
                                        // Resetting to 0 here has no effect on the next click,
                                        // because that click sets count from the text again.
                                        if (count == 2) {

                                            count = 0;
                                            viewdetailbtn.setBackground(getResources().getDrawable(R.drawable.viewdetailredbtn));
                                            viewdetailbtn.setText("View Detail");
                                            detaillistview.startAnimation(upanim);
                                            detaillayout.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                // Cards are appended in array order, so the server's order is the
                                // order on screen.
                                rejectedlistview.addView(convertView);

                            }

                        } else {
                            Common.Customtoast(getActivity(), message);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        byte[] data = null;
        try {
            // The API credential is encoded as UTF-8 bytes and later turned into Base64 for the
            // Authorization header. NO_WRAP keeps the encoded value on one line, as an HTTP header
            // needs.
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jsonobj = new JSONObject();
        try {

            // The match ignores case. A "Distributor" role sends the id as distributor_id; every
            // other role sends it as dealer_id. All other keys are the same in both branches.
            if (role1.equalsIgnoreCase("Distributor")) {

                jsonobj.put("user_id", user_id);
                jsonobj.put("role", role1);
                jsonobj.put("search_text", search_text);
                jsonobj.put("filter_month", filter_month);
                jsonobj.put("filter_status", filter_status);
                jsonobj.put("distributor_id", id);
                jsonobj.put("vertical_id", vertical_id);
            } else {
                jsonobj.put("user_id", user_id);
                jsonobj.put("role", role1);
                jsonobj.put("search_text", search_text);
                jsonobj.put("filter_month", filter_month);
                jsonobj.put("filter_status", filter_status);
                jsonobj.put("dealer_id", id);
                jsonobj.put("vertical_id", vertical_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.e("jsonstring is", jsonobj.toString());

        // The body is the JSON text above, sent with a JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobj.toString());

        Request request = new Request.Builder()
                .url(Common.mainurl1 + "Orders/view_rfq_dlt_distrubutor")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();

        // The request is sent through the project's wrapper, and the result comes back through the
        // listener set at the start of this method.
        okhttp.httpPost(getActivity(), request, "false");
    }

    // filter dialog for 1 , 3 , 6 month
    public void showfilterdialog(final Activity context) {
        // A Handler made without a looper uses the current thread's looper. Since this is called
        // from a click, the delay of zero runs the dialog setup after the current click handling
        // ends.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppDialog);
                dialog = new Dialog(ctw);
                // The title feature must be requested before setContentView, or the request fails.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.filter_layout);
                dialog.setCancelable(true);

                RadioGroup prefsradiogrp, timeradiogrp;
                TextView cancelbtn, applybtn;
                prefsradiogrp = (RadioGroup) dialog.findViewById(R.id.filterradiogrp);
                timeradiogrp = (RadioGroup) dialog.findViewById(R.id.timeradiogrp);
                cancelbtn = (TextView) dialog.findViewById(R.id.cancelbtn);
                applybtn = (TextView) dialog.findViewById(R.id.applybtn);

                // Only the time group is used here. The order type section and the preference
                // group are hidden, so the dialog offers just the 1, 3 and 6 month choices.
                dialog.findViewById(R.id.ordertypelayout).setVisibility(View.GONE);
                prefsradiogrp.setVisibility(View.GONE);
                timeradiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        RadioButton rb = (RadioButton) radioGroup.findViewById(i);
                        applybtn.setVisibility(View.VISIBLE);
                        // Each radio id maps to the number of months sent as filter_month. An id
                        // not in the switch leaves the earlier value in place.
                        switch (i) {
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
                        // A month filter sends an empty search text and clears the search box. The
                        // label is built from the chosen value, for example "3" gives "Last 3
                        // Month".
                        getdata(userid, role, "", timefiltervalue, "", id, verticalid);
                        lastfilterView.setText("Last " + timefiltervalue + " Month");
                        cancelbtnrfq.setVisibility(View.VISIBLE);
                        searcheditView.setText("");
                    }
                });
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                // The animation style is set on the window's attributes before show, so it applies
                // when the dialog appears.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationone;

                dialog.show();

            }
        }, 0);
    }


}
