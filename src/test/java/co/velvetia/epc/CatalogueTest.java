/*
 * Drives the parts-catalogue screens under Robolectric along a user's path. The path runs from the
 * home brand, sub-brand and model strips, through the plate browser's drill-down and back-out, to
 * a plate's part list with search and cart controls, then the cart and the zoomed plate image.
 * Each test signs in, builds a starting activity, then follows each activity a tap launches with
 * open. It waits on filled lists, changed adapters or counter text, because replies arrive after
 * the taps. The small helpers turn views back into joined labels, part rows, colors or rotation
 * counts, so each expectation is one plain comparison.
 */
package co.velvetia.epc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import co.velvetia.epc.activity.AllpartsofPlate;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.ViewPlate;
import co.velvetia.epc.activity.Viewcart;
import co.velvetia.epc.activity.Zoom_Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends AppTest {

    /**
     * Model labels as the plate browser shows them: the name, then SKU and MFG run together with
     * no comma. All three models of the first sub-brand are listed, including the third.
     */
    private static final String STREET_MODELS = "Street 125 Drum[SKU:VST125DMFG:Mar,2018]|Street 125 Disc[SKU:VST125SMFG:Jul,2019]"
            + "|Street 110 Classic[SKU:VST110CMFG:May,2012]";
    /**
     * The same sub-brand as the home screen lists it for a user: SKU and MFG are separated by a
     * comma, and only the first two models appear.
     */
    private static final String STREET_AVAILABLE = "Street 125 Drum[SKU:VST125D,MFG:Mar,2018]|Street 125 Disc[SKU:VST125S,MFG:Jul,2019]";
    /**
     * The first model's three plates, with the same labels on both the home path and the browser.
     * The "(3)" in the Plates title counts these.
     */
    private static final String ENGINE_PLATES = "P01 - Engine Cylinder|P02 - Front Brake|P03 - Electrical + Lighting";

    @Test
    public void homeDrillsFromBrandsToModelsAndOpensTheModelsPlates() {
        // Signing in as an ordinary user matters here: the role line reads user, and the model
        // list is cut down to available models.
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer header is child 0 of the navigation view, and its name and role labels
        // reflect the signed-in account.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Patil(1)", text(header, R.id.userName));
        assertEquals("Role : user", text(header, R.id.usercode));

        LinearLayout brands = (LinearLayout) main.findViewById(R.id.brandhorilistview);
        // The brand strip fills after a reply, so its children are read only once it has rows.
        waitUntil(filled(brands));
        assertEquals("Velora|Kestrel", labels(brands));
        brands.getChildAt(0).performClick();
        LinearLayout subBrands = (LinearLayout) main.findViewById(R.id.subbrandhorilistview);
        waitUntil(filled(subBrands));
        assertEquals("Velora Street|Velora Sport", labels(subBrands));
        LinearLayout models = (LinearLayout) main.findViewById(R.id.modellistview);
        // two quick taps: the rows shown are one sub-brand's models, not both replies' rows
        subBrands.getChildAt(0).performClick();
        // The second tap lands before the first reply is shown, so either sub-brand's rows may
        // win.
        subBrands.getChildAt(1).performClick();
        settle();
        String shown = labels(models);
        // The shown string is also the failure message, so a mixed or concatenated list is visible
        // in the report.
        assertTrue(shown, shown.equals(STREET_AVAILABLE) || shown.equals("Sport 160 ABS[SKU:VSP160A,MFG:Jan,2020]"));
        // Tapping the first sub-brand again and waiting gives a fixed state to check.
        subBrands.getChildAt(0).performClick();
        waitUntil(filled(models));
        // a user is shown only the available models
        assertEquals(STREET_AVAILABLE, labels(models));

        // Tapping a model launches ViewPlate for it, which open picks up as the next started
        // activity.
        models.getChildAt(0).performClick();
        ViewPlate plates = open(ViewPlate.class);
        GridView grid = (GridView) plates.findViewById(R.id.viewplategridview);
        waitUntil(filled(grid));
        assertEquals("Plates(3)", plates.getSupportActionBar().getTitle().toString());
        assertEquals(ENGINE_PLATES, labels(grid));
    }

    @Test
    public void plateBrowserStepsDownOneLevelPerTapAndBackUpOneLevelPerStep() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(filled((ViewGroup) main.findViewById(R.id.brandhorilistview)));
        tapText(main.findViewById(R.id.nav_view), "Models");
        ViewPlate browser = open(ViewPlate.class);
        GridView grid = (GridView) browser.findViewById(R.id.viewplategridview);
        // The browser opened from the drawer's Models item starts at the brand level. The same
        // grid instance serves every level; only its adapter and the toolbar title change.
        assertLevel(browser, "Brands", "Velora|Kestrel");

        tapAndWait(grid, 0);
        assertLevel(browser, "Sub Brands", "Velora Street|Velora Sport");
        // back before the models arrive: the late reply does not fill the brand level
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        browser.onBackPressed();
        // settle lets the late reply land, so the assertion would see it if it filled the brand
        // level.
        settle();
        assertLevel(browser, "Brands", "Velora|Kestrel");
        tapAndWait(grid, 0);
        assertLevel(browser, "Sub Brands", "Velora Street|Velora Sport");
        tapAndWait(grid, 0);
        // Here the third model is listed too, unlike the user's home list.
        assertLevel(browser, "Models", STREET_MODELS);
        // Available models, such as position 0, use headingcolor. The third model, absent from the
        // available list, uses headingred.
        assertEquals(color(R.color.headingcolor), background(grid, 0));
        assertEquals(color(R.color.headingred), background(grid, 2));
        tapAndWait(grid, 0);
        assertLevel(browser, "Plates(3)", ENGINE_PLATES);

        // Each up-arrow tap climbs exactly one level, reversing the taps above.
        upArrow(browser);
        assertLevel(browser, "Models", STREET_MODELS);
        upArrow(browser);
        assertLevel(browser, "Sub Brands", "Velora Street|Velora Sport");
        upArrow(browser);
        assertLevel(browser, "Brands", "Velora|Kestrel");

        // A second brand at position 1 checks that each level follows the tapped item: its own
        // sub-brands, one model and one plate.
        tapAndWait(grid, 1);
        assertLevel(browser, "Sub Brands", "Kestrel Cargo|Kestrel City");
        tapAndWait(grid, 0);
        assertLevel(browser, "Models", "Cargo 200 Loader[SKU:KCG200LMFG:Nov,2017]");
        tapAndWait(grid, 0);
        assertLevel(browser, "Plates(1)", "P01 - Chassis Frame");

        // Back behaves like the up arrow, one level per press, while above the brand level.
        browser.onBackPressed();
        assertLevel(browser, "Models", "Cargo 200 Loader[SKU:KCG200LMFG:Nov,2017]");
        browser.onBackPressed();
        assertLevel(browser, "Sub Brands", "Kestrel Cargo|Kestrel City");
        browser.onBackPressed();
        assertLevel(browser, "Brands", "Velora|Kestrel");
        // At the brand level there is nothing left to climb, so only the fourth back press
        // finishes the activity.
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void plateShowsItsPartsFiltersThemAndPutsThemInTheCart() {
        signIn("user@example.com");
        AllpartsofPlate parts = openEnginePlate();
        LinearLayout list = (LinearLayout) parts.findViewById(R.id.singlelistview);
        // Child 0 is the plate-image header, so part rows start at child 1. The six children are
        // that header plus five parts.
        assertNotNull(list.getChildAt(0).findViewById(R.id.fullimage));
        assertEquals(6, list.getChildCount());
        assertEquals("1 VL-10011 Cylinder Head 1", row(list.getChildAt(1)));
        assertEquals("5 VL-10015 Stud Bolt M8 4", row(list.getChildAt(5)));

        View block = list.getChildAt(2);
        TextView count = (TextView) block.findViewById(R.id.count);
        TextView badge = (TextView) parts.findViewById(R.id.cartcountview);
        // Add only reveals the counter at 0. Plus sends the update, after which the counter, the
        // toast and the toolbar badge change.
        block.findViewById(R.id.addbtn).performClick();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("0", count.getText().toString());
        block.findViewById(R.id.plusbbtn).performClick();
        waitUntil(hasText(count, "1"));
        assertEquals("Cart updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        block.findViewById(R.id.plusbbtn).performClick();
        waitUntil(hasText(count, "2"));
        // Minus above 1 just decrements, with no confirmation.
        block.findViewById(R.id.minusbtn).performClick();
        waitUntil(hasText(count, "1"));

        // minus at 1 asks first; "No" keeps the part in the cart, "Yes" takes it out
        block.findViewById(R.id.minusbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this Product ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, the counter is unchanged.
        assertEquals("1", count.getText().toString());
        removeAtOne(block);
        assertEquals("0", badge.getText().toString());

        EditText search = (EditText) parts.findViewById(R.id.partsearch);
        // Search filters the part rows but keeps the header: "10013" leaves the header plus one
        // matching row, two children.
        search.setText("10013");
        assertEquals(2, list.getChildCount());
        assertEquals("3 VL-10013 Piston Kit 1", row(list.getChildAt(1)));
        // Lowercase "head" still matches both Cylinder Head and Head Gasket, giving three children
        // with the header.
        search.setText("head");
        assertEquals(3, list.getChildCount());
        assertEquals("1 VL-10011 Cylinder Head 1", row(list.getChildAt(1)));
        View gasket = list.getChildAt(2);
        assertEquals("4 VL-10014 Head Gasket 1", row(gasket));
        gasket.findViewById(R.id.addbtn).performClick();
        gasket.findViewById(R.id.plusbbtn).performClick();
        waitUntil(hasText((TextView) gasket.findViewById(R.id.count), "1"));
        // Rows are looked up again by index after each search rather than reusing views held from
        // an earlier one.
        View head = list.getChildAt(1);
        head.findViewById(R.id.addbtn).performClick();
        head.findViewById(R.id.plusbbtn).performClick();
        waitUntil(hasText((TextView) head.findViewById(R.id.count), "1"));
        // Two different parts at quantity one each show a badge of 2, and removing the head part
        // drops it to 1.
        assertEquals("2", badge.getText().toString());
        removeAtOne(head);
        assertEquals("1", badge.getText().toString());
        // a new search keeps the count already in the cart, and plus adds to it
        search.setText("gasket");
        gasket = list.getChildAt(1);
        assertEquals("1", text(gasket, R.id.count));
        gasket.findViewById(R.id.addbtn).performClick();
        gasket.findViewById(R.id.plusbbtn).performClick();
        waitUntil(hasText((TextView) gasket.findViewById(R.id.count), "2"));

        // When the cart opens, only the gasket remains, at quantity 2.
        parts.findViewById(R.id.carticon).performClick();
        Viewcart cart = open(Viewcart.class);
        ListView lines = (ListView) cart.findViewById(R.id.cartlistview);
        // The cart's adapter is set once its data arrives, and populateItems then creates the row
        // views to inspect.
        waitUntil(adapted(lines));
        shadowOf(lines).populateItems();
        // Written as 1 + 1: the adapter reports one entry beyond the single gasket line.
        assertEquals(1 + 1, lines.getAdapter().getCount());
        assertEquals("VL-10014", text(lines.getChildAt(0), R.id.parttextvalue));
        assertEquals("2", text(lines.getChildAt(0), R.id.count));
    }

    /** minus at 1, then "Yes": the part leaves the cart. */
    private static void removeAtOne(View block) {
        // Waiting for 0 ensures the removal reply has landed before callers read the badge.
        block.findViewById(R.id.minusbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(hasText((TextView) block.findViewById(R.id.count), "0"));
    }

    @Test
    public void plateImageOpensZoomedAndRotatesAQuarterTurnPerTap() {
        signIn("user@example.com");
        AllpartsofPlate parts = openEnginePlate();
        ((LinearLayout) parts.findViewById(R.id.singlelistview)).getChildAt(0).findViewById(R.id.fullimage).performClick();
        Zoom_Image zoom = open(Zoom_Image.class);
        // The zoom screen receives the plate's image location as the "path" extra, ending in the
        // plate id's file name.
        assertTrue(zoom.getIntent().getStringExtra("path").endsWith("/img/plate_1001.png"));
        final View rotate = zoom.findViewById(R.id.rotateimage);
        // the image loader batches its results on a delay of the (paused) clock
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the paused main-looper clock by 200 ms so delayed batches are
                // delivered. The rotate button turning visible marks the image as loaded.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return rotate.getVisibility() == View.VISIBLE;
            }
        });
        ImageView image = (ImageView) zoom.findViewById(R.id.zoomimageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.INVISIBLE, zoom.findViewById(R.id.zoomimageviewtext).getVisibility());
        // A fresh load starts at 0 recorded rotations, and each tap adds exactly one.
        assertEquals(0, turns(image));
        rotate.performClick();
        assertEquals(1, turns(image));
        rotate.performClick();
        assertEquals(2, turns(image));

        // Launched without a path extra, the screen shows its text placeholder, hides the image
        // and removes the rotate button entirely: GONE, not INVISIBLE.
        Zoom_Image noImage = Robolectric.buildActivity(Zoom_Image.class,
                new Intent(RuntimeEnvironment.getApplication(), Zoom_Image.class)).setup().get();
        assertEquals(View.VISIBLE, noImage.findViewById(R.id.zoomimageviewtext).getVisibility());
        assertEquals(View.INVISIBLE, noImage.findViewById(R.id.zoomimageview).getVisibility());
        assertEquals(View.GONE, noImage.findViewById(R.id.rotateimage).getVisibility());
    }

    /** Opens the model's plates as the home screen does and taps the first plate (id 1001). */
    private static AllpartsofPlate openEnginePlate() {
        // The extras mirror a home-screen model tap: model id 101, the notbrand mode and an empty
        // VIN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPlate.class)
                .putExtra("modelid", "101").putExtra("checkforclick", "notbrand").putExtra("vinno", "");
        ViewPlate plates = Robolectric.buildActivity(ViewPlate.class, intent).setup().get();
        GridView grid = (GridView) plates.findViewById(R.id.viewplategridview);
        waitUntil(filled(grid));
        // The plate at position 0 opens AllpartsofPlate, which is returned only once its list has
        // rows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AllpartsofPlate parts = open(AllpartsofPlate.class);
        waitUntil(filled((ViewGroup) parts.findViewById(R.id.singlelistview)));
        return parts;
    }

    /**
     * Taps one cell and waits until the grid holds a non-null adapter that is a different object
     * from before. That is how a finished level change shows. The old adapter is captured before
     * the click, so a reply applied at once is still detected.
     */
    private static void tapAndWait(final GridView grid, int position) {
        final ListAdapter before = grid.getAdapter();
        grid.performItemClick(grid.getChildAt(position), position, position);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter() != before;
            }
        });
    }

    /**
     * Checks the two things that change per level: the toolbar title and the grid's joined labels.
     */
    private static void assertLevel(AppCompatActivity screen, String title, String labels) {
        assertEquals(title, screen.getSupportActionBar().getTitle().toString());
        assertEquals(labels, labels((GridView) screen.findViewById(R.id.viewplategridview)));
    }

    /**
     * Clicks every ImageButton child of the toolbar, the up arrow among them. A toolbar with none
     * gets no click.
     */
    private static void upArrow(Activity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Clicks the row that shows the text, as a finger on that drawer item does. */
    private static boolean tapText(View view, String text) {
        // The search is depth-first, and the first TextView whose whole text matches wins. Its
        // parent is clicked rather than the label, and the method returns false if nothing
        // matches; the drawer caller ignores that result.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            ((View) view.getParent()).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The names of a brand/sub-brand/model/plate list, joined with "|". */
    private static String labels(ViewGroup list) {
        // An AdapterView has no child views until they are populated, so populateItems builds the
        // GridView cells. A LinearLayout strip already holds its children.
        if (list instanceof AdapterView) {
            shadowOf((AdapterView) list).populateItems();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // An empty list yields "", and separators go only between items, e.g. "A|B".
            out.append(i == 0 ? "" : "|").append(text(list.getChildAt(i), R.id.modeltxtview));
        }
        return out.toString();
    }

    private static int background(GridView grid, int position) {
        // The cast expects the label's background to be a ColorDrawable, whose packed ARGB int is
        // compared with color().
        return ((ColorDrawable) grid.getChildAt(position).findViewById(R.id.modeltxtview).getBackground()).getColor();
    }

    private static int color(int id) {
        // Resources.getColor resolves the resource id to the same packed ARGB int, so the two
        // compare with plain equality.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    private static String row(View row) {
        // Joins the serial, part number, description and price fields with single spaces, e.g. "3
        // VL-10013 Piston Kit 1".
        return text(row, R.id.serialtextvalue) + " " + text(row, R.id.parttextvalue) + " "
                + text(row, R.id.destextvalue) + " " + text(row, R.id.pricevalue);
    }

    /** Quarter turns applied to the shown bitmap since it was loaded. */
    private static int turns(ImageView image) {
        // Robolectric's shadow bitmap keeps a text description of how the bitmap was made. Each
        // rotation the screen applies is expected to add "rotate 90".
        String made = shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription();
        // Limit -1 keeps trailing empty pieces, so n markers give n+1 pieces even when the text
        // ends with one. Two rotations split into three pieces and return 2.
        return made.split("rotate 90", -1).length - 1;
    }

    /**
     * Condition for waitUntil that holds once the counter shows exactly the given text.
     */
    private static Callable<Boolean> hasText(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        };
    }

    /**
     * Condition that holds once the list has any adapter at all.
     */
    private static Callable<Boolean> adapted(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        };
    }
}
