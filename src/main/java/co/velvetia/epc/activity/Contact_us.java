/*
 * Shows the contact screen with entry animations. The toolbar's back arrow finishes it, the cart
 * icon opens Viewcart, and the search icon opens the shared search from Common. On creation, ten
 * text views fade in through one shared animation, and the profile image plays the info_popup
 * animation.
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

public class Contact_us extends AppCompatActivity {
    private CircleImageView imageView;
    private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Animation animationpopup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.info_popup);
        // One fadeIn instance is shared by all ten text views, so they fade in together on one
        // timeline.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        findViewById(R.id.t1).startAnimation(fadeIn);
        findViewById(R.id.t2).startAnimation(fadeIn);
        findViewById(R.id.t3).startAnimation(fadeIn);
        findViewById(R.id.t4).startAnimation(fadeIn);
        findViewById(R.id.t5).startAnimation(fadeIn);
        findViewById(R.id.t6).startAnimation(fadeIn);
        findViewById(R.id.t7).startAnimation(fadeIn);
        findViewById(R.id.t8).startAnimation(fadeIn);
        findViewById(R.id.t9).startAnimation(fadeIn);
        findViewById(R.id.t10).startAnimation(fadeIn);
        findViewById(R.id.profile_image).startAnimation(animationpopup);
        // Duration and fill are set after the startAnimation calls. With fill-after, the views
        // stay fully visible when the fade ends.
        fadeIn.setDuration(2000);
        fadeIn.setFillAfter(true);
        fadeOut.setDuration(800);
        fadeOut.setFillAfter(true);
        fadeOut.setStartOffset(fadeIn.getStartOffset() + 3200);
        findViewById(R.id.carticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Viewcart on top of this screen without finishing it, so back returns here.
                Intent intent = new Intent(getApplicationContext(),Viewcart.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        });
        findViewById(R.id.searchicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.showcommonsearch(Contact_us.this);
            }
        });
    }
}
