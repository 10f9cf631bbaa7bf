/*
 * Reads the shop's name and coordinates from the launching intent, then asks the map fragment for
 * its GoogleMap asynchronously, and places the marker and moves the camera once the map is ready.
 * The coordinates are parsed in onCreate, before getMapAsync is called, so they are set by the
 * time onMapReady runs.
 */
package co.velvetia.epc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import co.velvetia.epc.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows an order's shop on the map: a marker at the "lat"/"lng" extras titled with "name", and
 * the camera on it.
 */
public class Dealerlocation extends AppCompatActivity implements OnMapReadyCallback {
    private String name;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealerlocation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name = getIntent().getStringExtra("name");
        // Double.parseDouble throws NumberFormatException on text that is not a number and
        // NullPointerException when the extra is absent, so the caller must pass both "lat" and
        // "lng" as decimal strings, e.g. "12.97".
        latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
        longitude = Double.parseDouble(getIntent().getStringExtra("lng"));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, with this activity as the callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(name));
        // Zoom 15 shows street level, and animateCamera moves there smoothly instead of jumping.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }
}
