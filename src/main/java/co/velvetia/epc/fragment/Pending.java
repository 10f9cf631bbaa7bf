/*
 * Shows the pending request-for-quotation orders for the signed-in dealer or distributor, and lets
 * the user quote prices, mark part availability, and approve or reject each order. onCreateView
 * reads the user's ids from preferences, builds a reusable search and filter header, and calls
 * getdata. getdata posts a JSON query and, in its response handler, rebuilds the whole list: one
 * row per order, each with an expandable panel of part rows and a footer holding a remark field
 * and the approve and reject buttons. Typing a quote or toggling availability writes into per-part
 * models in pendinginnerlist, tagged with the owning order's index, and approve sends only that
 * order's parts. After an approve or reject response, getdata runs again one second later with
 * checkfortab set, so the parent activity's tab counts are refreshed once.
 */
package co.velvetia.epc.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.Dealer_orderList;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Rejectmodel;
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
 * Fragment whose list views are rebuilt from each server response; the fields below are shared
 * between that response handler and the many click, check and text listeners it creates.
 */
public class Pending extends Fragment
{

    /**
     * Container that receives the header followed by one inflated row per pending order; it is
     * cleared on each successful response.
     */
    private LinearLayout pendinglistview;
    /**
     * Inflater obtained from the activity's system service and used for the header and for every
     * row, footer and part row.
     */
    private LayoutInflater inflator = null;

    private EditText searcheditView;
    private ImageView searchIconview;
    /**
     * lastfilterView shows the active search text or month filter; cancelbtnrfq is made visible
     * whenever such a filter is applied and clears it.
     */
    private TextView orderfilterView,lastfilterView,cancelbtnrfq;
    /**
     * Slide-up animation shared by every detail panel and started on each expand and each
     * collapse.
     */
    private Animation upanim;
    /**
     * Most recent filter dialog; its apply and cancel listeners dismiss it through this field.
     */
    private Dialog dialog;
    /**
     * timefiltervalue holds "1", "3" or "6" from the filter dialog's month choice; id is the
     * dealer or distributor id picked by role in onCreateView.
     */
    private String timefiltervalue,userid,role,id,verticalid;
    /**
     * pendinglist gets one model per order; pendinginnerlist gets one model per part across all
     * orders, each carrying its order index as position plus quoted price, line total and status.
     * Both are cleared at the start of each rebuild.
     */
    private List<Rejectmodel> pendinglist,pendinginnerlist;

    /**
     * Recomputed from the clicked button's text on every detail click before it is tested, so the
     * value left between clicks does not change the outcome.
     */
    private int count =0;
    /**
     * Header inflated once and re-added at the top of the list after each clear.
     */
    private View header;
    /**
     * Raw list of "true"/"false" strings, one per part of the order whose panel was last opened;
     * it stays null until the first detail button click.
     */
    private List checkboxlist;


