/*
 * Shows the user's saved addresses as selectable rows, followed by the cart's lines, all in one
 * vertical list, and starts a location lookup that leads to dealer selection. onCreate calls
 * showaddress, which posts to Orders/user_address. Its response clears the list, adds one row per
 * address and then always calls viewcart, which appends the cart rows; viewcart must run after the
 * clear, or the cart rows would be wiped. The static addressId and cartlist hold the chosen
 * address and the cart lines. A tap on the request button runs a chain of steps: permission check,
 * location-settings check, an optional settings dialog, then one network location fix that opens
 * Selsectdealer with lat and lng.
 */
package co.velvetia.epc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Addressmodel;
import co.velvetia.epc.models.Cartmodel;
import co.velvetia.epc.util.OkHttpRequest;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.crash.FirebaseCrash;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so getLocation can register this activity directly. Of the
 * GoogleApiClient callbacks, only suspension and failure do anything, and they just show a toast.
 */
public class ConfirmOrder extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private LinearLayout confirmlistView;
    /**
     * Read from preferences in onCreate and put unchanged into every request body and into
     * viewcart.
     */
    private String user_id = "";
    LayoutInflater inflator = null;
    /**
     * The id of the selected address. It is set when a row arrives with default_address "1" or
     * when a radio button is tapped, and it stays "" if neither happens. Being static, it is
     * shared by every instance of this activity.
     */
    public static String addressId = "";
    private TextView cartcountview;
    private View header, footer;
    private Addressmodel addressmodel;
    private List<Addressmodel> addresslist;
    private Button raqbtn;
    /**
     * Static, and rebuilt by viewcart from each successful cart response, in server order.
     */
    public static List<Cartmodel> cartlist;
    private Cartmodel cartmodel;
    /**
     * True only between a tap on the request button and the first location fix, or a cancelled
     * settings dialog.
     */
    private boolean roqcheck = false;
    private RelativeLayout progressBar;

    /**
     * Holds the latest fix from onLocationChanged, which sends it to Selsectdealer as a string
     * extra.
     */
    double latitude;
    double longitude;
    LocationManager locationManager;

    /**
     * Must equal the case 1 handled in onRequestPermissionsResult.
     */
    int PERMISSION_ALL = 1;

    /**
     * hasPermissions requires all three to be granted, CALL_PHONE included.
     * onRequestPermissionsResult checks only the first grant result, which is fine location. So if
     * fine location is granted and CALL_PHONE is denied, the flow goes on, but the next tap asks
     * for permissions again.
     */
    String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE
    };
    int lastIndex = -1;
    int currIndex = -1;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        confirmlistView = (LinearLayout) findViewById(R.id.confirmlistview);
        cartcountview = (TextView) toolbar.findViewById(R.id.cartcountview);
        raqbtn = (Button) findViewById(R.id.raqbtn);
        progressBar = (RelativeLayout) findViewById(R.id.progresslayout);
        user_id = Common.getPreferences(getApplicationContext(), "user_id");
        inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = inflator.inflate(R.layout.addressview, null);
        footer = inflator.inflate(R.layout.confirmfooterview, null);
        // Both lists must exist before showaddress, because its response handler clears and fills
        // them.
        cartlist = new ArrayList<>();
        addresslist = new ArrayList<>();
        // An empty addid and a status other than "remove" select the plain fetch body,
        // {"user_id":...}.
        showaddress(user_id, "", "");
        findViewById(R.id.raqbtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before either branch, so onRequestPermissionsResult can tell that this tap
                // started the request.
                roqcheck = true;
                if (!hasPermissions(getApplicationContext(), PERMISSIONS)) {

                    // The answer arrives in onRequestPermissionsResult, which continues the
                    // location chain only if access is granted.
                    ActivityCompat.requestPermissions(ConfirmOrder.this, PERMISSIONS, PERMISSION_ALL);
                } else {

                    // The button stays hidden and the progress layout stays shown until
                    // onLocationChanged or a cancelled settings dialog reverses them.
                    raqbtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    EnableGPSAutoMatically();
                }
            }
        });
        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the cart icon and the toolbar navigation just finish this screen.
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.showcommonsearch(ConfirmOrder.this);
            }
        });
    }

    /**
     * Posts either a fetch of the user's addresses or, when status is "remove", a deactivation of
     * addid (active "0", api_type "update"). Both requests go to Orders/user_address and share one
     * response handler. The handler rebuilds the address rows from the "address" array and then
     * chains viewcart, so a removal also refreshes the whole list.
     */
    private void showaddress(String user_id, final String addid, String status) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT showaddress", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_message = jsonObject.optString("message");
                    // Clears every row, cart rows included, before the status is even checked.
                    // viewcart at the end re-adds the cart, even when status is false.
                    confirmlistView.removeAllViews();
                    if (result != null) {
                        boolean result_status = jsonObject.optBoolean("status");
                        if (result_status) {
                            // Cleared so that list index i matches the radio tag i given to the
                            // row built in the same pass.
                            addresslist.clear();
                            raqbtn.setVisibility(View.VISIBLE);

                            JSONArray jsonArray = jsonObject.getJSONArray("address");
                            if (jsonArray.length() > 0) {
                                // Sized to the address count but filled one row at a time. When
                                // row i is built, only entries 0..i exist, so the default-address
                                // loop below goes up to i and no further.
                                final RadioButton[] radioButtons = new RadioButton[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    addressmodel = new Addressmodel();
                                    JSONObject addressobj = jsonArray.getJSONObject(i);
                                    final String address_id = addressobj.optString("address_id");
                                    final String house_no = addressobj.optString("house_no");
                                    final String apartment_name = addressobj.optString("apartment_name");
                                    final String street_details = addressobj.optString("street_details");
                                    final String landmark_details = addressobj.optString("landmark_details");
                                    final String area_details = addressobj.optString("area_details");
                                    final String city = addressobj.optString("city");
                                    final String pin_code = addressobj.optString("pin_code");
                                    final String type = addressobj.optString("type");
                                    String default_address = addressobj.optString("default_address");
                                    addressmodel.setAddressid(address_id);
                                    addressmodel.setHouseno(house_no);
                                    addressmodel.setApartname(apartment_name);
                                    addressmodel.setStreet(street_details);
                                    addressmodel.setLandmark(landmark_details);
                                    addressmodel.setArea(area_details);
                                    addressmodel.setCity(city);
                                    addressmodel.setPincode(pin_code);
                                    addressmodel.setType(type);
                                    addressmodel.setDefaultaddress(default_address);
                                    addresslist.add(addressmodel);
                                    final View view = inflator.inflate(R.layout.addressview, null);
                                    TextView addressone = (TextView) view.findViewById(R.id.addressone);
                                    TextView addresstwo = (TextView) view.findViewById(R.id.addresstwo);
                                    TextView addressthree = (TextView) view.findViewById(R.id.addressthree);
                                    TextView editaddress = (TextView) view.findViewById(R.id.editaddress);
                                    TextView removeaddress = (TextView) view.findViewById(R.id.removeaddress);
                                    radioButtons[i] = (RadioButton) view.findViewById(R.id.addressradiobtn);
                                    // When a row is the server default, it is checked and the
                                    // earlier rows are unchecked. If rows 0 and 2 both have
                                    // default_address "1", row 0 is checked first, then row 2
                                    // unchecks it and sets addressId to row 2's id.
                                    if (default_address.equalsIgnoreCase("1")) {
                                        for (int k = 0; k <= i; k++) {
                                            if (i == k) {
                                                radioButtons[k].setChecked(true);
                                                addressId = addresslist.get(i).getAddressid();
                                            } else {
                                                radioButtons[k].setChecked(false);
                                            }
                                        }
                                    }
                                    // The tag stores the row index, which the click handler reads
                                    // back to find its entry in addresslist.
                                    radioButtons[i].setTag(i);
                                    final RadioButton[] finalRadioButtons = radioButtons;
                                    // By the time anyone taps, the array is full, so the handler
                                    // can go over every row. Tapping row 1 of 3 checks row 1,
                                    // unchecks rows 0 and 2, and sets addressId to
                                    // addresslist.get(1)'s id.
                                    radioButtons[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            int k = (int) v.getTag();
                                            for (int j = 0; j < finalRadioButtons.length; j++) {
                                                if (k == j) {
                                                    finalRadioButtons[j].setChecked(true);
                                                    addressId = addresslist.get(k).getAddressid();

                                                } else {
                                                    finalRadioButtons[j].setChecked(false);
                                                }
                                            }
                                        }
                                    });
                                    editaddress.setTag(i);
                                    // Opens Add_Address with this row's fields, its address id and
                                    // click "edit", then finishes this activity.
                                    editaddress.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getApplicationContext(), Add_Address.class);
                                            intent.putExtra("houseno", house_no);
                                            intent.putExtra("apartname", apartment_name);
                                            intent.putExtra("street", street_details);
                                            intent.putExtra("city", city);
                                            intent.putExtra("landmark", landmark_details);
                                            intent.putExtra("area", area_details);
                                            intent.putExtra("pincode", pin_code);
                                            intent.putExtra("type", type);
                                            intent.putExtra("click", "edit");
                                            intent.putExtra("addressid", address_id);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                        }
                                    });
                                    removeaddress.setTag(i);
                                    removeaddress.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Sends the deactivation through showaddress. Its
                                            // response rebuilds the address rows and the cart
                                            // rows.
                                            showaddress(user_id, address_id, "remove");
                                        }
                                    });
                                    // The fields are joined with commas exactly as received, so an
                                    // empty field leaves a bare comma.
                                    addressone.setText(house_no + "," + apartment_name);
                                    addresstwo.setText(street_details + "," + landmark_details + "\n" + area_details + "," + city);
                                    addressthree.setText(pin_code);
                                    confirmlistView.addView(view);
                                }
                            }
                        } else {
                            Common.Customtoast(ConfirmOrder.this, result_message);
                        }
                    } else {
                        Common.Customtoast(ConfirmOrder.this, result_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response, including a false status or a JSON parse failure, so
                // the cart rows always follow whatever address rows were built.
                viewcart(ConfirmOrder.this.user_id);
            }
        });
        // The Basic Authorization value is Common.apiauth as UTF-8 bytes, encoded in Base64.
        // NO_WRAP keeps the header on one line.
        byte[] authBytes = null;
        try {
            authBytes = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String jsonstring = "";

        // Any status other than "remove", compared without regard to case, sends only the user id.
        if (!status.equalsIgnoreCase("remove")) {
            jsonstring = "{\"user_id\":\"" + user_id + "\"}";
        } else {
            jsonstring = "{\"address_id\":\"" + addid + "\",\"active\":\"0\",\"api_type\":\"update\",\"user_id\":\"" + user_id + "\"}";
        }
        Log.e("jsonstring is", jsonstring);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonstring);
        Request request = new Request.Builder()
                .url(Common.mainurl1 + "Orders/user_address")
                .header("Authorization", "Basic " + Base64.encodeToString(authBytes, Base64.NO_WRAP))
                .post(requestBody)
                .build();

        okHttpRequest.httpPost(this, request, "false");
    }

    /**
     * Posts the user id to Orders/view_cart. For each entry of "order_details" it appends a row to
     * confirmlistView, below the address rows that showaddress has just added, and adds a
     * Cartmodel to the static cartlist.
     */
    private void viewcart(String userid) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("RESULT viewcart", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String result_message = jsonObject.optString("message");
                    if (result != null) {
                        boolean result_status = jsonObject.optBoolean("status");
                        if (result_status) {
                            JSONArray jsonArray = jsonObject.getJSONArray("order_details");
                            // Cleared only when the status is true. On a false status, cartlist
                            // keeps its earlier contents and no cart rows are added.
                            cartlist.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    cartmodel = new Cartmodel();
                                    JSONObject categoryobj = jsonArray.getJSONObject(i);
                                    final String bom_plate_part_id = categoryobj.optString("bom_plate_part_id");
                                    String part_number = categoryobj.optString("part_number");
                                    String quantity = categoryobj.optString("quantity");
                                    String line_total = categoryobj.optString("line_total");
                                    final View view = inflator.inflate(R.layout.confirmorderview, null);
                                    TextView serialtextvalue = (TextView) view.findViewById(R.id.serialtextvalue);
                                    TextView parttextvalue = (TextView) view.findViewById(R.id.parttextvalue);
                                    TextView pricevalue = (TextView) view.findViewById(R.id.pricevalue);
                                    TextView destextvalue = (TextView) view.findViewById(R.id.destextvalue);
                                    RelativeLayout addadresslayout = (RelativeLayout) view.findViewById(R.id.addadresslayout);
                                    serialtextvalue.setText(bom_plate_part_id);
                                    parttextvalue.setText(part_number);
                                    pricevalue.setText(line_total);
                                    destextvalue.setText(quantity);
                                    addadresslayout.setVisibility(View.VISIBLE);
                                    // Only the first cart row shows the add-address link. With
                                    // three cart lines, row 0 shows it and rows 1 and 2 hide it;
                                    // with an empty cart, no link appears.
                                    if (i == 0) {
                                        addadresslayout.setVisibility(View.VISIBLE);
                                    } else {
                                        addadresslayout.setVisibility(View.GONE);
                                    }
                                    addadresslayout.setTag(i);
                                    addadresslayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens Add_Address with no extras, unlike the edit
                                            // path, which passes the address fields and click
                                            // "edit".
                                            Intent intent = new Intent(getApplicationContext(), Add_Address.class);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(R.anim.enter, R.anim.exit);
                                        }
                                    });
                                    // The model gets the same strings that the row displays, taken
                                    // from the same JSON fields.
                                    cartmodel.setBom_plate_part_id(bom_plate_part_id);
                                    cartmodel.setPart_number(part_number);
                                    cartmodel.setQuantity(quantity);
                                    cartmodel.setLine_total(line_total);
                                    cartlist.add(cartmodel);
                                    confirmlistView.addView(view);
                                }
                            }
                        } else {
                            Common.Customtoast(ConfirmOrder.this, result_message);
                        }
                    } else {
                        Common.Customtoast(ConfirmOrder.this, result_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        byte[] authBytes = null;
        try {
            authBytes = Common.apiauth.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String jsonstring = "{\"user_id\":\"" + userid + "\"}";
        Log.e("jsonstring is", jsonstring);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonstring);
        Request request = new Request.Builder()
                .url(Common.mainurl1 + "Orders/view_cart")
                .header("Authorization", "Basic " + Base64.encodeToString(authBytes, Base64.NO_WRAP))
                .post(requestBody)
                .build();
        okHttpRequest.httpPost(this, request, "true");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, so the toolbar shows the cart count stored by other screens.
        String count = Common.getPreferences(getApplicationContext(), "cartcount");
        cartcountview.setText(count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request tapped but not yet answered by a fix still holds this activity.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Subscribes this activity to network-provider updates, at most every 5000 ms or after 5 m of
     * movement. The first fix arrives in onLocationChanged, which ends the subscription. A
     * SecurityException, thrown when location permission is missing, is only logged.
     */
    void getLocation() {
            try {
                locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 5, this);
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Unsubscribing first means only one fix is handled per request, even though the
        // subscription would otherwise keep delivering.
        locationManager.removeUpdates(this);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.e("latitude is =", ""+latitude);
        Log.e("longitude is =", ""+longitude);
        // Undoes the hidden button and the visible progress layout set when the chain started.
        raqbtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The flag is cleared before navigating.
        if(roqcheck) {
            roqcheck= false;
            Intent intent = new Intent(getApplicationContext(), Selsectdealer.class);
                intent.putExtra("lat", ""+latitude);
                intent.putExtra("lng", ""+longitude);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }

        // create an instance of Geocoder to get the address from the coordinates
        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            // get address from the coordinates.
            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception e) {
            // if any i/o error occurs
        }
    }
    /**
     * Below API 23, or when context or permissions is null, returns true without checking
     * anything. Otherwise it returns false at the first permission that is not granted. For
     * example, with fine and coarse location granted but CALL_PHONE missing, it returns false.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (roqcheck) {
                        raqbtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        EnableGPSAutoMatically();
                    }
                } else {
                    Common.Customtoast(ConfirmOrder.this,"Permission denied");
                    finish();
                }
                return;
        }
    }

    /**
     * Builds a GoogleApiClient only to check whether the device's location settings meet a
     * high-accuracy request. On success it calls getLocation. If a change is needed, it shows the
     * system dialog, whose answer arrives in onActivityResult under request code 1000. If settings
     * cannot be changed, it shows a toast.
     */
    private void EnableGPSAutoMatically() {
        // Must match the code compared in onActivityResult. Otherwise the dialog's result would be
        // ignored.
        final int REQUEST_LOCATION = 1000;

        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // setAlwaysShow(true) asks for the dialog without the option to never ask again.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                // The client served only this check.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                // The status code picks the next step: SUCCESS fetches a location,
                // RESOLUTION_REQUIRED shows the dialog, and SETTINGS_CHANGE_UNAVAILABLE shows a
                // toast.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        getLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            // Ask to turn on GPS automatically
                            status.startResolutionForResult(ConfirmOrder.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied.
                        // However, we have no way to fix the settings so
                        // we won't show the dialog.
                        toast("Setting change not allowed");
                        break;
                }
            }
        });
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        final int REQUEST_LOCATION = 1000;
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // All required changes were successfully made
                        getLocation();
                        String result = data.getStringExtra("result");
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        // The user was asked to change settings, but chose not to
                        roqcheck = false;
                        raqbtn.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }
    @Override
    public void onProviderDisabled(String provider) {

    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }
    @Override
    public void onConnectionSuspended(int i) {

        // Only reports that the settings-check client was suspended. No retry is made.
        toast("Suspended");
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        toast("Failed");
    }
    /**
     * Shows a short toast. If showing it throws, the exception is swallowed and a line is logged
     * to FirebaseCrash.
     */
    private void toast(String msg) {
        try {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            FirebaseCrash.log("Window has been closed");
        }
    }

    /**
     * Calls the framework's onBackPressed, then starts a new ConfirmOrder and finishes this
     * instance.
     */
    public void OnBackPressed(){
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(),ConfirmOrder.class));
        finish();
    }
}
