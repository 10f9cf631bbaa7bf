/*
 * Shows cart lines with their part number and quantity, plus buttons to raise, lower or remove
 * each line. Every change posts the new absolute quantity to Orders/add_to_cart, and the row, the
 * list and Viewcart's static badge, list and footer change only when a reply with status true
 * arrives. Any change that would bring a line to zero goes first through a confirmation dialog. A
 * reply with a cart count of zero hides the badge, drops the footer and finishes the activity.
 * Requests carry a Basic Authorization header built from Common.apiauth.
 */
package co.velvetia.epc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.Viewcart;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Cartmodel;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Cartadapter extends BaseAdapter {
	LayoutInflater inflater;
	List<Cartmodel> productlist;
	Context context;
    Activity parentActivity;
    /**
     * Shared by all rows and replaced on each successful reply, with the animation chosen by the
     * direction of the change.
     */
    Animation countanim;
    /**
     * Read again from preferences on every bind, and the click listeners read this field at click
     * time, so they send the most recently stored id.
     */
    String user_id;
	public Cartadapter(Context context, List<Cartmodel> list,Activity activity) {
		this.productlist = list;
        this.context = context;
        this.parentActivity=activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return productlist.size();
	}

	@Override
	public Object getItem(int position) {
		return productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cartview, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        user_id=Common.getPreferences(context,"user_id");
        holder.partview.setText(productlist.get(position).getPart_number());
        // The same quantity fills both the quantity label and the counter that the plus and minus
        // buttons read.
        holder.quantityview.setText(productlist.get(position).getQuantity());
        holder.counttextview.setText(productlist.get(position).getQuantity());

        holder.plusbtnview.setTag(position);
        holder.plusbtnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base value comes from the counter's text, not the model, so a count already
                // updated by an earlier reply is used. Text that is not an integer makes parseInt
                // throw.
                final   int  pval = Integer.parseInt(holder.counttextview.getText().toString());
                if (pval==0||pval>0) {
                    int plusval = pval + 1;
                    // For example, a counter showing 3 sends "4", and true picks the slide-up
                    // animation.
                    addtocart(user_id, productlist.get(position).getBom_plate_part_id(), productlist.get(position).getPart_number(), "" + plusval, position, v, holder.counttextview, true);
                }




            }
        });
        holder.minusbtnview.setTag(position);
        holder.minusbtnview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final   int  mval = Integer.parseInt(holder.counttextview.getText().toString());
                if (mval>0) {
                    int minusval = mval - 1;
                    // At 1 the next value would be 0, so the user is asked first, with check set
                    // to true.
                    if (holder.counttextview.getText().toString().equalsIgnoreCase("1")) {
                        showdialog(user_id, productlist.get(position).getBom_plate_part_id(), productlist.get(position).getPart_number(), "0", position, v, true, holder.counttextview);
                    } else {
                        // For example, a counter showing 3 sends "2", and false picks the
                        // slide-down animation.
                        addtocart(user_id, productlist.get(position).getBom_plate_part_id(), productlist.get(position).getPart_number(), "" + minusval, position, v, holder.counttextview, false);
                    }
                }
            }
        });





        holder.removeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Remove always asks for 0 whatever the current count is, and passes check as false,
             // so choosing No leaves the counter as it is.
             showdialog(user_id, productlist.get(position).getBom_plate_part_id(), productlist.get(position).getPart_number(), "0", position, v,false,holder.counttextview);

            }
        });


		return convertView;
	}

	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
        holder.partview = (TextView) v.findViewById(R.id.parttextvalue);
        holder.quantityview = (TextView) v.findViewById(R.id.destextvalue);
        holder.removeview = (TextView) v.findViewById(R.id.removecart);
        holder.counttextview = (TextView) v.findViewById(R.id.count);
        holder.plusbtnview = (TextView) v.findViewById(R.id.plusbbtn);
        holder.minusbtnview = (TextView) v.findViewById(R.id.minusbtn);


		return holder;
	}

	static class ViewHolder {
        private ImageView cartimageview;
        TextView partview,quantityview,removeview,counttextview,plusbtnview,minusbtnview;

	}

    /**
     * Sends the given quantity as the line's new total rather than as a difference. pos must be
     * valid in productlist when this is called.
     */
    private void addtocart(final String userid, final String bom_plate_part_id, final String part_number, final String quantity, final int pos, final View view, final TextView counttextview, final boolean getclick) {
        // The line itself, since an earlier reply may remove a row and shift the positions.
        final Cartmodel item = productlist.get(pos);
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(
                new OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("RESULT addtocart", response);
                        // The snackbar goes on the screen, not the tapped row: an earlier reply may
                        // have recycled that row's view.
                        try {
                            JSONObject obj = new JSONObject(response);
                            String message = obj.optString("message");
                            if (response != null) {
                                // Only a reply with status true changes the counter, the model or
                                // the badge. On any other reply the old values stay on screen.
                                if (obj.optBoolean("status")) {
                                    Common.showsnackbar(context, parentActivity.findViewById(android.R.id.content), message);
                                   // The reply must carry cart_count as an integer string for the
                                   // check further down.
                                   String cartcount= obj.optString("cart_count");
                                    if (getclick){
                                        countanim = AnimationUtils.loadAnimation(context, R.anim.slideup);
                                    }else {
                                        countanim = AnimationUtils.loadAnimation(context, R.anim.slidedown);
                                    }
                                    counttextview.setAnimation(countanim);
                                    counttextview.setText(quantity);
                                    // The model is updated too, so that the rebind started by
                                    // notifyDataSetChanged shows the new quantity and does not
                                    // bring back the old one.
                                    item.setQuantity(quantity);
                                    notifyDataSetChanged();
                                    // A positive total updates the badge and stores the same
                                    // string under "cartcount".
                                    if (Integer.parseInt(cartcount)>0){
                                        Viewcart.cartcounttextView.setText(cartcount);
                                        Common.SetPreferences(context, "cartcount", Viewcart.cartcounttextView.getText().toString());
                                    }else {
                                        Viewcart.cartcounttextView.setText(cartcount);
                                        Viewcart.cartcounttextView.setVisibility(View.INVISIBLE);
                                        Viewcart.cartlistView.removeFooterView(Viewcart.footer);
                                        Common.SetPreferences(context, "cartcount", Viewcart.cartcounttextView.getText().toString());
                                        parentActivity.finish();
                                    }
                                    // A confirmed 0 from the dialog also takes the line out of the
                                    // list.
                                    if(quantity.equalsIgnoreCase("0")){
                                    // The line is removed as itself, not by the position captured
                                    // when the row was bound. notifyDataSetChanged rebinds the
                                    // remaining rows, so their listeners pick up the shifted
                                    // positions.
                                    productlist.remove(item);
                                        notifyDataSetChanged();
                                    }


                                } else {
                                    // On a failed reply only the server's message is shown, and
                                    // the counter keeps its old value.
                                    Common.showsnackbar(context, parentActivity.findViewById(android.R.id.content), message);
                                }
                            } else {
                                Common.showsnackbar(context, parentActivity.findViewById(android.R.id.content), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        byte[] data = null;
        try {
            // If encoding fails, data stays null when the header is built below.
            data = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // All four values are sent as JSON strings, including the quantity. For example:
        // {"user_id":"7","bom_plate_part_id":"12","part_number":"AB1","quantity":"4"}.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userid);
            json.put("bom_plate_part_id", bom_plate_part_id);
            json.put("part_number", part_number);
            json.put("quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstring = json.toString();

        Log.e("jsonstring is",jsonstring);
        RequestBody body = RequestBody.create(JSON, jsonstring);


        // NO_WRAP keeps the Base64 credentials on one line, because a line break inside a header
        // value would break the header.
        Request requests = new Request.Builder()
                .url(Common.mainurl1 + "Orders/add_to_cart")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();
        // Nothing on screen changes until the listener above receives the reply.
        request.httpPost(parentActivity, requests, "false");
    }
    /**
     * Asks before a line is sent to quantity 0. check is true when the minus button opened the
     * dialog and false when the remove button did.
     */
    public void showdialog(final String user_id, final String bom_plate_part_id, final String part_number, final String countvalue, final int pos, final View view, final boolean check, final TextView textView){
        // A reply that arrives while the dialog is open may shift the rows; the line keeps its place.
        final Cartmodel item = productlist.get(pos);
        AlertDialog.Builder builder;
        // From Lollipop on, the dialog uses the platform Material alert theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(parentActivity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(parentActivity);
        }
        // Back and outside taps do not close the dialog, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setTitle("Delete Product")
                .setMessage("Are you sure you want to delete this Product ?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete, unless the line is already gone

                        if (productlist.contains(item)) {
                            // The current index of the line is passed, so addtocart picks up the
                            // same line even if earlier replies have shifted the rows.
                            addtocart(user_id, bom_plate_part_id, part_number, "" + countvalue, productlist.indexOf(item), view, textView, false);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // restore the count when the minus button triggered the dialog
                        if (check){
                            textView.setText("1");
                        }
                        dialog.dismiss();

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
