/*
 * Sets up the toolbar with an up arrow that only finishes the activity, then binds a two-page
 * ViewPager to the TabLayout so swiping and tab taps stay in step. Tab titles come from the
 * adapter's getPageTitle, read by setupWithViewPager.
 */
package co.velvetia.epc.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import co.velvetia.epc.R;
import co.velvetia.epc.fragment.DontHave;
import co.velvetia.epc.fragment.HaveVin;

/**
 * Add-vehicle screen with two tabs: by VIN (HaveVin) or by model and date (DontHave).
 */
public class TabActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Vehicle");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.vehicleviewpager);
        // The adapter must be set before setupWithViewPager, which builds one tab per adapter page
        // and takes its titles from the adapter.
        viewPager.setAdapter(new VehiclePagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.vehicletablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private static class VehiclePagerAdapter extends FragmentPagerAdapter {

        VehiclePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives DontHave; getCount keeps positions to 0 and 1.
            if (position == 0) {
                return new HaveVin();
            }
            return new DontHave();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow getItem's order: page 0 is the VIN path, page 1 the model and date
            // path.
            return position == 0 ? "I have VIN" : "I don't have VIN";
        }
    }
}
