/*
 * Robolectric tests of the ordering flow, from filling the cart on a plate's parts screen through
 * the cart, order confirmation and the address form, the dealer finder with its map and range bar,
 * to quotation requests, own orders and the thank-you screen. Each test signs in a seed user,
 * builds screens with Robolectric, taps views and follows started intents with open, while
 * waitUntil runs the main looper until replies from OkHttp's threads arrive. The field lastConfirm
 * holds the newest ConfirmOrder for buyNow, confirmRows and the permission tests, so buyNow has to
 * run before they read it.
 */
package co.velvetia.epc;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import co.velvetia.epc.activity.Add_Address;
import co.velvetia.epc.activity.AllpartsofPlate;
import co.velvetia.epc.activity.ConfirmOrder;
import co.velvetia.epc.activity.Dealer_orderList;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.Selsectdealer;
import co.velvetia.epc.activity.Thanku;
import co.velvetia.epc.activity.Viewcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart, order confirmation with addresses, the dealer finder, quotation requests, own orders and
 * the thank-you screen. A tall screen keeps every dealer row laid out below the map.
 */
@Config(qualifiers = "h1200dp")
public class CartOrderTest extends AppTest {

    /**
     * Covers plus and minus on cart lines, a minus at quantity 1 that deletes the line once
     * confirmed, and removing the last line, which closes the cart and zeroes the badge.
     */
    @Test
    public void cartChangesQuantitiesAndRemovesLines() {
        signIn("user@example.com");
        // Puts one line of quantity 1 and one of quantity 2 in the cart, from the first two parts
        // of plate 1001.
        fillCart(1, 2);
        Viewcart cart = openCart();
        ListView list = cart.findViewById(R.id.cartlistview);
        TextView badge = cart.findViewById(R.id.cartcountview);
        // The badge counts lines, not units: two lines show 2 although the cart holds three units.
        assertEquals("2", badge.getText().toString());
        assertEquals("VL-10011", text(list.getChildAt(0), R.id.parttextvalue));
        assertEquals("1", text(list.getChildAt(0), R.id.count));
        assertEquals("VL-10012", text(list.getChildAt(1), R.id.parttextvalue));
        // In these checks the row's destextvalue follows the line's quantity, 2 for the second
        // line.
        assertEquals("2", text(list.getChildAt(1), R.id.destextvalue));

        list.getChildAt(0).findViewById(R.id.plusbbtn).performClick();
        // The count can change only after a reply, so the test waits for the text instead of
        // reading it right after the tap.
        waitText(list.getChildAt(0), R.id.count, "2");
        // Idles 100 ms so the row has been bound again before destextvalue is read.
        layout();
        assertEquals("2", text(list.getChildAt(0), R.id.destextvalue));
        list.getChildAt(1).findViewById(R.id.minusbtn).performClick();
        waitText(list.getChildAt(1), R.id.count, "1");
        // A minus at quantity 1 asks to delete the line instead of going to 0; answer(true)
        // confirms.
        list.getChildAt(1).findViewById(R.id.minusbtn).performClick();
        answer(true);
        // Waits until the adapter holds one cart line; its extra item, which lines() subtracts, is
        // not a line.
        waitLines(list, 1);
        assertEquals("1", badge.getText().toString());
        assertEquals("VL-10011", text(list.getChildAt(0), R.id.parttextvalue));
        assertEquals("2", text(list.getChildAt(0), R.id.count));

        // A freshly opened cart shows the same single line at quantity 2, so the changes were
        // stored by the server and are not only on screen.
        cart = openCart();
        list = cart.findViewById(R.id.cartlistview);
        assertEquals(1, lines(list));
        assertEquals("2", text(list.getChildAt(0), R.id.count));
        list.getChildAt(0).findViewById(R.id.removecart).performClick();
        answer(true);
        // Removing the last line finishes the cart screen.
        waitFinished(cart);
        badge = cart.findViewById(R.id.cartcountview);
        assertEquals("0", badge.getText().toString());
        // An empty cart hides its badge as INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertCartEmpty();
    }

