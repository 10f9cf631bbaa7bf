/*
 * Exercises the catalogue search dialog and the screens it leads to under Robolectric, after
 * signing in through the inherited helpers. Each test opens the dialog from a screen's search icon
 * through search(), which fills the VIN, plate-name and part-number fields and presses search. The
 * test then follows the started activity and polls until its grid, list or error text has loaded.
 * A VIN alone leads to sub-model tiles, then plates, then parts; a VIN with a plate name lists the
 * matching plates. A part number lists model and plate rows, narrowed when a VIN is given as well.
 */
package co.velvetia.epc;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import co.velvetia.epc.activity.About_us;
import co.velvetia.epc.activity.AllpartsofPlate;
import co.velvetia.epc.activity.Contact_us;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.SearchbyPart;
import co.velvetia.epc.activity.Searchbyplate;
import co.velvetia.epc.activity.ViewPlate;
import co.velvetia.epc.activity.Viewcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    @Test
    public void vinAloneOpensSubModelsThenPlatesThenParts() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "MA1TESTVIN0000001", "", "");

        Searchbyplate result = open(Searchbyplate.class);
        GridView tiles = (GridView) result.findViewById(R.id.catalougegridview);
        waitUntil(filled(tiles));
        assertEquals("VIN : MA1TESTVIN0000001", text(result, R.id.vinview));
        assertEquals("Manufacturing Date : 2019-06-12", text(result, R.id.dateview));
        assertEquals("SKU Code : VST125D", text(result, R.id.skuview));
        // A single tile means this VIN resolves to one sub-model, shown as name followed by its
        // SKU in brackets.
        assertEquals(1, tiles.getChildCount());
        assertEquals("Street 125 Drum[SKU : VST125D]", ((TextView) tiles.getChildAt(0).findViewById(R.id.modeltxtview)).getText().toString());

        tiles.getChildAt(0).performClick();
        ViewPlate plates = open(ViewPlate.class);
        GridView plategrid = (GridView) plates.findViewById(R.id.viewplategridview);
        waitUntil(filled(plategrid));
        assertEquals("Plates(3)", plates.getSupportActionBar().getTitle().toString());
        assertEquals("P02 - Front Brake", ((TextView) plategrid.getChildAt(1).findViewById(R.id.modeltxtview)).getText().toString());

        // performItemClick passes position 1 and id 1, so the grid's item listener opens the
        // second plate, P02.
        plategrid.performItemClick(plategrid.getChildAt(1), 1, 1);
        AllpartsofPlate parts = open(AllpartsofPlate.class);
        LinearLayout rows = (LinearLayout) parts.findViewById(R.id.singlelistview);
        waitUntil(filled(rows));
        assertEquals(4, rows.getChildCount());
        assertEquals("VL-20021", ((TextView) rows.getChildAt(1).findViewById(R.id.parttextvalue)).getText().toString());
    }

    @Test
    public void vinAndPlateNameListThatPlateWhoseTileOpensItsParts() {
        signIn("user@example.com");
        About_us about = Robolectric.buildActivity(About_us.class).setup().get();
        search(about, "MA1TESTVIN0000001", "brake", "");

        Searchbyplate result = open(Searchbyplate.class);
        GridView tiles = (GridView) result.findViewById(R.id.catalougegridview);
        waitUntil(filled(tiles));
        assertEquals("Total Number of Plates : 1", text(result, R.id.vinview));
        // In plate mode the header line counts the plates, and the manufacturing date line is
        // hidden.
        assertEquals(View.GONE, result.findViewById(R.id.dateview).getVisibility());
        // Tiles here write the plate as code-name without spaces, unlike the ViewPlate grid.
        assertEquals("P02-Front Brake", ((TextView) tiles.getChildAt(0).findViewById(R.id.modeltxtview)).getText().toString());

        tiles.getChildAt(0).performClick();
        AllpartsofPlate parts = open(AllpartsofPlate.class);
        LinearLayout rows = (LinearLayout) parts.findViewById(R.id.singlelistview);
        waitUntil(filled(rows));
        assertEquals(4, rows.getChildCount());
        assertEquals("Brake Shoe Set", ((TextView) rows.getChildAt(1).findViewById(R.id.destextvalue)).getText().toString());

        // a plate name with a plus sign reaches the server as typed
        search(about, "MA1TESTVIN0000001", "Electrical + Lighting", "");
        Searchbyplate lighting = open(Searchbyplate.class);
        // Only the header text is awaited, since the check is that the server matched one plate.
        waitUntil(hasText((TextView) lighting.findViewById(R.id.vinview)));
        assertEquals("Total Number of Plates : 1", text(lighting, R.id.vinview));
    }

    @Test
    public void unknownVinOrPartShowsServerMessageAndEmptyFieldsOpenNothing() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "", "", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please enter VIN number or part number", ((EditText) dialog.findViewById(R.id.commonvinedit)).getError().toString());
        // A null here means the empty search queued no activity start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        search(main, "MA1TESTVIN0000009", "", "");
        Searchbyplate result = open(Searchbyplate.class);
        waitUntil(hasText((TextView) result.findViewById(R.id.errorview)));
        assertEquals("No record found for this VIN", text(result, R.id.errorview));
        // An unknown VIN draws no tiles.
        assertEquals(0, ((GridView) result.findViewById(R.id.catalougegridview)).getChildCount());

        search(main, "", "", "XX-99999");
        SearchbyPart parts = open(SearchbyPart.class);
        waitUntil(hasText((TextView) parts.findViewById(R.id.errorview)));
        assertEquals("No part found for this part number", text(parts, R.id.errorview));
    }

    @Test
    public void partNumberListsModelPlateAndPartRowsNarrowedByVin() {
        signIn("dealer@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "", "", "VL-10011");
        SearchbyPart all = open(SearchbyPart.class);
        ListView allrows = (ListView) all.findViewById(R.id.partlistview);
        waitUntil(filled(allrows));
        assertEquals(2, allrows.getChildCount());
        View first = allrows.getChildAt(0);
        assertEquals("Street 125 Drum", ((TextView) first.findViewById(R.id.modeltextview)).getText().toString());
        assertEquals("P01", ((TextView) first.findViewById(R.id.platetextview)).getText().toString());
        assertEquals("Engine Cylinder", ((TextView) first.findViewById(R.id.platedesview)).getText().toString());
        assertEquals("Cylinder Head", ((TextView) first.findViewById(R.id.partdesview)).getText().toString());

        search(main, "MA1TESTVIN0000002", "", "VL-10011");
        SearchbyPart one = open(SearchbyPart.class);
        ListView onerows = (ListView) one.findViewById(R.id.partlistview);
        waitUntil(filled(onerows));
        assertEquals(1, onerows.getChildCount());
        assertEquals("Sport 160 ABS", ((TextView) onerows.getChildAt(0).findViewById(R.id.modeltextview)).getText().toString());
        assertEquals("VL-10011", ((TextView) onerows.getChildAt(0).findViewById(R.id.partnotextview)).getText().toString());
    }

    @Test
    public void aboutAndContactOpenFromDrawerAndTheirCartIconOpensCart() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.abouticon, 0);
        About_us about = open(About_us.class);
        assertEquals("Save your vehicles by VIN or model and follow your requests and orders.", text(about, R.id.about3));
        about.findViewById(R.id.carticon).performClick();
        started(Viewcart.class);

        drawer.getMenu().performIdentifierAction(R.id.faqicon, 0);
        Contact_us contact = open(Contact_us.class);
        assertEquals("How to reach us", text(contact, R.id.t1));
        contact.findViewById(R.id.carticon).performClick();
        started(Viewcart.class);
    }

    /**
     * Works from any activity with a searchicon view. The dialog is taken as the latest one
     * ShadowDialog saw, and all three fields are set, empty strings included, before the search
     * button is pressed.
     */
    private static void search(Activity screen, String vin, String plate, String part) {
        screen.findViewById(R.id.searchicon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commonvinedit)).setText(vin);
        ((EditText) dialog.findViewById(R.id.commonplateedit)).setText(plate);
        ((EditText) dialog.findViewById(R.id.commonpartedit)).setText(part);
        dialog.findViewById(R.id.commonsearchbtn).performClick();
    }

    private static Callable<Boolean> hasText(final TextView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Used by waitUntil where a screen fills a text view rather than a grid; true as
                // soon as the view has any text.
                return view.getText().length() > 0;
            }
        };
    }
}
