/*
 * Shows a full-screen splash with an animated logo, then after a fixed delay routes to the main
 * screen or the login screen based on a stored login flag. onCreate schedules the redirect.
 * onResume starts the logo animation, and onPause hides the logo again. Each route finishes this
 * activity, so back does not return here.
 */
package co.velvetia.epc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import co.velvetia.epc.activity.Login;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.common.Common;

public class Splash extends Activity {
    /**
     * Delay in milliseconds before the redirect runs: 3000 ms is three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    ImageView logo_holder;
    Animation anim_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this comes ahead
        // of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        logo_holder = (ImageView) findViewById(R.id.splashlogo);
        // The logo starts hidden, and onResume animates it in.
        logo_holder.setVisibility(View.INVISIBLE);
        anim_logo = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.info_popup);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the exact text "true", in any letter case, counts as logged in; any other
                // stored value leads to Login.
                String login_chk = Common.getPreferences(getApplicationContext(), "login");
                if(login_chk.equalsIgnoreCase("true")){
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                finish();
                }else{
                    Intent i = new Intent(getApplicationContext(), Login.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    finish();
                }

            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hiding the logo here means it is hidden again when onResume plays the animation on the
        // next resume.
        logo_holder.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logo_holder.startAnimation(anim_logo);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFinishing();
                 } }, 200);
    }
}