    /** Each confirmed delete drops its own line, even when an earlier reply has shifted the rows. */
    @Test
    public void quickDeletesDropTheirOwnLines() {
        signIn("user@example.com");
        // Five lines of quantity 1 each, parts VL-10011 to VL-10015 in row order.
        fillCart(1, 1, 1, 1, 1);
        Viewcart cart = openCart();
        ListView list = cart.findViewById(R.id.cartlistview);
        // The looper does not run between these taps, so the rows cannot move yet and indices 0 to
        // 2 remove VL-10011 to VL-10013, leaving VL-10014 and VL-10015.
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).findViewById(R.id.removecart).performClick();
            answer(true);
        }
        waitLines(list, 2);
        assertEquals("VL-10014", text(list.getChildAt(0), R.id.parttextvalue));
        assertEquals("VL-10015", text(list.getChildAt(1), R.id.parttextvalue));

        list.getChildAt(0).findViewById(R.id.removecart).performClick();
        answer(true);
        // The delete dialog for VL-10015 is opened but left unanswered while the first delete's
        // reply arrives and moves VL-10015 up to row 0.
        list.getChildAt(1).findViewById(R.id.removecart).performClick();
        waitLines(list, 1);
        assertEquals("VL-10015", text(list.getChildAt(0), R.id.parttextvalue));
        // Confirming now has to remove VL-10015, whose dialog this is, not whatever sits at its
        // old row 1; that empties the cart.
        answer(true);
        waitFinished(cart);
        assertCartEmpty();
    }

    /**
     * Declining both the minus-to-zero prompt and the remove prompt keeps the line at quantity 1
     * on screen and on the server.
     */
    @Test
    public void declinedDeleteKeepsTheLine() {
        signIn("user@example.com");
        fillCart(1);
        Viewcart cart = openCart();
        ListView list = cart.findViewById(R.id.cartlistview);
        list.getChildAt(0).findViewById(R.id.minusbtn).performClick();
        answer(false);
        list.getChildAt(0).findViewById(R.id.removecart).performClick();
        answer(false);
        // Runs the looper so anything the declined dialogs might have posted would already show
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(list.getChildAt(0), R.id.count));
        assertFalse(cart.isFinishing());

        // A new cart screen loads again from the server, which shows nothing was deleted there.
        list = openCart().findViewById(R.id.cartlistview);
        assertEquals(1, lines(list));
        assertEquals("1", text(list.getChildAt(0), R.id.count));
    }

    /**
     * Buy Now lists the saved addresses above the cart lines; the test adds an address, edits it
     * and removes the first one.
     */
    @Test
    public void buyNowListsAddressesThatCanBeAddedEditedAndRemoved() {
        signIn("user@example.com");
        fillCart(1, 2);
        // Three rows: one saved address, then the two cart lines.
        LinearLayout rows = buyNow(3);
        // The first address line joins two address parts with a comma and no space.
        assertEquals("Flat 4B,Sunshine Residency", text(rows.getChildAt(0), R.id.addressone));
        assertEquals("411045", text(rows.getChildAt(0), R.id.addressthree));
        // With one address, that address starts selected.
        assertTrue(radio(rows, 0).isChecked());
        assertEquals("VL-10011", text(rows.getChildAt(1), R.id.parttextvalue));
        assertEquals("VL-10012", text(rows.getChildAt(2), R.id.parttextvalue));
        assertEquals("5780", text(rows.getChildAt(2), R.id.pricevalue));

        // Add address is reached through row 1, and the form is built from the intent that this
        // tap starts.
        rows.getChildAt(1).findViewById(R.id.addadresslayout).performClick();
        Add_Address form = open(Add_Address.class);
        field(form, R.id.addone).setText("12");
        field(form, R.id.addtwo).setText("Green Park");
        field(form, R.id.landmark).setText("Near School");
        field(form, R.id.addfour).setText("Pune");
        field(form, R.id.addfive).setText("411001");
        ((Spinner) form.findViewById(R.id.addtype)).setSelection(1);
        form.findViewById(R.id.addresssavebtn).performClick();
        waitFinished(form);
        // After saving, ConfirmOrder is built from its new intent with four rows: two addresses
        // and two cart lines, with the new address at row 1.
        rows = confirmRows(4);
        assertEquals("12,Green Park", text(rows.getChildAt(1), R.id.addressone));
        assertTrue(radio(rows, 0).isChecked());
        // Adding an address leaves the original one selected.
        assertFalse(radio(rows, 1).isChecked());

        // Edit opens the same form, filled from the saved address, including the Office type.
        rows.getChildAt(1).findViewById(R.id.editaddress).performClick();
        form = open(Add_Address.class);
        assertEquals("12", field(form, R.id.addone).getText().toString());
        assertEquals("411001", field(form, R.id.addfive).getText().toString());
        assertEquals("Office", ((Spinner) form.findViewById(R.id.addtype)).getSelectedItem().toString());
        field(form, R.id.addtwo).setText("Lake View");
        // Only the second address part changes, so the row then reads 12,Lake View.
        form.findViewById(R.id.addresssavebtn).performClick();
        waitFinished(form);
        rows = confirmRows(4);
        assertEquals("12,Lake View", text(rows.getChildAt(1), R.id.addressone));

        // Removing the first, selected address happens in place without a new screen: the rows
        // drop to three and the remaining address becomes selected.
        rows.getChildAt(0).findViewById(R.id.removeaddress).performClick();
        // A final copy so the anonymous Callable can read the row container.
        final LinearLayout shown = rows;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getChildCount() == 3;
            }
        });
        assertEquals("12,Lake View", text(rows.getChildAt(0), R.id.addressone));
        assertTrue(radio(rows, 0).isChecked());
    }

    /**
     * An empty form sets an error on each required field; with a 5-digit pincode that error stays
     * while the filled fields lose theirs, and nothing is sent or opened.
     */
    @Test
    public void addressFormShowsErrorsAndSendsNothing() {
        signIn("user@example.com");
        Add_Address form = Robolectric.buildActivity(Add_Address.class).setup().get();
        form.findViewById(R.id.addresssavebtn).performClick();
        assertEquals("Please fill your house number", field(form, R.id.addone).getError().toString());
        assertEquals("Please enter your city", field(form, R.id.addfour).getError().toString());
        assertEquals("Please enter your landmark", field(form, R.id.landmark).getError().toString());
        assertEquals("Please enter valid pincode", field(form, R.id.addfive).getError().toString());

        field(form, R.id.addone).setText("12");
        field(form, R.id.addfour).setText("Pune");
        field(form, R.id.landmark).setText("Near School");
        // Five digits, one fewer than the six-digit pincodes used elsewhere in this class, so it
        // is still rejected.
        field(form, R.id.addfive).setText("41100");
        form.findViewById(R.id.addresssavebtn).performClick();
        // Idles 500 ms so any request or screen start the save might post would have run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A field that is now filled no longer carries its earlier error.
        assertNull(field(form, R.id.addone).getError());
        assertEquals("Please enter valid pincode", field(form, R.id.addfive).getError().toString());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A fix in Pune loads the dealers within the starting range; dragging the range bar reloads
     * the list and the map markers; call and email open other apps; releasing the bar early on a
     * new finder still fills its list.
     */
    @Test
    public void requestFindsDealersAroundTheFixAndReloadsForTheRange() {
        signIn("user@example.com");
        fillCart(1);
        final Selsectdealer finder = findDealers(1);
        // The finder's badge shows the single cart line.
        assertEquals("1", text(finder, R.id.cartcountview));
        ListView list = finder.findViewById(R.id.dealerlistview);
        // Two dealers are in range at first; row 0 of the list is the map header, so dealers start
        // at row 1.
        assertEquals(2, dealerRows(list));
        View row = list.getChildAt(1);
        assertEquals("Meera Kulkarni", text(row, R.id.dealernameView));
        // Distance is shown with one decimal and km, as in 2.2 km.
        assertEquals("Distance 2.2 km", text(row, R.id.distanceview));
        assertEquals("Distributor,Two Wheelers", text(row, R.id.dealertypeview));
        // The address spans three lines: street, then city and state joined by a comma, then the
        // pincode.
        assertEquals("45 Market Yard Road, Gultekdi\nPune,Maharashtra\n411037", text(row, R.id.addressview));
        assertEquals("Rahul Deshmukh", text(list.getChildAt(2), R.id.dealernameView));
        assertEquals("Dealer,Two Wheelers", text(list.getChildAt(2), R.id.dealertypeview));
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // No network location request is left registered once the fix has been handled.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        GoogleMap map = map(finder);
        // There is always one more marker than dealers: 2 dealers give 3 markers here, 3 give 4
        // and 0 give 1 below, and marker 0 carries the first dealer's name.
        assertEquals(3, map.getMarkers().size());
        assertEquals("Meera Kulkarni", map.getMarkers().get(0).getTitle());

        // 30 km brings in a third dealer in Chakan, 1 km leaves none, and 10 km goes back to two.
        drag(finder, 30);
        // waitDealers also requires a new adapter, so the old list is never taken for the reload
        // just because its count matches.
        waitDealers(list, 3);
        assertTrue(text(list.getChildAt(3), R.id.addressview).startsWith("7 Talegaon Road\nChakan"));
        assertEquals(4, map.getMarkers().size());
        drag(finder, 1);
        waitDealers(list, 0);
        assertEquals(1, map.getMarkers().size());
        drag(finder, 10);
        waitDealers(list, 2);

        Application app = RuntimeEnvironment.getApplication();
        // Call on row 1 starts an ACTION_VIEW of the dealer's tel: URI, not ACTION_DIAL.
        list.getChildAt(1).findViewById(R.id.calllayout).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:9876500003", call.getDataString());
        // Email is wrapped in a chooser whose inner SENDTO intent carries the dealer's address.
        list.getChildAt(1).findViewById(R.id.emaillayout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("distributor@example.com", mail.getData().getSchemeSpecificPart());

        // The range released before the map has loaded.
        ActivityController<Selsectdealer> early = Robolectric.buildActivity(Selsectdealer.class, finder.getIntent()).create().start().resume();
        IndicatorSeekBar bar = early.get().findViewById(R.id.mapseekbar);
        // A tap at x 0 with no move between down and up; the only check is that the list gets an
        // adapter once the screen is made visible.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        // visible() attaches the views, and the wait shows the early release did not keep the
        // first dealer list from loading.
        final ListView earlyList = early.visible().get().findViewById(R.id.dealerlistview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return earlyList.getAdapter() != null;
            }
        });
    }

    /**
     * Denying all three requested permissions shows a toast, closes ConfirmOrder and hides the
     * progress layout.
     */
    @Test
    public void deniedLocationPermissionClosesTheScreen() {
        signIn("user@example.com");
        fillCart(1);
        buyNow(2);
        ConfirmOrder confirm = lastConfirm;
        confirm.findViewById(R.id.raqbtn).performClick();
        String[] asked = shadowOf(confirm).getLastRequestedPermission().requestedPermissions;
        // Request code 1 with one DENIED result for each of the three permissions the screen asked
        // for.
        confirm.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals(View.GONE, confirm.findViewById(R.id.progresslayout).getVisibility());
    }

    /** With the permissions granted and location off, one tap asks once to turn location on. */
    @Test
    public void requestWithLocationOffOpensTheSettingsOnce() {
        signIn("user@example.com");
        fillCart(1);
        buyNow(2);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CALL_PHONE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the screen cannot get a fix and has to offer the location
        // settings.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        lastConfirm.findViewById(R.id.raqbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Request button is hidden after the one tap.
        assertEquals(View.GONE, lastConfirm.findViewById(R.id.raqbtn).getVisibility());
        int settings = 0;
        // Takes every started intent off the queue and counts the settings ones; a count of
        // exactly 1 shows the prompt opened the settings only once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            settings += Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, settings);
    }

    /**
     * A request to the dealer in list row 2 closes the finder, shows that dealer on the thank-you
     * screen with request number RFQ1001, empties the cart, and is counted among that dealer's
     * received orders.
     */
    @Test
    public void quotationRequestGoesToTheTappedDealer() {
        signIn("user@example.com");
        fillCart(1, 2);
        // Two cart lines, so buyNow waits for three ConfirmOrder rows: one address plus two lines.
        final Selsectdealer finder = findDealers(2);
        ListView list = finder.findViewById(R.id.dealerlistview);
        list.getChildAt(2).findViewById(R.id.roqdealerbtn).performClick();
        waitFinished(finder);
        Thanku thanks = open(Thanku.class);
        assertEquals("RFQ1001", text(thanks, R.id.requestnotext));
        assertEquals("Rahul Deshmukh", text(thanks, R.id.dealernametextvalue));
        assertEquals("9876500002", text(thanks, R.id.mobiletextvalue));
        assertEquals("dealer@example.com", text(thanks, R.id.emailtextvalue));
        assertEquals("Dear user our Dealer will contact you soon...", text(thanks, R.id.contacttxt));
        assertCartEmpty();

        signIn("dealer@example.com");
        // p_count in the received-orders intent is 1, for the one request just sent.
        assertEquals("1", receivedOrders().getStringExtra("p_count"));
    }

    /**
     * For both roles, the cart's Order button sends the order to head office instead of to a
     * dealer; the thank-you text greets the role, and neither counts the order as received.
     */
    @Test
    public void ownOrderOfDealerAndDistributorGoesToHeadquarters() {
        for (String who : new String[]{"dealer", "distributor"}) {
            signIn(who + "@example.com");
            // Each pass adds one line of quantity 2 to a cart that the previous pass left empty,
            // as its assertCartEmpty showed.
            fillCart(2);
            Thanku thanks = placeOwnOrder();
            assertEquals("Head Office", text(thanks, R.id.dealernametextvalue));
            assertEquals("02012345678", text(thanks, R.id.mobiletextvalue));
            assertEquals("hq@example.com", text(thanks, R.id.emailtextvalue));
            assertTrue(text(thanks, R.id.contacttxt).startsWith(who.equals("dealer") ? "Dear Dealer " : "Dear Distributor "));
            assertCartEmpty();
            // An order to HQ is not one the dealer or distributor received.
            assertEquals("0", receivedOrders().getStringExtra("p_count"));
        }
    }

    /**
     * Call dials head office with ACTION_DIAL, message opens a mail chooser, and both Up and Back
     * open the main screen and finish.
     */
    @Test
    public void thankYouDialsMailsAndLeavesForTheMainScreen() {
        signIn("dealer@example.com");
        fillCart(1);
        Thanku thanks = placeOwnOrder();
        Application app = RuntimeEnvironment.getApplication();
        thanks.findViewById(R.id.callbtn).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02012345678", dial.getDataString());
        thanks.findViewById(R.id.msgbtn).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("hq@example.com", mail.getData().getSchemeSpecificPart());

        // Kept so a second thank-you screen can be built from the same intent after Up has
        // finished the first one.
        Intent again = thanks.getIntent();
        up(thanks);
        started(MainActivity.class);
        assertTrue(thanks.isFinishing());
        // A fresh instance for the Back check, because the first one is already finishing.
        thanks = Robolectric.buildActivity(Thanku.class, again).setup().get();
        thanks.onBackPressed();
        started(MainActivity.class);
        assertTrue(thanks.isFinishing());
    }

    // ---- helpers

    private ConfirmOrder lastConfirm;

    /** Adds parts of plate 1001 on its parts screen: quantities[i] taps on + for row i. */
    private static void fillCart(int... quantities) {
        // Extras choose plate 1001 in the non-search mode with an empty VIN.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllpartsofPlate.class)
                .putExtra("pId", "1001").putExtra("clickforpart", "notsearch").putExtra("vinno", "");
        AllpartsofPlate plate = Robolectric.buildActivity(AllpartsofPlate.class, intent).setup().get();
        final LinearLayout rows = plate.findViewById(R.id.singlelistview);
        // Part rows start at index 1, so the wait is for more than one child.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 1;
            }
        });
        for (int i = 0; i < quantities.length; i++) {
            View row = rows.getChildAt(i + 1);
            // addbtn puts the part on the row; each + tap then waits for the count to reach n, so
            // each tap's reply has been handled before the next tap.
            row.findViewById(R.id.addbtn).performClick();
            for (int n = 1; n <= quantities[i]; n++) {
                row.findViewById(R.id.plusbbtn).performClick();
                waitText(row, R.id.count, "" + n);
            }
        }
        // Drops intents started while filling, so the next started() only sees screens opened
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the cart from the main screen's cart icon and waits for its lines. */
    private static Viewcart openCart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.carticon).performClick();
        Viewcart cart = open(Viewcart.class);
        final ListView list = cart.findViewById(R.id.cartlistview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A set adapter means the cart's reply has been handled; an empty cart never gets
                // one, as assertCartEmpty checks.
                return list.getAdapter() != null;
            }
        });
        // Lets the rows lay out so that getChildAt returns them.
        layout();
        return cart;
    }

    /**
     * Resets toasts first, so an older toast with the same text cannot satisfy the wait on the
     * new, empty cart.
     */
    private static void assertCartEmpty() {
        ShadowToast.reset();
        Viewcart cart = Robolectric.buildActivity(Viewcart.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Your cart is empty".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(((ListView) cart.findViewById(R.id.cartlistview)).getAdapter());
        assertEquals("0", text(cart, R.id.cartcountview));
    }

    /** Opens the cart, taps Buy Now and returns the ConfirmOrder rows once there are n. */
    private LinearLayout buyNow(int n) {
        openCart();
        // The button is reached through Viewcart's static buynowBtn.
        Viewcart.buynowBtn.performClick();
        return confirmRows(n);
    }

    private LinearLayout confirmRows(final int n) {
        // Stores the screen in lastConfirm for later taps; waiting for an exact count means a
        // half-filled list is never returned.
        lastConfirm = open(ConfirmOrder.class);
        final LinearLayout rows = lastConfirm.findViewById(R.id.confirmlistview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == n;
            }
        });
        return rows;
    }

    /** Buy Now, Request, location permission granted, a fix in Pune; the finder with its first list. */
    private Selsectdealer findDealers(int cartLines) {
        // One address row plus one row for each cart line.
        buyNow(1 + cartLines);
        ConfirmOrder confirm = lastConfirm;
        confirm.findViewById(R.id.raqbtn).performClick();
        String[] asked = shadowOf(confirm).getLastRequestedPermission().requestedPermissions;
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the screen asked for before reporting the result, so any
        // later permission checks in the app pass too.
        shadowOf(app).grantPermissions(asked);
        confirm.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The progress layout is up while the screen waits for a location fix.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.progresslayout).getVisibility());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        // Delivers the Pune fix to the registered listeners; the idle then lets ConfirmOrder start
        // the finder.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Selsectdealer finder = open(Selsectdealer.class);
        final ListView list = finder.findViewById(R.id.dealerlistview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        layout();
        return finder;
    }

    private static GoogleMap map(Selsectdealer finder) {
        // getMapAsync answers through a callback; idling the looper runs it, and the one-element
        // array lets the callback hand the map out, so null comes back if the callback has not
        // run.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) finder.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Taps the range bar at the given number of kilometres. */
    private static void drag(Selsectdealer finder, int km) {
        IndicatorSeekBar bar = finder.findViewById(R.id.mapseekbar);
        // Maps km to an x inside the padded track: with no padding, width 1000 and max 100, 30 km
        // gives x 300.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (float) km / bar.getMax();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Fails if the touch landed on a different step, for example after rounding.
        assertEquals(km, bar.getProgress());
    }

    /** Dealer rows of the finder's list, without its map header. */
    private static int dealerRows(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    private static void waitDealers(final ListView list, final int n) {
        // Remembers the current adapter, so only a replaced one counts as the reload.
        final Object before = list.getAdapter();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before && dealerRows(list) == n;
            }
        });
        layout();
    }

    /** The Order button of a Dealer's or Distributor's cart; the thank-you screen it opens. */
    private static Thanku placeOwnOrder() {
        final Viewcart cart = openCart();
        // For these roles the cart's button reads Order.
        assertEquals("Order", Viewcart.buynowBtn.getText().toString());
        Viewcart.buynowBtn.performClick();
        // The order is placed straight from the cart with no ConfirmOrder screen: the cart
        // finishes and Thanku is started.
        waitFinished(cart);
        return open(Thanku.class);
    }

    /** The received-orders screen opened from the main screen's menu, as its intent. */
    private static Intent receivedOrders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the menu handler directly instead of tapping the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.rfqicon));
        final Application app = RuntimeEnvironment.getApplication();
        // Waits with peek so the intent stays queued for started() to take and check.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return started(Dealer_orderList.class);
    }

    /**
     * Taps every ImageButton in the toolbar, the Up button among them; any other ImageButton there
     * is tapped too.
     */
    private static void up(android.app.Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Checks that the latest dialog is the delete prompt before pressing, so a different dialog
     * fails the test instead of being answered.
     */
    private static void answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete this Product ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    /**
     * The adapter has one item more than the cart has lines, so one is subtracted: 3 items mean 2
     * lines.
     */
    private static int lines(ListView list) {
        return list.getAdapter().getCount() - 1;
    }

    private static void waitLines(final ListView list, final int n) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lines(list) == n;
            }
        });
        layout();
    }

    private static void waitFinished(final android.app.Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Compares the text again on each loop pass, since the reply that changes it arrives
     * asynchronously.
     */
    private static void waitText(final View view, final int id, final String want) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return want.equals(text(view, id));
            }
        });
    }

    /** Lets the lists lay out their rows. */
    private static void layout() {
        // 100 ms of looper time, which lets pending layout passes run before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RadioButton radio(LinearLayout rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.addressradiobtn);
    }

    /**
     * The generic findViewById infers EditText, so a view of another type fails with a
     * ClassCastException where it is used.
     */
    private static EditText field(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }
}
