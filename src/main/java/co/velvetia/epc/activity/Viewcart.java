/*
 * Shows the signed-in user's cart by posting the stored user id to the view_cart endpoint, turning
 * each returned order line into a Cartmodel in cartlist and binding that list to a ListView whose
 * footer holds the total and an action button. onCreate reads the role, vertical, shop and
 * distributor or dealer ids from preferences. The footer button opens ConfirmOrder for the "user"
 * role and otherwise sends cartlist to create_order through Roqrequest. Each view_cart response
 * saves the cart count to preferences so onResume can show it again, and both requests send a
 * Basic Authorization header built from Common.apiauth.
 */
package co.velvetia.epc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.Cartadapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Cartmodel;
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

public class Viewcart extends AppCompatActivity {
    /**
     * These views are static fields, so the list, footer button, total and count views of the most
     * recently created instance can be reached from outside the activity.
     */
    public static ListView cartlistView;
    public static TextView buynowBtn;
    public static TextView totaltextView;
    private String user_id = "";
    /**
     * Filled by viewcart and read when an order is sent; the same list object is handed to
     * Cartadapter, so it is cleared and refilled rather than replaced.
     */
    private List<Cartmodel> cartlist;
    private Cartmodel cartmodel;
    public static TextView cartcounttextView;
    private String userrole = "";
    /**
     * d_id is set only for non-user roles: from the d_id preference for Distributor, and from
     * dealer_id for every other non-user role; for the user role it stays null and is never sent.
     */
    private String vertical_id, d_id;
    private String shopId;
    private LayoutInflater inflator = null;
    public static View footer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewcart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent and is only attached to the list once a non-empty
        // cart arrives, so the total and the buy button stay off screen until then.
        footer = inflator.inflate(R.layout.cartfooter, null);
        cartlistView = (ListView) findViewById(R.id.cartlistview);
        totaltextView = (TextView) footer.findViewById(R.id.totaltextvalue);
        cartcounttextView =  (TextView)toolbar.findViewById(R.id.cartcountview);
        cartlist = new ArrayList<Cartmodel>();
        user_id = Common.getPreferences(getApplicationContext(), "user_id");
        // The cart request needs only user_id, so it can be sent before the role and ids below are
        // read.
        viewcart(user_id);
        buynowBtn = (TextView) footer.findViewById(R.id.buynowbtn);
        userrole = Common.getPreferences(getApplicationContext(), "role");
        vertical_id = Common.getPreferences(getApplicationContext(),
                "vertical_id");
        shopId =Common.getPreferences(getApplicationContext(), "shop_address_id");
        // Role checks ignore case, so "USER" or "distributor" match the same branches as "user"
        // and "Distributor".
        if (userrole.equalsIgnoreCase("user")) {
            buynowBtn.setText("Buy Now");
        } else if (userrole.equalsIgnoreCase("Distributor")) {
            d_id = Common.getPreferences(getApplicationContext(), "d_id");
            buynowBtn.setText("Order");
        } else {
            d_id = Common.getPreferences(getApplicationContext(), "dealer_id");
            buynowBtn.setText("Order");
        }
        buynowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users go to ConfirmOrder without the cart being passed along; other roles order
                // the current cartlist directly, which is still empty if no cart lines have been
                // loaded.
                if (userrole.equalsIgnoreCase("user")) {
                    Intent itn = new Intent(getApplicationContext(), ConfirmOrder.class);
                    startActivity(itn);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                } else {
                    Roqrequest(vertical_id, user_id, d_id, cartlist, shopId);
                }
            }
        });
        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showcommonsearch(Viewcart.this);
            }
        });
    }

    /**
     * Posts the user id to Orders/view_cart; the listener updates the toolbar count and the
     * cartcount preference, then rebuilds cartlist from order_details when status is true.
     */
    private void viewcart(String user_id) {
        OkHttpRequest mRequest = new OkHttpRequest();
        mRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("RESULT viewcart", response);
                JSONObject jsonObject;
                String message = null;
                try {
                    jsonObject = new JSONObject(response);
                    message = jsonObject.optString("message");
                    if (response != null) {
                        boolean status = jsonObject.optBoolean("status");
                        // The count is shown and stored even when status is false; a missing
                        // cart_count gives an empty string.
                        cartcounttextView.setText(jsonObject.optString("cart_count"));
                        Common.SetPreferences(getApplicationContext(),"cartcount",cartcounttextView.getText().toString());
                        if (status) {
                            // With status true but no order_details array this throws
                            // JSONException, which is caught below, so cartlist and the views keep
                            // their previous contents.
                            JSONArray jsonArray = jsonObject.getJSONArray("order_details");
                            cartlist.clear();
                            // When the array is empty the list is cleared but no adapter or footer
                            // is set, so the ListView is left as it was.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A new Cartmodel is made on each pass, so every list entry is
                                    // a separate object even though the cartmodel field only holds
                                    // the latest one.
                                    cartmodel = new Cartmodel();
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    String bom_plate_part_id = jsonobj.optString("bom_plate_part_id");
                                    String part_number = jsonobj.optString("part_number");
                                    String quantity = jsonobj.optString("quantity");
                                    // line_total is kept as the server's string; no total is
                                    // calculated here.
                                    String line_total = jsonobj.optString("line_total");
                                    cartmodel.setBom_plate_part_id(bom_plate_part_id);
                                    cartmodel.setPart_number(part_number);
                                    cartmodel.setQuantity(quantity);
                                    cartmodel.setLine_total(line_total);
                                    cartlist.add(cartmodel);
                                }
                                // The activity itself is passed to the adapter alongside the
                                // application context and the shared cartlist.
                                Cartadapter cartadapter = new Cartadapter(getApplicationContext(),cartlist,Viewcart.this);
                                cartlistView.setAdapter(cartadapter);
                                cartlistView.addFooterView(footer);
                            }
                        } else {
                            Common.Customtoast(Viewcart.this, message);
                        }
                    } else {
                        Common.Customtoast(Viewcart.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The Basic credential is the UTF-8 bytes of Common.apiauth in Base64 with NO_WRAP, so the
        // header value has no line breaks; if encoding failed, encodedString would stay null and
        // the header would read "Basic null".
        String authString = Common.apiauth;
        String encodedString = null;

        try {
            byte[] authEncBytes = authString.getBytes("UTF-8");
            encodedString = Base64.encodeToString(authEncBytes, Base64.NO_WRAP);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // The body is built by string joining; for user_id 42 it is {"user_id":"42"}.
        String jsonString = "{\"user_id\":\"" + user_id + "\"}";
        Log.e("jsonstring is", jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder().url(Common.mainurl1 + "Orders/view_cart").header("Authorization", "Basic "
                + encodedString).post(body).build();
        mRequest.httpPost(Viewcart.this, request, "false");

    }

    /**
     * Orders every line in partlist. retailerId is sent as dealer_id when the role is Dealer and
     * as distributor_id for any other role.
     */
    private void Roqrequest(String vertical_id, String user_id,
                            String retailerId, List<Cartmodel> partlist, String shopId) {
        OkHttpRequest mRequest = new OkHttpRequest();
        mRequest.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.e("RESULT CDMS", response);
                JSONObject main;
                String message = null;
                try {
                    // A successful order reads order_no and the stored hq name, phone and email,
                    // passes them to Thanku, and finishes this activity, so going back from Thanku
                    // does not return to the cart.
                    main = new JSONObject(response);
                    message = main.optString("message");
                    if (response != null) {
                        boolean status = main.optBoolean("status");
                        if (status) {
                            String orderno = main.optString("order_no");
                            Intent itn = new Intent(getApplicationContext(), Thanku.class);
                            itn.putExtra("orderno", orderno);
                            itn.putExtra("name", Common.getPreferences(getApplicationContext(), "hq_name"));
                            itn.putExtra("phone", Common.getPreferences(getApplicationContext(), "hq_phone"));
                            itn.putExtra("email", Common.getPreferences(getApplicationContext(), "hq_email"));
                            startActivity(itn);
                            overridePendingTransition(R.anim.enter,R.anim.exit);
                            finish();
                        } else {
                            Common.Customtoast(Viewcart.this, message);
                        }
                    } else {
                        Common.Customtoast(Viewcart.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike viewcart, a parse failure here also shows a generic toast.
                    Common.Customtoast(Viewcart.this, "Something went wrong!");
                }

            }
        });

        JSONArray partarray = null;
        try {
            partarray = new JSONArray();
            JSONObject profileobj;
            String bompart, partnumber, qty;
            // Each cart line becomes an object with bom_plate_part_id, part_number and quantity;
            // line_total is not sent, so two cart lines give a two-element array.
            for (int i = 0; i < partlist.size(); i++) {

                profileobj = new JSONObject();
                bompart = partlist.get(i).getBom_plate_part_id();
                partnumber = partlist.get(i).getPart_number();
                qty = partlist.get(i).getQuantity();
                profileobj.put("bom_plate_part_id", bompart);
                profileobj.put("part_number", partnumber);
                profileobj.put("quantity", qty);
                partarray.put(profileobj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String authString = Common.apiauth;
        String encodedString = null;

        try {
            byte[] authEncBytes = authString.getBytes("UTF-8");
            encodedString = Base64.encodeToString(authEncBytes, Base64.NO_WRAP);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonstring = "";
        if (userrole.equalsIgnoreCase("Dealer")) {
            // partarray is joined in through its toString, so it appears as a JSON array literal,
            // for example
            // "part_dtl":[{"bom_plate_part_id":"7","part_number":"A1","quantity":"2"}].
            jsonstring = "{\"vertical_id\":\"" + vertical_id + "\","
                    + "\"role\":\"" + userrole + "\","
                    + "\"user_id\":\"" + user_id + "\","
                    + "\"dealer_id\":\"" + retailerId + "\", "
                    + "\"shop_address_id\":\"" + shopId + "\","
                    + "\"part_dtl\":" + partarray + "}";
        } else {
            jsonstring = "{\"vertical_id\":\"" + vertical_id + "\","
                    + "\"role\":\"" + userrole + "\","
                    + "\"user_id\":\"" + user_id + "\","
                    + "\"distributor_id\":\"" + retailerId + "\","
                    + "\"shop_address_id\":\"" + shopId + "\","
                    + "\"part_dtl\":" + partarray + "}";
        }

        Log.e("jsonstring is =", jsonstring);
        RequestBody body = RequestBody.create(JSON, jsonstring);
        Request request = new Request.Builder().url(Common.mainurl1 + "Orders//create_order").header("Authorization", "Basic " + encodedString).post(body).
                build();
        mRequest.httpPost(Viewcart.this, request, "false");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the count saved by the latest view_cart response, or whatever value was stored
        // earlier if none has arrived yet.
        String cartcount = Common.getPreferences(getApplicationContext(),"cartcount");
        cartcounttextView.setText(cartcount);
    }


}