    /**
     * Set true only just before the refresh that follows approve or reject, so that one refresh
     * alone pushes the three counts to the activity's tabs.
     */
    private boolean checkfortab=false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        // Keeps this fragment instance, and so its fields, across activity recreation such as
        // rotation; the view tree is still inflated anew here each time.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.pending_layout, container, false);
        pendinglistview=(LinearLayout)v.findViewById(R.id.pendinglistview);
        inflator=(LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent so it can be added to pendinglistview later, and added again
        // after each removeAllViews.
        header = inflator.inflate(R.layout.rfq_header, null);
        searcheditView = (EditText)header. findViewById(R.id.roqedittext);
        searchIconview = (ImageView)header. findViewById(R.id.searchrfq);
        orderfilterView = (TextView)header. findViewById(R.id.rfqfilter);
        lastfilterView = (TextView)header. findViewById(R.id.rfqlatmonth);
        cancelbtnrfq = (TextView)header. findViewById(R.id.rfqcancel);

        orderfilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfilterdialog(getActivity());
            }
        });

        // Does nothing when the trimmed field is blank; otherwise sends the untrimmed text as
        // search_text with no month or status filter and shows it in the filter label. For example
        // "  gear " is not blank and is sent as "  gear ".
        searchIconview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!searcheditView.getText().toString().trim().equalsIgnoreCase(""))
                {
                    lastfilterView.setText(searcheditView.getText().toString());
                    cancelbtnrfq.setVisibility(View.VISIBLE);
                    getdata(userid,role,searcheditView.getText().toString(),"","",id,verticalid);

                }
            }
        });


        // Clears any search or month filter: reloads with all filters empty, hides itself, and
        // blanks the label and the search field.
        cancelbtnrfq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getdata(userid,role,"","","",id,verticalid);
                cancelbtnrfq.setVisibility(View.GONE);
                lastfilterView.setText("");
                searcheditView.setText("");

            }
        });


        // These preference reads must finish before the first getdata call below, since the
        // request and every later listener read userid, role, id and verticalid from the fields.
        userid= Common.getPreferences(getActivity(), "user_id");
        role=Common.getPreferences(getActivity(), "role");
        // Role "dealer" in any letter case takes dealer_id; any other role takes d_id. getdata
        // later sends this same value under distributor_id only when role is "Distributor".
        if (role.equalsIgnoreCase("dealer"))
        {
            id = Common.getPreferences(getActivity(), "dealer_id");
        }
        else
        {
            id = Common.getPreferences(getActivity(), "d_id");
        }
        upanim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
        verticalid=Common.getPreferences(getActivity(), "vertical_id");
        pendinglist=new ArrayList<>();
        pendinginnerlist=new ArrayList<>();

        // Initial load with no search or filter; the list fills only when the response arrives.
        getdata(userid,role,"","","", id,verticalid);
        return v;

    }



    /**
     * Posts the query and rebuilds the list inside the response handler. search_text, filter_month
     * and filter_status pass straight into the body; the callers here send empty strings where no
     * filter applies.
     */
    private void getdata(final String userid, final String role, String search_text, String filter_month, String filter_status, String id, final String vertical_id) {
        OkHttpRequest mOkHttpRequest = new OkHttpRequest();
        mOkHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {

                Log.e("RESULT dealer_rfq", result);

                try {
                    // Malformed text makes this throw JSONException, caught at the bottom, which
                    // leaves the current rows as they were.
                    JSONObject object = new JSONObject(result);
                    final String message = object.optString("message");
                    if (result != null) {
                        final boolean status = object.optBoolean("status");
                        // When status is false the server message is shown as a toast and the list
                        // is not touched.
                        if (status) {
                            String rejected=object.optString("rejected_count");
                            String approved=object.optString("approved_count");
                            String pending=object.optString("pending_count");

                            // Counts reach the parent activity's tabs only on the refresh
                            // requested after approve or reject; the flag is reset first so later
                            // loads skip this.
                            if (checkfortab)
                            {
                                checkfortab=false;
                                Dealer_orderList.settab.setupTabLayout(pending, approved, rejected);
                            }


                            // data and pending are required; if either is missing this throws
                            // before the list is cleared, so the previous rows stay on screen.
                            JSONObject data=object.getJSONObject("data");
                            JSONArray pendingjsonarray=data.getJSONArray("pending");


                            // removeAllViews also detaches the header, which is what allows
                            // addView(header) on the next line; a view that still has a parent
                            // cannot be added again.
                            pendinglistview.removeAllViews();
                            pendinglistview.addView(header);
                            pendinglist.clear();
                            pendinginnerlist.clear();

                            // These four arrays are index-aligned with the pending orders, so
                            // index i in any of them, and the tag i set on that order's views,
                            // refer to the same order; listeners created in the loop read the
                            // arrays later.
                            final TextView[] viewdetailbtn = new TextView[pendingjsonarray.length()];
                            final RelativeLayout[] detaillayout=new RelativeLayout[pendingjsonarray.length()];
                            final LinearLayout [] detailview=new LinearLayout[pendingjsonarray.length()];
                            final EditText[] remarkview=new EditText[pendingjsonarray.length()];


                            for (int i = 0; i < pendingjsonarray.length(); i++)
                            {
                                Rejectmodel model=new Rejectmodel();
                                // Each row and footer is inflated fresh; the footer's remark field
                                // is stored by order index for the approve and reject handlers.
                                View rowView = inflator.inflate(R.layout.dealerrfq_view, null);
                                View footer = inflator.inflate(R.layout.dealer_rfq_footer, null);
                                remarkview[i]=(EditText)footer.findViewById(R.id.dealerrfq_editview);

                                final TextView  approve,reject;
                                approve=(TextView)footer. findViewById(R.id.pendingapprove);
                                reject=(TextView)footer. findViewById(R.id.pendingreject);

                                TextView  ordernoview,namevalue,phonenoview,emailview,dateview,quotview;
                                ordernoview=(TextView)rowView.findViewById(R.id.ordernumbervalue);
                                namevalue=(TextView)rowView.findViewById(R.id.dealernametextvalue);
                                phonenoview=(TextView)rowView.findViewById(R.id.dealerphonetextvalue);
                                emailview=(TextView)rowView.findViewById(R.id.dealeremailtextvalue);
                                dateview=(TextView)rowView.findViewById(R.id.datevalue);

                                TextView  txtquot=rowView.findViewById(R.id.totaltxt);
                                TextView  quot=rowView.findViewById(R.id.totalvalue);
                                TextView  txtremark=rowView.findViewById(R.id.remarktext);
                                TextView  remark=rowView.findViewById(R.id.remarktextvalue);
                                // The total and remark fields of the row layout are hidden in this
                                // list.
                                txtquot.setVisibility(View.GONE);
                                quot.setVisibility(View.GONE);
                                txtremark.setVisibility(View.GONE);
                                remark.setVisibility(View.GONE);

                                viewdetailbtn[i]=(TextView)rowView.findViewById(R.id.viewdetailbtn);
                                quotview=(TextView)rowView.findViewById(R.id.quatationvalue);
                                detailview[i]=(LinearLayout) rowView.findViewById(R.id.detaillistview);
                                // The footer goes into detaillistviewone, not into detailview, so
                                // detailview's children are only the part rows; the expand handler
                                // relies on that when it counts parts.
                                final LinearLayout detailmain_view=(LinearLayout) rowView.findViewById(R.id.detaillistviewone);
                                detaillayout[i]=(RelativeLayout) rowView.findViewById(R.id.detaillayout);


                                // optString gives an empty string for missing keys, but order_from
                                // and order_dtl use getJSONObject and getJSONArray, so a missing
                                // one throws and stops the rebuild partway, leaving the rows
                                // already added.
                                JSONObject json=pendingjsonarray.getJSONObject(i);
                                String order_number=json.optString("order_number");
                                String order_status=json.optString("order_status");
                                String order_date=json.optString("order_date");
                                JSONObject object1=json.getJSONObject("order_from");
                                String name=object1.optString("name");
                                String phno=object1.optString("phone_number");
                                String email=object1.optString("email");

                                ordernoview.setText(order_number);
                                namevalue.setText(name);
                                phonenoview.setText(phno);
                                emailview.setText(email);
                                dateview.setText(order_date);

                                model.setOrdenno(order_number);
                                model.setName(name);
                                model.setPhone(phno);
                                model.setEmail(email);
                                model.setDate(order_date);

                                pendinglist.add(model);

                                JSONArray orderdtljsonarray=json.getJSONArray("order_dtl");


                                // Approve, reject and remark carry the order index i as tag, which
                                // the click handlers use to pick the remark field and the part
                                // position.
                                approve.setTag(i);
                                reject.setTag(i);
                                remarkview[i].setTag(i);


                                // Quote fields for this order only, indexed by j in the same order
                                // the part rows are added to detailview, which is also the order
                                // of checkboxlist entries.
                                final EditText[] qutoview = new EditText[orderdtljsonarray.length()];
                                for (int j = 0; j < orderdtljsonarray.length(); j++)
                                {
                                    // Final so the checkbox and text listeners below update the
                                    // same object that sits in pendinginnerlist.
                                    final Rejectmodel innermodel=new Rejectmodel();
                                    View detailrow = inflator.inflate(R.layout.dealerrfq_detail, null);
                                    final TextView partnovalue,partpricevalue,quntityvalue;
                                    partnovalue=(TextView)detailrow. findViewById(R.id.detailpartnovalue);
                                    partpricevalue=(TextView)detailrow. findViewById(R.id.detailpricevalue);
                                    quntityvalue=(TextView)detailrow. findViewById(R.id.detailquantityvalue);
                                    qutoview[j]=(EditText)detailrow. findViewById(R.id.qutoeditview);
                                    final CheckBox availablecheck=(CheckBox)detailrow. findViewById(R.id.dealerrfq_checkbox);

                                    JSONObject inerobj=orderdtljsonarray.getJSONObject(j);
                                    String orderpart_details_id=inerobj.optString("orderpart_details_id");
                                    String part_quoted_price=inerobj.optString("part_quoted_price");
                                    String part_line_total=inerobj.optString("part_line_total");
                                    final String part_number=inerobj.optString("part_number");
                                    final String part_quantity=inerobj.optString("part_quantity");
                                    String part_status=inerobj.optString("part_status");

                                    partnovalue.setText(part_number);
                                    quntityvalue.setText(part_quantity);

                                    innermodel.setPartno(part_number);
                                    innermodel.setPartquan(part_quantity);
                                    innermodel.setOrderpartdetailid(orderpart_details_id);
                                    // Price and total start as "0"; unless a quote is typed,
                                    // approve sends zero for this part.
                                    innermodel.setPartprice("0");
                                    innermodel.setPartlinetotal("0");
                                    // Position is the order index as text, which approve matches
                                    // against the string of the clicked tag; for example every
                                    // part of the third order gets "2".
                                    innermodel.setPosition(""+i);

                                    pendinginnerlist.add(innermodel);

                                    // "Available" in any letter case gives checked and status "1";
                                    // anything else, including an empty value, gives "0". The box
                                    // is set before its listener is attached, so this setChecked
                                    // does not run the listener, which would write to
                                    // checkboxlist, possibly still null.
                                    if (part_status.equalsIgnoreCase("Available"))
                                    {
                                        availablecheck.setChecked(true);
                                        innermodel.setPartstatus("1");
                                    }
                                    else
                                    {
                                        availablecheck.setChecked(false);
                                        innermodel.setPartstatus("0");
                                    }


                                    // Tag j is the part's index within its order, matching the
                                    // checkboxlist entry built from detailview's children in the
                                    // same order.
                                    availablecheck.setTag(j);
                                    availablecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                            // Availability is written both to checkboxlist, which
                                            // approve's quote check reads, and to the part's
                                            // model, which is sent as part_status.
                                            int tag=(int)buttonView.getTag();
                                            if(isChecked){
                                                checkboxlist.set(tag, "true");
                                                innermodel.setPartstatus("1");
                                            }
                                            else{
                                                checkboxlist.set(tag, "false");
                                                innermodel.setPartstatus("0");
                                            }
                                        }
                                    });
                                    // index of this part within the list of all orders' parts
                                    final int tag=pendinginnerlist.size()-1;

                                    qutoview[j].setTag(j);
                                    qutoview[j].addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {


                                            // An empty field counts as "0"; price and quantity
                                            // both go through parseInt, so they must be
                                            // whole-number text. With price "25" and quantity "4"
                                            // the model gets price "25" and line total "100".
                                            // set(tag, ...) stores the same object already at that
                                            // index.
                                            String price=s.toString().isEmpty()?"0":s.toString();
                                            int linetotal=Integer.parseInt(price)*Integer.parseInt(part_quantity);
                                            innermodel.setPartlinetotal(""+linetotal);
                                            innermodel.setPartprice(price);
                                            pendinginnerlist.set(tag,innermodel);
                                        }
                                    });


                                    // This listener is set again for each part j, each call
                                    // replacing the previous one, so the listener from the last
                                    // part stays; all of them share this order's qutoview array
                                    // and order_number. If order_dtl is empty this loop never runs
                                    // and approve and reject get no listener.
                                    approve.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {

                                            // Becomes true when any part marked available has no
                                            // quote.
                                            boolean check=false;
                                            final int pos=(int)v.getTag();
                                            // Walks checkboxlist from the order last expanded;
                                            // here i is a part index, shadowing the order loop's
                                            // i. With ["true","false"] and the first quote empty,
                                            // the first field gets an error, check becomes true
                                            // and no request is sent.
                                            for(int i=0;i<checkboxlist.size();i++){

                                                String  checked =checkboxlist.get(i).toString();
                                                if(i<checkboxlist.size()){
                                                    if (checked.equalsIgnoreCase("true") && qutoview[i].getText().toString().isEmpty())
                                                    {
                                                        qutoview[i].setError("Please enter the Quotation!");
                                                        check=true;
                                                    }
                                                    else
                                                    {
                                                        qutoview[i].setError(null);
                                                    }
                                                }
                                            }

                                            // The remark is checked only once every available part
                                            // has a quote; both are needed before the request goes
                                            // out.
                                            if (!check)
                                            {
                                                String comments=remarkview[pos].getText().toString();
                                                if (!comments.isEmpty())
                                                {
                                                    remarkview[pos].setError(null);
                                                    // Sends the parts of order pos from pendinginnerlist
                                                    // with status "Approved".
                                                    approve(userid,Pending.this.role,"Approved",Pending.this.id,vertical_id,order_number,pendinginnerlist,""+pos,v,comments);
                                                }
                                                else
                                                {
                                                    remarkview[pos].setError("Please enter remark !");
                                                }

                                            }



                                        }
                                    });

                                    // Reject skips the quote check and needs only a remark; it
                                    // sends the same part selection with status "Rejected".
                                    reject.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            final int pos=(int)v.getTag();
                                            String comments=remarkview[pos].getText().toString();
                                            if (!comments.isEmpty())
                                            {
                                                remarkview[pos].setError(null);
                                                approve(userid,Pending.this.role,"Rejected",Pending.this.id,vertical_id,order_number,pendinginnerlist,""+pos,v,comments);
                                            }
                                            else
                                            {
                                                remarkview[pos].setError("Please enter remark !");
                                            }

                                        }
                                    });


                                    // Only part rows go into detailview[i], so its child count
                                    // equals this order's part count.
                                    detailview[i].addView(detailrow);
                                }
                                detailmain_view.addView(footer);

                                // Tags carry the order index so the expand handler can reach this
                                // order's entries in the shared arrays.
                                viewdetailbtn[i].setTag(i);
                                detaillayout[i].setTag(i);
                                detailview[i].setTag(i);
                                // Toggles this order's detail panel and forces every other order's
                                // panel closed.
                                viewdetailbtn[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v1)
                                    {
                                        int listpossition=(int) v1.getTag();
                                        // checkboxlist is rebuilt with one entry per detail row of
                                        // the order being opened, "true" where its Available box is
                                        // checked. The approve check walks this list when deciding
                                        // which quote fields must be filled.
                                        checkboxlist = new ArrayList();
                                        for(int k=0;k<detailview[listpossition].getChildCount();k++){
                                            checkboxlist.add(""+((CheckBox)detailview[listpossition].getChildAt(k).findViewById(R.id.dealerrfq_checkbox)).isChecked());
                                        }

                                        // Loops over all orders; only the clicked one toggles, the
                                        // rest are collapsed.
                                        for (int k = 0; k < viewdetailbtn.length; k++)
                                        {

                                            if (listpossition==k)
                                            {
                                                // The compare ignores case, so the collapsed label
                                                // "View Detail" matches and the expanded label "View
                                                // Details" does not. Collapsed: count goes 0 to 1
                                                // and the panel opens; expanded: count goes 1 to 2
                                                // and the panel closes.
                                                if(   viewdetailbtn[k].getText().toString().equalsIgnoreCase("View detail"))
                                                {
                                                    count=0;

                                                }
                                                else
                                                {
                                                    count=1;
                                                }
                                                count++;
                                                if (count==1)
                                                {
                                                    viewdetailbtn[k].setBackground(getResources().getDrawable(R.drawable.viewdetailgraybtn));
                                                    viewdetailbtn[k].setText("View Details");
                                                    detailview[k].startAnimation(upanim);
                                                    detaillayout[k].setVisibility(View.VISIBLE);
                                                }
                                                if (count==2)
                                                {
                                                    // Closing the panel clears checkboxlist, so
                                                    // approve's quote check sees no entries until a
                                                    // panel is opened again.
                                                    checkboxlist.clear();
                                                    count=0;
                                                    viewdetailbtn[k].setBackground(getResources().getDrawable(R.drawable.viewdetailredbtn));
                                                    viewdetailbtn[k].setText("View Detail");
                                                    detailview[k].startAnimation(upanim);
                                                    detaillayout[k].setVisibility(View.GONE);
                                                }
                                            }
                                            else
                                            {
                                                // Every other order is reset to the red button,
                                                // collapsed label and hidden panel, so at most one
                                                // panel is open at a time.
                                                viewdetailbtn[k].setBackground(getResources().getDrawable(R.drawable.viewdetailredbtn));
                                                viewdetailbtn[k].setText("View Detail");
                                                detailview[k].startAnimation(upanim);
                                                detaillayout[k].setVisibility(View.GONE);
                                            }
                                        }

                                    }
                                });


                                // The row is added only after its panel, footer and listeners are
                                // set up.
                                pendinglistview.addView(rowView);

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


        // Credential bytes for the Basic authorization header, taken from the fixed string; UTF-8
        // is always supported on the Java platform, so the catch does not run in practice.
        byte[] data = null;
        try {
            data = "USERNAME:PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jsonobj=new JSONObject();
        try {
            // Role "Distributor" in any letter case sends the id as distributor_id; every other
            // role sends it as dealer_id. The other fields are identical.
            if (role.equalsIgnoreCase("Distributor"))
            {
                jsonobj.put("user_id",userid);
                jsonobj.put("role",role);
                jsonobj.put("search_text",search_text);
                jsonobj.put("filter_month",filter_month);
                jsonobj.put("filter_status",filter_status);
                jsonobj.put("distributor_id",id);
                jsonobj.put("vertical_id",vertical_id);

            }
            else
            {
                jsonobj.put("user_id",userid);
                jsonobj.put("role",role);
                jsonobj.put("search_text",search_text);
                jsonobj.put("filter_month",filter_month);
                jsonobj.put("filter_status",filter_status);
                jsonobj.put("dealer_id",id);
                jsonobj.put("vertical_id",vertical_id);

            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("jsonstring is", jsonobj.toString());



        // Body is the JSON text sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobj.toString());
        // POST to Orders/view_rfq_dlt_distrubutor under Common.mainurl1; Base64 NO_WRAP keeps the
        // header value on one line.
        Request request = new Request.Builder()
                .url(Common.mainurl1+"Orders/view_rfq_dlt_distrubutor")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();

        // The reply arrives through the response listener set above.
        mOkHttpRequest.httpPost(getActivity(), request, "false");

    }


    /**
     * Posts one order's decision, with status "Approved" or "Rejected". position is the order
     * index as text and selects which parts of approvelist go into order_dtl; the follow-up
     * refresh reads role, id and verticalid from the fields.
     */
    private void approve(final String user_id, final String role, String status, String dealer_id, String vertical_id, String order_number, List<Rejectmodel>approvelist, final String position, final View v, final String comments) {
        OkHttpRequest mOkHttpRequest = new OkHttpRequest();
        mOkHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {

                Log.e("RESULT approve", result);

                try {
                    if (result != null)
                    {
                        JSONObject jobj = new JSONObject(result);
                        String msg=jobj.optString("message");
                        // Shows the server's message in a snackbar anchored to the button that was
                        // clicked.
                        Common.showsnackbar(getActivity(),v,msg);

                        // Refresh is delayed 1000 ms through a Handler on the current thread;
                        // checkfortab is set just before getdata so that reload updates the tab
                        // counts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkfortab=true;
                                getdata(user_id,Pending.this.role,"","","",id,verticalid);
                            }
                        },1000);

                    } else {
                        Common.showsnackbar(getActivity(),v,"Something went wrong !");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        byte[] data = null;
        try {
            data = "USERNAME:PASSWORD".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jsonobj=new JSONObject();
        JSONObject objinner=new JSONObject();
        // Collects one object per part of the chosen order.
        JSONArray jsonarray=new JSONArray();

        try {
            // Same key split as getdata: distributor_id for "Distributor", dealer_id otherwise.
            if (role.equalsIgnoreCase("Distributor"))
            {
                jsonobj.put("user_id",user_id);
                jsonobj.put("role",role);
                jsonobj.put("comments",comments);
                jsonobj.put("status",status);
                jsonobj.put("distributor_id",dealer_id);
                jsonobj.put("vertical_id",vertical_id);
                jsonobj.put("order_number",order_number);

                // Keeps parts whose position equals the given string; with position "1" and parts
                // tagged "0", "1", "1", order_dtl gets two entries.
                for(int i=0;i<approvelist.size();i++)
                {
                    if (position.equalsIgnoreCase(approvelist.get(i).getPosition()))
                    {
                        JSONObject object=new JSONObject();
                        object.put("orderpart_details_id",approvelist.get(i).getOrderpartdetailid());
                        object.put("part_line_total",approvelist.get(i).getPartlinetotal());
                        object.put("part_quoted_price",approvelist.get(i).getPartprice());
                        object.put("part_status",approvelist.get(i).getPartstatus());

                        jsonarray.put(object);
                    }

                }

                jsonobj.put("order_dtl", jsonarray);


            }
            else
            {
                jsonobj.put("user_id",user_id);
                jsonobj.put("role",role);
                jsonobj.put("comments",comments);
                jsonobj.put("status",status);
                jsonobj.put("dealer_id",dealer_id);
                jsonobj.put("vertical_id",vertical_id);
                jsonobj.put("order_number",order_number);

                for(int i=0;i<approvelist.size();i++)
                {
                    if (position.equalsIgnoreCase(approvelist.get(i).getPosition()))
                    {
                        JSONObject object=new JSONObject();
                        object.put("orderpart_details_id",approvelist.get(i).getOrderpartdetailid());
                        object.put("part_line_total",approvelist.get(i).getPartlinetotal());
                        object.put("part_quoted_price",approvelist.get(i).getPartprice());
                        object.put("part_status",approvelist.get(i).getPartstatus());

                        jsonarray.put(object);
                    }

                }

                jsonobj.put("order_dtl", jsonarray);


            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("jsonstring is", jsonobj.toString());



        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobj.toString());
        // POST to Orders/dlt_distributor_approve_rfq with the same Basic authorization header.
        Request request = new Request.Builder()
                .url(Common.mainurl1+"Orders/dlt_distributor_approve_rfq")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();

        mOkHttpRequest.httpPost(getActivity(), request, "false");

    }


    /**
     * Builds and shows the month filter dialog; postDelayed with 0 defers the work to a later pass
     * of the looper, after the current click is handled.
     */
    public void showfilterdialog(final Activity context) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Dialog themed with AppDialog through a ContextThemeWrapper.
                Context dialogContext = new ContextThemeWrapper(context, R.style.AppDialog);
                dialog = new Dialog(dialogContext);

                // requestFeature must come before setContentView; Android throws if a window
                // feature is requested after content is set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.filter_layout);
                dialog.setCancelable(true);

                RadioGroup radiogrp = (RadioGroup) dialog.findViewById(R.id.filterradiogrp);
                RadioGroup timeradiogrp = (RadioGroup) dialog.findViewById(R.id.timeradiogrp);
                TextView cancelbtn = (TextView) dialog.findViewById(R.id.cancelbtn);
                final TextView applybtn = (TextView) dialog.findViewById(R.id.applybtn);

                // The order type section and its radio group are hidden, so only the month period
                // can be chosen here.
                View filterordertypeview=dialog.findViewById(R.id.ordertypelayout);
                filterordertypeview.setVisibility(View.GONE);
                radiogrp.setVisibility(View.GONE);

                timeradiogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                        // The apply button is made visible once a period is picked.
                        applybtn.setVisibility(View.VISIBLE);
                        // Maps the checked radio id to a month count; any other id leaves
                        // timefiltervalue as it was.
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
                            default:
                                break;
                        }
                    }
                });

                applybtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads with filter_month set and search empty; choosing 3 shows "Last 3
                        // Month". The search field is cleared after the request is sent, which
                        // already carried an empty search.
                        dialog.dismiss();
                        getdata(userid,role,"",timefiltervalue,"",id,verticalid);
                        lastfilterView.setText("Last "+timefiltervalue+" Month");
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
                // The window animation style is set before show so it applies when the dialog
                // appears.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationone;
                dialog.show();
            }
        }, 0);
    }
}
