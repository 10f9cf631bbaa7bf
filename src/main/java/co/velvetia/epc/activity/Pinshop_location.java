/*
 * Lets the user pick a shop location by panning a map. The camera opens on Add_new_Shop's latitude
 * and longitude at zoom 10. Each time the camera stops, its centre is written to Add_new_Shop's
 * latitude and longitude views and reverse-geocoded into a readable label. The idle listener is
 * built in onCreate but attached only in onMapReady, so mMap is set before it runs. The
 * add-location button just closes the screen, leaving the last idle position in those views.
 */
package co.velvetia.epc.activity;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import co.velvetia.epc.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class Pinshop_location extends AppCompatActivity implements OnMapReadyCallback {
    SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private TextView resultText;
    /**
     * Created in configureCameraIdle and attached in onMapReady.
     */
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinshop_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        resultText=(TextView)findViewById(R.id.dragg_result);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, once the map is available.
        mapFragment.getMapAsync(this);
        findViewById(R.id.addlocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Has to run in onCreate so the listener exists by the time onMapReady attaches it.
        configureCameraIdle();
    }

    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                LatLng latLng = mMap.getCameraPosition().target;
                Geocoder geocoder = new Geocoder(Pinshop_location.this);
                // The chosen point is the camera centre, written even when no address is found or
                // the geocoder fails; the address text, if any, replaces the bare coordinates.
                resultText.setText(latLng.latitude+" "+latLng.longitude);
                Add_new_Shop.latview.setText(latLng.latitude+"");
                Add_new_Shop.lngview.setText(latLng.longitude+"");

                try {
                    // Asks for at most one result. An IOException, for example with no network, is
                    // only logged, and the coordinate text stays as written.
                    List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        String locality = addressList.get(0).getAddressLine(0);
                        String country = addressList.get(0).getCountryName();
                        double addresslat = addressList.get(0).getLatitude();
                        double addresslng = addressList.get(0).getLongitude();
                        // Either can be missing, for example over water or a border area.
                        if (locality != null && country != null && !locality.isEmpty() && !country.isEmpty()){
                            // Shows the geocoded address's own coordinates, which can differ
                            // slightly from the camera centre, followed by the address line and
                            // the country.
                            resultText.setText(addresslat+" "+addresslng+" "+locality + " " + country);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng latLng = new LatLng(Add_new_Shop.latitude,Add_new_Shop.longitude);
        // The marker is hidden at once, so only the camera centre marks the chosen spot.
        mMap.addMarker(new MarkerOptions().position(latLng).title("singh is king")).setVisible(false);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Add_new_Shop.latitude,Add_new_Shop.longitude), 10));
        // Attached only here. The idle that follows the opening animation writes the starting
        // coordinates.
        mMap.setOnCameraIdleListener(onCameraIdleListener);
    }
}
