/*
 * Shows dealers around a position on a map header above a scrolling list. onCreate reads the
 * position from the lat and lng intent extras, and DealerList posts it with a range to the server.
 * The response handler refills the shared dealerList, drops a marker per dealer plus a green one
 * for the searched spot, and sets a new list adapter. The GoogleMap arrives asynchronously, so the
 * handler defers itself until the map field is set. Releasing the seek bar clears the map and
 * repeats the request with the new range, and a touch overlay on the header keeps the list from
 * taking map gestures.
 */
package co.velvetia.epc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.adapter.Dealeradapter;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;
import co.velvetia.epc.models.Dealermodel;
import co.velvetia.epc.util.OkHttpRequest;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selsectdealer extends AppCompatActivity implements com.google.android.gms.maps.OnMapReadyCallback, AbsListView.OnScrollListener {
    LayoutInflater inflator = null;

    private TextView cartcountview;

    private ListView dealerListview;
    /**
     * Rows of the latest successful reply; cleared and refilled by the response handler, then
     * handed to a new Dealeradapter each time.
     */
    private List<Dealermodel> dealerList;

    /**
     * Holder for the row being built in the parse loop; a fresh instance is created for every row
     * before it is added to dealerList.
     */
    private Dealermodel dealermodel;
    /**
     * Null until a map callback stores it; the seek bar and the response handler both check it
     * before drawing.
     */
    private GoogleMap map;
    private View mapHeader;
    private String vertical_Id = "";
    /**
     * Searched coordinates as text from the intent; they go into the request body unchanged and
     * are parsed to doubles for the green marker and the camera.
     */
    private String latitude;
    private String longitude;

    private IndicatorSeekBar seekBar;

    LocationManager locationManager;
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selsectdealer);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can become the list's header; the seek bar and the touch
        // overlay are looked up inside it, not in the activity layout.
        mapHeader = inflator.inflate(R.layout.dealermapheader, null);
        seekBar = (IndicatorSeekBar) mapHeader.findViewById(R.id.mapseekbar);
        // The cart badge lives inside the toolbar view, so it is found there and refreshed in
        // onResume.
        cartcountview = (TextView) toolbar.findViewById(R.id.cartcountview);
        dealerListview = (ListView) findViewById(R.id.dealerlistview);
        // As a header the map scrolls away with the rows; it is added here, before the response
        // handler sets any adapter.
        dealerListview.addHeaderView(mapHeader);

        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously through onMapReady, so the map field stays null until
        // then. A response handled in DealerList before that waits for the map.
        fragment.getMapAsync(this);
        vertical_Id = Common.getPreferences(getApplicationContext(), "vertical_id");
        // The preference can hold the literal text "null", since the parse loop stores whatever
        // vertical_id the server sent; that text is turned into an empty string.
        if (vertical_Id.equalsIgnoreCase("null")) {
            vertical_Id = "";
        }

        dealerList = new ArrayList<>();
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lng");
        // The first request uses range "10000"; later requests use the seek bar's progress times
        // 1000.
        DealerList(vertical_Id, latitude, longitude, "10000");

        // The transparent image covers the map in the header and decides whether a gesture goes to
        // the map or to the list.
        mapHeader.findViewById(R.id.transparent_image).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keep the list from intercepting touch events while the map is touched.
                        dealerListview.requestDisallowInterceptTouchEvent(true);
                        // Let the touch pass through to the map
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Let the list intercept touch events again.
                        dealerListview.requestDisallowInterceptTouchEvent(false);
                        return true;

                    // Moving keeps the disallow flag set, so a vertical drag pans the map instead
                    // of scrolling the list.
                    case MotionEvent.ACTION_MOVE:
                        dealerListview.requestDisallowInterceptTouchEvent(true);
                        return false;

                    // Other actions, such as a cancel, are consumed by the overlay and not passed
                    // to the map.
                    default:
                        return true;
                }
            }
        });

        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                Log.e("seekbar value is = ", indicatorSeekBar.getProgress() + "");
                // Example: a progress of 25 becomes 25000, sent as the text "25000" in the range
                // field.
                int progress = indicatorSeekBar.getProgress() * 1000;
                // This only re-applies the UI settings to the current map. Clearing the map drops
                // old markers before the new response adds its own, and the camera shows the whole
                // world until that response zooms in. Before the map has loaded there is nothing
                // to clear, and the response waits for the map.
                if (map != null) {
                    onMapReady(map);
                    map.clear();
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(0.0, 0.0), 1));
                }
                DealerList(vertical_Id, latitude, longitude, progress + "");
            }
        });

        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.showcommonsearch(Selsectdealer.this);

            }
        });

    }

    /**
     * Called by the map fragment once the map is ready, and again by the seek bar to re-apply the
     * settings. It enables zoom controls, the compass, the location button, the map toolbar and
     * every gesture before storing the map. The deferred path in DealerList stores the map
     * directly and skips these settings.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        map = googleMap;
    }


    /**
     * Builds a JSON body of latitude, longitude and range and posts it with a Basic Authorization
     * header. The reply is handled by the listener registered first. Each call creates its own
     * OkHttpRequest.
     */
    private void DealerList(String verticalId, final String latitude, final String longitude, String range) {
        OkHttpRequest okHttpRequest = new OkHttpRequest();
        okHttpRequest.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(final String response) {
                Log.e("RESULT dealerlist", response);
                // If the reply arrives before the map, the handler asks the fragment for the map
                // again and replays the same response once the map is stored; on that second pass
                // the map is non-null, so parsing goes ahead.
                if (map == null) {
                    ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;
                            onResponse(response);
                        }
                    });
                    return;
                }
                try {
                    // A body that is not JSON throws JSONException, which is only logged, so the
                    // list and the map stay as they were.
                    JSONObject jobject = new JSONObject(response);
                    String message = jobject.optString("message");
                    if (response != null) {
                        boolean status = jobject.optBoolean("status");
                        // A false or missing status shows the server message as a toast and
                        // changes nothing else.
                        if (status) {
                            // getJSONArray throws if data is missing or not an array, which ends
                            // in the catch below before dealerList is cleared, so the previous
                            // rows remain.
                            JSONArray dataarray = jobject.getJSONArray("data");
                            dealerList.clear();
                            if (dataarray.length() > 0) {
                                for (int i = 0; i < dataarray.length(); i++) {
                                    dealermodel = new Dealermodel();
                                    JSONObject dealerobj = dataarray.getJSONObject(i);
                                    String name = dealerobj.optString("name");
                                    String shopid = dealerobj.optString("shop_address_id");
                                    String email = dealerobj.optString("email");
                                    String phone = dealerobj.optString("phone_number");
                                    String address = dealerobj.optString("address");
                                    String city = dealerobj.optString("city");
                                    String verticalname = dealerobj.optString("vertical_name");
                                    String rolename = dealerobj.optString("role_name");
                                    String state = dealerobj.optString("state");
                                    String pincode = dealerobj.optString("pin_code");
                                    String dealerlat = dealerobj.optString("latitude");
                                    String dealerlng = dealerobj.optString("longitude");
                                    String distance = dealerobj.optString("distance");
                                    String distributerid = dealerobj.optString("distributor_id");
                                    String type = dealerobj.optString("shop_type");
                                    // Written once per row, so after the loop the preference holds
                                    // the last row's vertical_id, which onCreate reads the next
                                    // time the screen opens.
                                    Common.SetPreferences(getApplicationContext(), "vertical_id", dealerobj.optString("vertical_id"));
                                    // optString gives the text "null" for a JSON null, and such
                                    // rows take dealer_id as their distributor id.
                                    if (distributerid.equalsIgnoreCase("null")) {
                                        String dealer_id = dealerobj.optString("dealer_id");
                                        dealermodel.setDistributorid(dealer_id);
                                    } else {
                                        dealermodel.setDistributorid(distributerid);
                                    }
                                    // A missing coordinate gives "" and parseDouble throws
                                    // NumberFormatException: such a row is listed without a
                                    // marker.
                                    try {
                                        LatLng latLng = new LatLng(Double.parseDouble(dealerlat), Double.parseDouble(dealerlng));
                                        map.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title(name));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                    dealermodel.setName(name);
                                    dealermodel.setShopid(shopid);
                                    dealermodel.setAddress(address);
                                    dealermodel.setEmail(email);
                                    dealermodel.setPhone(phone);
                                    dealermodel.setCity(city);
                                    dealermodel.setState(state);
                                    dealermodel.setPincode(pincode);
                                    // The model gets the searched position passed into DealerList,
                                    // not the row's own coordinates, which only place its marker.
                                    dealermodel.setLatitude(latitude);
                                    dealermodel.setLongitude(longitude);
                                    dealermodel.setDistance(distance);

                                    dealermodel.setType(type);
                                    dealermodel.setRolename(rolename);
                                    dealermodel.setVerticalname(verticalname);

                                    dealerList.add(dealermodel);
                                }
                            }

                            // Marker for the searched position
                            LatLng fromPosition = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                            // The green marker has an empty title and is added even when data is
                            // empty, so the searched spot is marked on every successful reply.
                            map.addMarker(new MarkerOptions()
                                    .position(fromPosition)
                                    .title("")
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

                            // Zooms to level 11 on the searched position. Its coordinates are
                            // parsed again here, and a NumberFormatException in this handler is
                            // not caught, so latitude and longitude must be numeric text.
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(Double.parseDouble(latitude)
                                            , Double.parseDouble(longitude)), 11));

                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            // A new adapter is built on every successful reply over the same
                            // dealerList; the activity is passed to it as well as the application
                            // context.
                            Dealeradapter dealeradapter = new Dealeradapter(getApplicationContext(), dealerList, Selsectdealer.this);
                            dealerListview.setAdapter(dealeradapter);
                        } else {
                            Common.Customtoast(Selsectdealer.this, message);
                        }
                    } else {
                        Common.Customtoast(Selsectdealer.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The fixed credential text is turned into UTF-8 bytes for the Basic header; NO_WRAP below
        // keeps the Base64 value on a single line, as a header value needs.
        byte[] data = null;
        try {
            data = ("USERNAME:PASSWORD").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // JSONObject.put escapes the values. If an extra was missing, put with a null value leaves
        // that key out of the body.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("range", range);
        } catch (Exception e) {
        }
        Log.e("jsonstring is", jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(Common.mainurl1+"Orders/select_roq_list")
                .header("Authorization", "Basic " + Base64.encodeToString(data, Base64.NO_WRAP))
                .post(body)
                .build();
        okHttpRequest.httpPost(Selsectdealer.this, request, "false");
    }

    /**
     * Builds a dialog that cannot be dismissed by tapping outside, about the call permission. The
     * positive button opens this app's settings page. The negative button shows a toast and
     * reloads the dealers with range "40".
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Selsectdealer.this);
        builder.setTitle("Need Permissions");
        builder.setCancelable(false);
        builder.setMessage("This app needs permission to use calling feater to Dealer.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Common.Customtoast(Selsectdealer.this, "Yor can't call to Dealer");
                DealerList(vertical_Id, latitude, longitude, "40");
            }
        });
        builder.show();
    }

    /**
     * Opens the system details page for this package via a package URI; 101 is the request code
     * for the returned result.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Refreshes the toolbar badge from the stored cartcount text each time the screen comes back,
     * so a count changed on another screen shows here.
     */
    @Override
    public void onResume() {
        super.onResume();
        cartcountview.setText(Common.getPreferences(getApplicationContext(), "cartcount"));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
