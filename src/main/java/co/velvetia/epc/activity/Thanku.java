/*
 * Confirmation screen after an order. It resets the stored cart count to "0" and fills the order
 * number and contact fields from intent extras. It picks a message from the stored role and, for
 * users, from the type extra. The call and message buttons open a dialer or a mail chooser from
 * the same extras. The toolbar arrow and back both start MainActivity and finish this screen.
 */
package co.velvetia.epc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;

public class Thanku extends AppCompatActivity {
    private Animation anim_logo;
    private TextView ordernoview, emailview, callview, nameview, contacttxt;
    private String role;
    private ImageView handimage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanku);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to MainActivity and finishes this screen, so back does not return to the
                // confirmation.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        ordernoview = (TextView) findViewById(R.id.requestnotext);
        nameview = (TextView) findViewById(R.id.dealernametextvalue);
        emailview = (TextView) findViewById(R.id.emailtextvalue);
        callview = (TextView) findViewById(R.id.mobiletextvalue);

        contacttxt = (TextView) findViewById(R.id.contacttxt);

        handimage = (ImageView) findViewById(R.id.handsackimage);
        anim_logo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heart_pulse);
        // Starts the heart_pulse animation on the hand image as soon as the screen is built.
        handimage.startAnimation(anim_logo);

        // The count is stored as text, and the cart badges show it as it is.
        Common.SetPreferences(getApplicationContext(),"cartcount","0");
        ordernoview.setText(getIntent().getStringExtra("orderno"));
        nameview.setText(getIntent().getStringExtra("name"));
        emailview.setText(getIntent().getStringExtra("email"));
        callview.setText(getIntent().getStringExtra("phone"));

        role = Common.getPreferences(getApplicationContext(), "role");
        // Roles are matched ignoring case; any role other than user or Dealer falls through to the
        // Distributor text.
        if (role.equalsIgnoreCase("user")) {

            // For users the type extra must be present, since equalsIgnoreCase is called on it;
            // any value other than Dealer shows the Distributor text.
            if (getIntent().getStringExtra("type").equalsIgnoreCase("Dealer")){
                contacttxt.setText("Dear user our Dealer will contact you soon...");
            }else{
                contacttxt.setText("Dear user our Distributor will contact you soon...");

            }

        } else {
            if (role.equalsIgnoreCase("Dealer")) {
                contacttxt.setText("Dear Dealer Northwind Headquarter will contact you soon...");
            } else {
                contacttxt.setText("Dear Distributor Northwind Headquarter will contact you soon...");
            }
        }

        findViewById(R.id.callbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone extra is read again on each tap and must not be null, because isEmpty
                // is called on it; an empty value shows a snackbar instead of dialling.
                String phone = getIntent().getStringExtra("phone");
                if (!phone.isEmpty()) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    Common.
                            showsnackbar(getApplicationContext(),
                                    v,
                                    "Contact Number is not Available !");
                }
            }
        });

        findViewById(R.id.msgbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getIntent().getStringExtra("email");
                if (!email.isEmpty()) {
                    // ACTION_SENDTO with a mailto URI offers only apps that handle email; the
                    // subject and body are left empty.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", email, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                } else {
                    Common.
                            showsnackbar(getApplicationContext(),
                                    v,
                                    "Email is not Available !");
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; MainActivity is then started, the same as
        // with the toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
}
