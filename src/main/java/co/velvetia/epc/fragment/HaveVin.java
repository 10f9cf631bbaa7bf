/*
 * Lets a user add a vehicle by its VIN. The form shows the saved name and email. The add button
 * checks the VIN field with vin_validate and then calls addvehicle, which posts the user id,
 * api_type "vin", the VIN as product_id and the vertical id to the add-vehicle endpoint. A
 * successful reply opens VehicleList; any other reply shows the server's message.
 */
package co.velvetia.epc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.VehicleList;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.util.OkHttpRequest;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HaveVin extends Fragment {
    private EditText firstview, lastview, emailview, vinview;
    private TextView addvehiclebtn;

    String user_id="";
    String verticalid="",searchid="";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.havevin_layout, container, false);

        firstview=(EditText)rootview.findViewById(R.id.vehiclefirstname);
        lastview=(EditText)rootview.findViewById(R.id.vehiclelastname);
        emailview=(EditText)rootview.findViewById(R.id.vehicleemailview);
        vinview=(EditText)rootview.findViewById(R.id.vehiclevinview);
        addvehiclebtn=(TextView)rootview.findViewById(R.id.addvehiclelbtn);

        String username=Common.getPreferences(getActivity(),"username");
        String firstname=Common.getPreferences(getActivity(),"first_name");
        String lastname=Common.getPreferences(getActivity(),"last_name");

        firstview.setText(firstname);
        lastview.setText(lastname);
        emailview.setText(username);

        // The user id and the vertical are read once here, before the button can be clicked; a
        // stored vertical holding the text "null" falls back to "1".
        user_id= Common.getPreferences(getActivity(),"user_id");
        verticalid= Common.getPreferences(getActivity(),"vertical_id");
        if(verticalid.equalsIgnoreCase("null")){
            verticalid ="1";
        }

        addvehiclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vin_validate()) {
                    // The VIN is read from the field at click time, and only after it has passed
                    // validation.
                    addvehicle(verticalid,user_id,"vin",vinview.getText().toString());
                }
            }
        });


        return rootview;
	}

    /**
     * Handles the reply the same way as the no-VIN screen's add request, but the body carries only
     * four fields, with no model, month or year.
     */
    private void addvehicle(final String vertical_id, final String user_id, final String type, final String vin){
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT addvehicle", result);
                // The reply can come after the user has left the screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject resp_object = new JSONObject(result);
                    String message = resp_object.optString("message");

                    if (result != null) {
                        boolean status = resp_object.optBoolean("status");

                        if (status) {
                            // On success the toast and the move to VehicleList both happen; this
                            // fragment's activity is not finished here.
                            Common.Customtoast(getActivity(),"Added Successfully");
                            Intent intent = new Intent(getActivity(), VehicleList.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);

                        } else {
                            Common.Customtoast(getActivity(), message);
                        }
                    } else {
                        Common.Customtoast(getActivity(), message);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    Common.Customtoast(getActivity(), "Something went wrong !");
                }

            }
        });
        // Uses the same Basic authorization as the other requests: Common.apiauth encoded in
        // Base64 without line wraps.
        byte[] authEncBytes = null;
        try {
            authEncBytes = Base64.encode(Common.apiauth.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // For example, the VIN text "ABC123456789" gives "product_id":"ABC123456789" together with
        // "api_type":"vin".
        String json_string = "{\"user_id\":\"" + user_id + "\",\"api_type\":\"" + type + "\",\"product_id\":\"" + vin + "\",\"vertical_id\":\"" + vertical_id + "\"}";
        Log.e("jsonstring is", json_string);
        final RequestBody formBody = RequestBody.create(JSON, json_string);

        final Request okHttpRequest = new Request.Builder()
                .url(Common.mainurl1 + "user/add_user_vehical")
                .header("Authorization", "Basic " + new String(authEncBytes))
                .post(formBody)
                .build();
        request.httpPost(getActivity(), okHttpRequest, "false");
    }

    public boolean vin_validate() {
        boolean valid = true;
        String vin = vinview.getText().toString().trim();

        // A trimmed VIN shorter than 12 characters is refused, so an 11-character entry fails
        // while any entry of 12 or more characters passes; the length test alone already rejects
        // empty text.
        if (vin.isEmpty() || vin.length() < 12) {
            vinview.setError("Please enter valid VIN");
            valid = false;
        } else {
            vinview.setError(null);
        }
  return valid;
    }
}
