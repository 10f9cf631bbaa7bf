/*
 * Lists dealers and distributors with name, distance, role and vertical, and address, and gives
 * each row call, email and quotation actions. A quotation takes the user's vertical and id from
 * preferences, the address id and cart lines from ConfirmOrder's static fields, and the row's ids,
 * then posts them to Orders/create_order. When the reply has status true, it opens Thanku with the
 * order number and the dealer's contact details and finishes the current activity.
 * ConfirmOrder.addressId and ConfirmOrder.cartlist must already be filled when a quotation button
 * is pressed.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.ConfirmOrder;
import co.velvetia.epc.activity.Thanku;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Cartmodel;
import co.velvetia.epc.models.Dealermodel;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealeradapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Dealermodel> dealerlist;
	Context context;
    Activity parentActivity;
    String user_id;
	public Dealeradapter(Context context, List<Dealermodel> list,Activity activity) {
		this.dealerlist = list;
        this.context = context;
        this.parentActivity=activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dealerlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dealerlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dealerview, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


        holder.nameview.setText(dealerlist.get(position).getName());
        // The distance string is shown as it is, after a "Distance " prefix.
        holder.distanceview.setText("Distance "+dealerlist.get(position).getDistance());
        // The role and vertical names are joined by a comma with no space.
        holder.typeview.setText(dealerlist.get(position).getRolename()+","+dealerlist.get(position).getVerticalname());
        // Builds three lines: the street address, then city and state joined by a comma, then the
        // pincode.
        holder.addressview.setText(dealerlist.get(position).getAddress() + "\n"+ dealerlist.get(position).getCity() + "," + dealerlist.get(position).getState() + "\n" + dealerlist.get(position).getPincode());
        holder.calllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       		        String contact = dealerlist.get(position).getPhone();
                // An empty phone string shows a snackbar instead. A null phone would throw here.
                if (!contact.isEmpty()){
                    // The number is handed to whatever app handles tel: links with ACTION_VIEW, so
                    // nothing is dialled directly from here.
                    Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse("tel:" + contact));
                    parentActivity.startActivity(intent);
                }else {
                    Common.showsnackbar(context,v,"Contact is not Available !");
                }
            }
        });

        holder.emaillayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI only matches apps that handle email, and the
                // address comes from the row.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",dealerlist.get(position).getEmail(), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // The chooser is started from the stored context, not the activity, so
                // FLAG_ACTIVITY_NEW_TASK is set, as Android requires for a context that is not an
                // Activity.
                context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        holder.quotationview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verticalid = Common.getPreferences(context, "vertical_id");
                // A stored value equal to the text "null" counts as no vertical and falls back to
                // "1".
                if (verticalid.equalsIgnoreCase("null")){
                    verticalid="1";
                }
                String role=Common.getPreferences(context,"role");
                String userid=Common.getPreferences(context,"user_id");
                String distributorid=dealerlist.get(position).getDistributorid();
                // Read from ConfirmOrder's static field at click time, so it holds whatever
                // address that screen last set.
                String address=ConfirmOrder.addressId;
                String shopaddress=dealerlist.get(position).getShopid();
                String name=dealerlist.get(position).getName();
                String phone=dealerlist.get(position).getPhone();
                String email=dealerlist.get(position).getEmail();
                String type=dealerlist.get(position).getRolename();
                // The row's role name goes in as type, and Roqrequest uses it to pick which id key
                // to send.
                Roqrequest(verticalid,userid,distributorid,address,shopaddress,ConfirmOrder.cartlist,name,phone,email,type);

            }
        });


		return convertView;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
        holder.nameview = (TextView) v.findViewById(R.id.dealernameView);
        holder.distanceview = (TextView) v.findViewById(R.id.distanceview);
        holder.addressview = (TextView) v.findViewById(R.id.addressview);
        holder.quotationview = (TextView) v.findViewById(R.id.roqdealerbtn);
        holder.emaillayout = (RelativeLayout) v.findViewById(R.id.emaillayout);
        holder.calllayout = (RelativeLayout) v.findViewById(R.id.calllayout);
        holder.typeview = (TextView) v.findViewById(R.id.dealertypeview);




		return holder;
	}

	static class ViewHolder {
        TextView nameview,distanceview,addressview,quotationview,typeview;
        RelativeLayout  calllayout,  emaillayout;

	}
    /**
     * From API 23 on, checks CALL_PHONE at runtime. If it is not granted, it starts a permission
     * request with request code 1 and returns false at once, and the user's answer is delivered to
     * the activity's permission callback. Below API 23 it returns true.
     */
    public boolean isPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("TAG","Permission is granted");
                return true;
            } else {
                Log.e("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(parentActivity, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("TAG","Permission is granted");
            return true;
        }
    }

    /**
     * Builds the order from every cart line and the chosen dealer or distributor, then posts it.
     * The name, phone, email and type arguments are only passed on to the thank-you screen.
     */
    private void Roqrequest(final String vertical_id, final String user_id, final String distributor_id, final String address_id, final String shop_address_id, final List<Cartmodel> part_details,final String name,final String phone,final String email,final String type) {

        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(
                new OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESULT RFQ", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.optString("message");
                            if (response != null) {
                                if (obj.optBoolean("status")) {
                                    String orderno=obj.optString("order_no");
                                    // The activity is started through context, so
                                    // FLAG_ACTIVITY_NEW_TASK is set for the same reason as the
                                    // email chooser.
                                    Intent intent = new Intent(parentActivity, Thanku.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("orderno",orderno);
                                    intent.putExtra("name",name);
                                    intent.putExtra("phone",phone);
                                    intent.putExtra("email",email);
                                    intent.putExtra("type",type);
                                    context.startActivity(intent);
                                    // The custom transition is applied after the start, and
                                    // finishing the current screen means Back does not return to
                                    // the dealer list.
                                    parentActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
                                    parentActivity.finish();

                                } else {
                                    // On a failed reply only the server's message is shown, and
                                    // the user stays on this screen.
                                    Common.Customtoast(parentActivity, message);

                                }
                            } else {
                                Common.Customtoast(parentActivity, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            JSONObject jsonObject = null;

            // One object is added per cart line, with every value as a string, for example
            // {"bom_plate_part_id":"12","part_number":"AB1","quantity":"4"}.
            for (int k = 0; k < part_details.size(); k++) {
                jsonObject = new JSONObject();
                String bom_plate_part_id = part_details.get(k).getBom_plate_part_id();
                String part_number = part_details.get(k).getPart_number();
                String quantity = part_details.get(k).getQuantity();

                jsonObject.put("bom_plate_part_id", bom_plate_part_id);
                jsonObject.put("part_number", part_number);
                jsonObject.put("quantity", quantity);
                jsonArray.put(jsonObject);

            }
        } catch (Exception e) {
            // If a line fails, the array keeps only the lines added before it.
            e.printStackTrace();


        }
        byte[] data = null;
        try {
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The role is read from preferences here, when the request is built.
        String role=Common.getPreferences(context,"role");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("vertical_id", vertical_id);
            jsonObj.put("role", role);
            jsonObj.put("user_id", user_id);
            jsonObj.put("address_id", address_id);
            jsonObj.put("shop_address_id", shop_address_id);
            jsonObj.put("part_dtl", jsonArray);
            // The match ignores case, so a type of "dealer" sends the id under dealer_id, and
            // every other type sends the same id under distributor_id.
            if (type.equalsIgnoreCase("Dealer")) {
                jsonObj.put("dealer_id", distributor_id);
            }else {
                jsonObj.put("distributor_id", distributor_id);
            }


        } catch (Exception r) {

        }


        Log.e("jsonstring is =", jsonObj.toString());

        Log.e("request url  = ", Common.mainurl1 + "Orders/create_order");


        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObj.toString());


        // Uses the same Basic Authorization header scheme as the cart requests, built from
        // Common.apiauth.
        Request request1 = new Request.Builder()
                .url(Common.mainurl1 + "Orders/create_order")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();
        request.httpPost(parentActivity, request1, "false");


    }


}
