package co.velvetia.epc.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import co.velvetia.epc.R;
import co.velvetia.epc.activity.SearchbyPart;
import co.velvetia.epc.activity.Searchbyplate;
import co.velvetia.epc.activity.Zoom_Image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the two API roots, the preference store, toasts, date formatting and the search
 * dialog opened by every screen's search icon.
 */
public class Common {
    /**
     * Root of the user/, Orders/ and Sa_vin_search_dealer/ calls. The system property lets tests
     * point it at another server.
     */
    public static String mainurl1 = System.getProperty("epc.mainurl1", "http://127.0.0.1:8080/api/");
    /**
     * Root of the catalogue calls (product-brands/, sub-brand-models/, list-models/, bomdata/).
     */
    public static String mainurl2 = System.getProperty("epc.mainurl2", "http://127.0.0.1:8080/catalogue/");
    /**
     * The "user:password" of the API's Basic authorization header, read by the requests that sent
     * it as their own literal. The system property replaces it, as the ones above replace the roots.
     */
    public static String apiauth = System.getProperty("epc.apiauth", "API_USER:API_PASSWORD");

    private static final String PREFS_NAME = "epc_prefs";

    /**
     * Reads a stored string; a key never written reads "".
     */
    public static String getPreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void SetPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static void Customtoast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void Successtoast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showsnackbar(Context context, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void hide_keyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Rewrites a date from one pattern to another, e.g. ("yyyy-MM-dd", "MMM,yyyy", "2018-03-15")
     * gives "Mar,2018". Text that does not parse gives "".
     */
    public static String changedateFormat(String frompattern, String topattern, String value) {
        try {
            Date date = new SimpleDateFormat(frompattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(topattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * "2020-1-15" or "2020-01-15" gives "Jan 2020". Text that does not parse throws an unchecked
     * IllegalArgumentException.
     */
    public static String formatMonthYear(String value) {
        try {
            Date date = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).parse(value);
            return new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + value, e);
        }
    }

    public static boolean emailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Position of the spinner item equal to the text, ignoring case; 0 when none matches.
     */
    public static int getIndex(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(text)) {
                return i;
            }
        }
        return 0;
    }

    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void zoomimage(Activity activity, String url) {
        activity.startActivity(new Intent(activity, Zoom_Image.class).putExtra("path", url));
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Search dialog with VIN, plate name and part number. A part number opens SearchbyPart; else a
     * VIN opens Searchbyplate (an empty plate name lists the VIN's sub-models); with neither, the
     * VIN field shows an error.
     */
    public static void showcommonsearch(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.commonsearch_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText vinview = (EditText) dialog.findViewById(R.id.commonvinedit);
        final EditText plateview = (EditText) dialog.findViewById(R.id.commonplateedit);
        final EditText partview = (EditText) dialog.findViewById(R.id.commonpartedit);
        dialog.findViewById(R.id.commonsearchbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vinno = vinview.getText().toString().trim();
                String platename = plateview.getText().toString().trim();
                String partno = partview.getText().toString().trim();
                if (!partno.isEmpty()) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, SearchbyPart.class).putExtra("vinno", vinno).putExtra("partno", partno));
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                } else if (!vinno.isEmpty()) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, Searchbyplate.class).putExtra("vinno", vinno).putExtra("platename", platename));
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    vinview.setError("Please enter VIN number or part number");
                }
            }
        });
        dialog.show();
    }
}
