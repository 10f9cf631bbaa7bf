/*
 * Lets a user add a vehicle that has no VIN. The form shows the saved name and email, loads the
 * models for the user's vertical into an autocomplete box, and takes a manufacturing month and
 * year from a picker dialog. onCreateView reads preferences, wires the listeners and starts the
 * model search. Picking a suggestion fills searchid and searchname, and picking a date fills
 * monthvalue and yearvalue. The add button runs novin_validate and then posts those values, with
 * api_type "no_vin" and an empty product_id, to the add-vehicle endpoint. A successful reply opens
 * VehicleList.
 */
package co.velvetia.epc.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.VehicleList;
import co.velvetia.epc.adapter.VehiclelistAdapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Addvehiclesearchmodel;
import co.velvetia.epc.util.MonthYearPickerDialog;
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

public class DontHave extends Fragment {
    private EditText dontfirstview, dontlastview, dontemailview, dateview;
    private TextView addvehiclebtn;
    private AutoCompleteTextView vehicleautoview;
    private List searchlist;
    /**
     * Parsed models, filled in the same order as searchlist by each search reply.
     */
    private List<Addvehiclesearchmodel> searchdatalist;
    String user_id="";
    private int mYear, mMonth, mDay;
    /**
     * Filled by the date dialog and by the suggestion click, and empty until then; searchname is
     * what novin_validate compares the model text against.
     */
    String monthYearStr,monthvalue="", yearvalue="", verticalid="",searchid="",searchname="";
    static final int DATE_DIALOG_ID = 1;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.donthavevin_layout, container, false);

        // Both lists are created here, before the search is started at the end of this method, so
        // the reply finds them ready.
        searchlist=new ArrayList();
        searchdatalist = new ArrayList<>();

        dontfirstview=(EditText)rootview.findViewById(R.id.dontvehiclefirstname);
        dontlastview=(EditText)rootview.findViewById(R.id.dontvehiclelastname);
        dontemailview=(EditText)rootview.findViewById(R.id.dontvehicleemailview);
        dateview=(EditText)rootview.findViewById(R.id.vehicledateview);
        addvehiclebtn=(TextView)rootview.findViewById(R.id.addvehiclelbtn);
        vehicleautoview=(AutoCompleteTextView)rootview.findViewById(R.id.autosearchaddvehicle);

        // Name and email are only shown, prefilled from saved preferences; the add request does
        // not send them.
        String username=Common.getPreferences(getActivity(),"username");
        String firstname=Common.getPreferences(getActivity(),"first_name");
        String lastname=Common.getPreferences(getActivity(),"last_name");

        dontfirstview.setText(firstname);
        dontlastview.setText(lastname);
        dontemailview.setText(username);

        dateview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MonthYearPickerDialog pd =new MonthYearPickerDialog();
                pd.setListener(new DatePickerDialog.OnDateSetListener()
                {


                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day)
                    {
                        // DatePicker months count from 0, so month index 4 gives "year-5-day";
                        // Common.formatMonthYear turns that string into the text shown in the
                        // field.
                        monthYearStr=year+"-"+(month+1)+"-"+day;

                        dateview.setText(Common.formatMonthYear(monthYearStr));

                        // monthvalue is the calendar month (1 to 12), as shown. monthvalue and yearvalue
                        // are sent as manufacturing_month and manufacturing_year.
                        monthvalue=""+(month+1);
                        yearvalue=""+year;

                    }
                });

                pd.show(getActivity().getSupportFragmentManager(), "MonthYearPickerDialog");

            }
        });
        addvehiclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only when both the date and the model pass; the VIN
                // argument is empty on this no-VIN path.
                if (novin_validate()) {
                addvehicle(verticalid,user_id,"no_vin","",searchid,monthvalue,yearvalue);
                }
            }
        });

        vehicleautoview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are stored as "description@@id"
                String selected_value = searchlist.get(position).toString();
                // For "Model A@@42", index is 7, the name is "Model A", and substring(index + 1)
                // is "@42", from which replace strips the "@" to leave "42". Every entry built by
                // the search reply contains "@@", so index is not -1 here.
                int index = selected_value.indexOf("@@");
                String model_name = selected_value.substring(0, index);
                searchid = selected_value.substring(index + 1).replace("@","");
                searchname = model_name;
                vehicleautoview.setText(model_name);
                Log.e("searchid is = ",searchid);
                // Hides the keyboard after a pick; getCurrentFocus can return null when no view
                // has focus, and any exception here is ignored, so the selection above still
                // stands.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            0);


                } catch (Exception e) {
                }
            }
        });

        user_id= Common.getPreferences(getActivity(),"user_id");
        verticalid= Common.getPreferences(getActivity(),"vertical_id");
        // A stored vertical holding the text "null", in any case, is replaced by "1" before both
        // the search and the add request use it.
        if(verticalid.equalsIgnoreCase("null")){
            verticalid ="1";
        }
       // The models offered are those of the vertical the vehicle is posted under.
       searchformodel(verticalid);

        return rootview;
	}

    /**
     * Posts the vertical id to the model-list endpoint and rebuilds the autocomplete suggestions
     * from the reply's "skudetails" array.
     */
    private void searchformodel(final String vertical_id){
        OkHttpRequest request = new OkHttpRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT searchmodel", result);
                // The reply can come after the user has left the screen; nothing is shown then.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject resp_object = new JSONObject(result);
                    String message = resp_object.optString("message");

                    if (result != null) {
                        boolean status = resp_object.optBoolean("status");
                        // Both lists are cleared on every parsed reply, even one with a false
                        // status, so old suggestions never mix with new ones; a new adapter is set
                        // only when the array has entries.
                        searchlist.clear();
                        searchdatalist.clear();

                        if (status) {
                            // getJSONArray throws when "skudetails" is missing or is not an array;
                            // the catch below only logs it, and the lists stay empty.
                            JSONArray array = resp_object.getJSONArray("skudetails");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    Addvehiclesearchmodel model=new Addvehiclesearchmodel();
                                    JSONObject insideobject = array.getJSONObject(i);
                                    String skudetails_id = insideobject.optString("skudetails_id");
                                    String sku_description = insideobject.optString("sku_description");

                                    model.setSkudetails_id(skudetails_id);
                                    model.setSku_description(sku_description);
                                    searchdatalist.add(model);

                                    // Each suggestion keeps its id after "@@" so that the click
                                    // handler can recover the id from the text alone.
                                    sku_description = sku_description + "@@" + skudetails_id;
                                    searchlist.add(sku_description);


                                }
                                VehiclelistAdapter adapter2 = new VehiclelistAdapter(getActivity(),
                                        R.layout.chk1, searchlist);
                                vehicleautoview.setAdapter(adapter2);
                            }


                        } else {
                            Common.Customtoast(getActivity(), message);
                        }
                    } else {
                        Common.Customtoast(getActivity(), message);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        });
        byte[] authEncBytes = null;
        try {
            // NO_WRAP keeps the Base64 text on one line, since a header value cannot hold the line
            // breaks that the default flags add.
            authEncBytes = Base64.encode(Common.apiauth.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is a single-field JSON object, for example {"vertical_id":"1"} for the fallback
        // vertical.
        String json_string = "{\"vertical_id\":\"" + vertical_id + "\"}";
        Log.e("jsonstring is", json_string);
        final RequestBody formBody = RequestBody.create(JSON, json_string);

        final Request okHttpRequest = new Request.Builder()
                .url(Common.mainurl1 + "user/select_sku_model_list")
                .header("Authorization", "Basic " + new String(authEncBytes))
                .post(formBody)
                .build();
        request.httpPost(getActivity(), okHttpRequest, "false");
    }

    /**
     * Sends one add-vehicle request. On a true status it shows a toast and opens VehicleList with
     * the enter and exit animations; otherwise it shows the server's message. Unlike the search
     * reply, a parse failure here also shows a generic toast.
     */
    private void addvehicle(final String vertical_id,final String user_id, final String type, final String vin, final String modelid, final String month, final String year){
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
        byte[] authEncBytes = null;
        try {
            authEncBytes = Base64.encode(Common.apiauth.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // On this screen type is "no_vin" and vin is empty, so product_id goes out as "", while
        // skudetails_id, month and year carry the picked values, for example
        // "manufacturing_month":"5".
        String json_string = "{\"user_id\":\"" + user_id + "\",\"api_type\":\"" + type + "\",\"product_id\":\"" + vin + "\",\"vertical_id\":\"" + vertical_id + "\",\"skudetails_id\":\"" + modelid + "\",\"manufacturing_month\":\"" + month + "\",\"manufacturing_year\":\"" + year + "\"}";
        Log.e("jsonstring is", json_string);
        final RequestBody formBody = RequestBody.create(JSON, json_string);

        final Request okHttpRequest = new Request.Builder()
                .url(Common.mainurl1 + "user/add_user_vehical")
                .header("Authorization", "Basic " + new String(authEncBytes))
                .post(formBody)
                .build();
        request.httpPost(getActivity(), okHttpRequest, "false");
    }

    /**
     * Both fields are checked before returning, so every empty field is flagged at once. searchid
     * is set only by picking a suggestion, so the model text must still be the picked model's name.
     */
    public boolean novin_validate() {
        boolean valid = true;
        String date = dateview.getText().toString().trim();
        String model = vehicleautoview.getText().toString();

        if (date.isEmpty()) {
            dateview.setError("Please enter Manufacturing Month and Year");
            valid = false;
        } else {
            dateview.setError(null);
        }
        // For example, after picking "Model A" and then editing the text to "Model", the text no
        // longer equals searchname, so the model is refused even though searchid still holds the
        // earlier id.
        if (model.isEmpty() || !model.equals(searchname)) {
            vehicleautoview.setError("Please Select Model");
            valid = false;
        } else {
            vehicleautoview.setError(null);
        }

        return valid;
    }

}
