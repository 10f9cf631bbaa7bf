/*
 * Shows an about screen whose text views fade in while the profile image plays a popup animation,
 * with toolbar back, cart and search actions. onCreate does all the work: it binds the views,
 * starts the animations and wires the three click handlers. onResume only defers to the
 * superclass.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;

import de.hdodenhof.circleimageview.CircleImageView;

public class About_us extends AppCompatActivity {

    private CircleImageView imageView;
    Animation left,top,bottom,right;
    private TextView about1,about2,about3;
    private TextView s1,s2,s3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        about1 = (TextView) findViewById(R.id.about1);
        about2 = (TextView) findViewById(R.id.about2);
        about3 = (TextView) findViewById(R.id.about3);
        imageView = (CircleImageView)findViewById(R.id.profile_image);

        s1 = (TextView) findViewById(R.id.l1);
        s2 = (TextView) findViewById(R.id.l2);
        s3 = (TextView) findViewById(R.id.l3);

        // This is the same animation resource the splash logo uses, and here it is applied only to
        // the profile image.
        Animation anim_logo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.info_popup);

        // One alpha animation instance is shared by all six text views, so the duration and fill
        // settings below govern every one of them.
        AlphaAnimation show = new AlphaAnimation(0, 1);
        AlphaAnimation hide = new AlphaAnimation(1, 0);

        about1.startAnimation(show);
        about2.startAnimation(show);
        about3.startAnimation(show);

        imageView.startAnimation(anim_logo);

        s1.startAnimation(show);
        s2.startAnimation(show);
        s3.startAnimation(show);

        // The fade goes from fully transparent to fully opaque over two seconds. setFillAfter
        // keeps the views at full opacity once it ends instead of letting them snap back.
        show.setDuration(2000);
        show.setFillAfter(true);
        hide.setDuration(800);
        hide.setFillAfter(true);
        // show has no start offset set, so this works out to 0 + 3200, a 3200 ms delay before hide
        // would begin.
        hide.setStartOffset(show.getStartOffset() + 3200);


        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cart on top of this screen without finishing it, so back returns here.
                Intent i=new Intent(getApplicationContext(),Viewcart.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search goes through a shared helper that is given this activity.
                Common.showcommonsearch(About_us.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
