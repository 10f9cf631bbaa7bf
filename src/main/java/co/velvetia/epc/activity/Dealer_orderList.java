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
import co.velvetia.epc.fragment.Approved;
import co.velvetia.epc.fragment.Pending;
import co.velvetia.epc.fragment.Rejected;

/**
 * Orders sent to a dealer or distributor, in three tabs: Pending, Approved and Rejected. Tab
 * titles carry the counts, e.g. "Pending(3)".
 */
public class Dealer_orderList extends AppCompatActivity {
    /**
     * The running instance, so Pending can retitle the tabs after an approve or reject.
     */
    public static Dealer_orderList settab;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_order_list);
        settab = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Order");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.dealerviewpager);
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        tabLayout = (TabLayout) findViewById(R.id.dealertablayout);
        tabLayout.setupWithViewPager(viewPager);

        setupTabLayout(getIntent().getStringExtra("p_count"), getIntent().getStringExtra("a_count"),
                getIntent().getStringExtra("r_count"));
    }

    public void setupTabLayout(String pending, String approved, String rejected) {
        // The other tabs are built afresh, so an order just approved or rejected is listed there.
        // This resets the tab titles, which are set below.
        viewPager.getAdapter().notifyDataSetChanged();
        tabLayout.getTabAt(0).setText("Pending(" + pending + ")");
        tabLayout.getTabAt(1).setText("Approved(" + approved + ")");
        tabLayout.getTabAt(2).setText("Rejected(" + rejected + ")");
    }

    private static class OrderPagerAdapter extends FragmentPagerAdapter {

        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new Pending();
            } else if (position == 1) {
                return new Approved();
            }
            return new Rejected();
        }

        @Override
        public int getItemPosition(Object object) {
            return object instanceof Pending ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
