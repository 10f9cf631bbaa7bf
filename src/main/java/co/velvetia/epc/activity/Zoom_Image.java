/*
 * Shows a full-screen, zoomable image that Picasso loads from the "path" intent extra, with a
 * progress bar until loading ends and a text view in place of the image when no path is given. A
 * rotate control appears only after a successful load, and each tap turns the shown bitmap by 90
 * degrees. The close control and the back press clear the image and finish the activity.
 */
package co.velvetia.epc.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.velvetia.epc.R;
import co.velvetia.epc.common.Common;

import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

public class Zoom_Image extends AppCompatActivity {
    private ZoomageView zoomimage;
    private String path = "";
    /**
     * Set to 90 before every rotation, so each tap turns the current image a further quarter turn
     * and four taps bring it back to the start.
     */
    int angle = 0;
    private Bitmap bm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or the window feature request is
        // rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zoomimageview);
        zoomimage = (ZoomageView) findViewById(R.id.zoomimageview);
        TextView defectCross = (TextView) findViewById(R.id.defectcross);
        final TextView zoomText = (TextView) findViewById(R.id.zoomimageviewtext);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.zoomprogress);
        // The rotate control stays hidden until an image has loaded, so it cannot be tapped while
        // there is no bitmap to turn.
        findViewById(R.id.rotateimage).setVisibility(View.GONE);
        path = getIntent().getStringExtra("path");
        if (path != null && !path.isEmpty()) {
            zoomimage.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.INVISIBLE);
            Picasso.with(this).load(path).into(zoomimage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.rotateimage).setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    // On failure the placeholder is set as the background, and rotation stays
                    // unavailable.
                    zoomimage.setBackground(getResources().getDrawable(R.drawable.placeholder));
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.rotateimage).setVisibility(View.GONE);
                }
            });
        } else {
            zoomimage.setVisibility(View.INVISIBLE);
            zoomText.setVisibility(View.VISIBLE);

            findViewById(R.id.rotateimage).setVisibility(View.GONE);
        }
        defectCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is cleared from the view before the activity closes, and the back
                // press does the same.
                zoomimage.setImageBitmap(null);
                finish();
            }
        });

        findViewById(R.id.rotateimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				findViewById(R.id.rotateimage).setVisibility(View.GONE);
                angle = 90;
                // Reads the bitmap that is shown now, which after the first tap is the rotated
                // one, so the turns add up.
                bm = ((BitmapDrawable) zoomimage.getDrawable()).getBitmap();
                Log.e("bitmap is =", bm.toString());
                Bitmap newbitmap = Common.rotateImage(bm, angle);
                zoomimage.setImageBitmap(newbitmap);
				findViewById(R.id.rotateimage).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        zoomimage.setImageBitmap(null);
        finish();
    }
}
