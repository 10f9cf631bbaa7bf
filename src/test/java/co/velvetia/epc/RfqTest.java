/*
 * Drives the request-for-quotation screens end to end under Robolectric, against a stub HTTP
 * server restarted with eight fixed orders from user 1. It covers the user's My RFQ list, the
 * dealer and distributor order tabs, approving and rejecting, search, month filtering and the shop
 * map marker. Each test first calls seedOrders, which replaces the inherited server and repoints
 * Common's base URLs at it. It then signs in through mainAs and reaches screens through the
 * navigation drawer. Lists fill asynchronously, so every check after a tap polls through
 * waitUntil, and rows are found by ids inside list children.
 */
package co.velvetia.epc;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import co.velvetia.epc.activity.Dealer_orderList;
import co.velvetia.epc.activity.Dealerlocation;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.MyRFQ;
import co.velvetia.epc.common.Common;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RfqTest extends AppTest {
    /**
     * Computed once when the class loads; order() dates zero-month orders with the same
     * LocalDate.now(), so rows of today's orders show this string.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * The eight seeded orders appear for user 1 in number order. Search matches the shop: "Meera"
     * returns RFQ0902 and RFQ0908, the two orders with shop 2. Approved with three months keeps
     * RFQ0902 (two months old) and RFQ0905 (today) but drops RFQ0907 (five months). Pending with
     * three months keeps RFQ0901, RFQ0904 and RFQ0908.
     */
    @Test
    public void myRfqListsOrdersWithDetailsSearchAndFilter() throws Exception {
        seedOrders();
        MyRFQ rfq = openMyRfq();
        ViewGroup list = rfq.findViewById(R.id.rfqlistview);
        assertEquals(Arrays.asList("RFQ0901", "RFQ0902", "RFQ0903", "RFQ0904", "RFQ0905", "RFQ0906", "RFQ0907", "RFQ0908"), orders(list));
        View pending = row(list, "RFQ0901");
        // A pending order was seeded with an empty quotation, so its quotation text is empty.
        assertEquals(Arrays.asList("Rahul Deshmukh", "Pending", TODAY, ""), texts(pending, R.id.dealernametextvalue, R.id.statusvalue, R.id.datevalue, R.id.quatationvalue));
        View approved = row(list, "RFQ0902");
        // 3000 is the quotation given to order() for RFQ0902, matching its one line of 3 at 1000.
        assertEquals(Arrays.asList("Meera Kulkarni", "Approved", "3000"), texts(approved, R.id.dealernametextvalue, R.id.statusvalue, R.id.quatationvalue));

        // The details button toggles: the first tap shows the detail layout and the second tap
        // hides it again.
        approved.findViewById(R.id.viewdetailbtn).performClick();
        assertEquals(View.VISIBLE, approved.findViewById(R.id.detaillayout).getVisibility());
        assertEquals(Arrays.asList("VL-10013", "3", "1000", "Available"), texts(approved, R.id.detailpartnovalue, R.id.detailquantityvalue, R.id.detailpricevalue, R.id.partstatusvalue));
        approved.findViewById(R.id.viewdetailbtn).performClick();
        assertEquals(View.GONE, approved.findViewById(R.id.detaillayout).getVisibility());
        pending.findViewById(R.id.viewdetailbtn).performClick();
        // texts interleaves per part (number, quantity, price); parts seeded with a null quoted
        // price show 0.
        assertEquals(Arrays.asList("VL-10011", "2", "0", "VL-10012", "1", "0"), texts(pending, R.id.detailpartnovalue, R.id.detailquantityvalue, R.id.detailpricevalue));

        search(list, "Meera", Arrays.asList("RFQ0902", "RFQ0908"));
        search(list, "nosuchdealer", new ArrayList<String>());
        // With no match, only the list's first child is left: the header that holds the search
        // box, filter and cancel controls. orders() skips it because it has no order number view.
        assertEquals(1, list.getChildCount());
        cancel(list, 8);
        Dialog dialog = filterDialog(list);
        dialog.findViewById(R.id.approveradiobtn).performClick();
        dialog.findViewById(R.id.threeradiobtn).performClick();
        dialog.findViewById(R.id.applybtn).performClick();
        waitForOrders(list, Arrays.asList("RFQ0902", "RFQ0905"));
        // The caption joins the chosen status and the month range on two lines.
        assertEquals("approved\nLast 3 Month", text(list, R.id.rfqlatmonth));
        // Only the status button is tapped before applying, yet the caption still says three
        // months, so the dialog keeps the earlier month choice.
        dialog = filterDialog(list);
        dialog.findViewById(R.id.pendingradiobtn).performClick();
        dialog.findViewById(R.id.applybtn).performClick();
        waitForOrders(list, Arrays.asList("RFQ0901", "RFQ0904", "RFQ0908"));
        assertEquals("pending\nLast 3 Month", text(list, R.id.rfqlatmonth));
        cancel(list, 8);
    }

    /**
     * RFQ0902 was seeded with shop_address_id 2, so its marker button opens the location screen
     * for that shop.
     */
    @Test
    public void mapMarkerShowsTheRecipientShop() throws Exception {
        seedOrders();
        MyRFQ rfq = openMyRfq();
        row((ViewGroup) rfq.findViewById(R.id.rfqlistview), "RFQ0902").findViewById(R.id.mapmarker).performClick();
        Dealerlocation location = open(Dealerlocation.class);
        // Holds the map handed to the asynchronous callback; the list is final so that the
        // anonymous class can add to it.
        final List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                maps.add(googleMap);
            }
        });
        // Running the main looper delivers onMapReady; maps.get(0) fails if the callback never
        // ran.
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = maps.get(0).getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Meera Kulkarni", markers.get(0).getTitle());
        // Coordinates are doubles, so they are compared within 1e-6 degrees.
        assertEquals(18.5018, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(73.8636, markers.get(0).getPosition().longitude, 1e-6);
    }

    /**
     * Orders are routed by to_id. The dealer's tabs count the six orders with toUserId 2: RFQ0901
     * and RFQ0904 pending, RFQ0905 and RFQ0907 approved, RFQ0903 and RFQ0906 rejected. The
     * distributor's tabs count the two orders with toUserId 3.
     */
    @Test
    public void dealerAndDistributorSeeTheOrdersSentToThem() throws Exception {
        seedOrders();
        Dealer_orderList orders = viewOrders(mainAs("dealer@example.com"));
        assertEquals(Arrays.asList("Pending(2)", "Approved(2)", "Rejected(2)"), tabTitles(orders));
        ViewGroup pending = tabList(orders, 0);
        assertEquals(Arrays.asList("RFQ0901", "RFQ0904"), orders(pending));
        View row = row(pending, "RFQ0901");
        // To the receiving account, a row shows the requesting user's name, phone and email rather
        // than the shop.
        assertEquals(Arrays.asList("Asha Patil", "9876500001", "user@example.com", TODAY), texts(row, R.id.dealernametextvalue, R.id.dealerphonetextvalue, R.id.dealeremailtextvalue, R.id.datevalue));
        assertEquals(Arrays.asList("VL-10011", "2", "VL-10012", "1"), texts(row, R.id.detailpartnovalue, R.id.detailquantityvalue));

        // mainAs signs in again and builds a fresh MainActivity, so the second account sees only
        // the orders sent to it.
        orders = viewOrders(mainAs("distributor@example.com"));
        assertEquals(Arrays.asList("Pending(1)", "Approved(1)", "Rejected(0)"), tabTitles(orders));
        row = row(tabList(orders, 0), "RFQ0908");
        assertEquals(Arrays.asList("Asha Patil", "VL-10012", "4"), texts(row, R.id.dealernametextvalue, R.id.detailpartnovalue, R.id.detailquantityvalue));
    }

    /**
     * Quotes are unit prices. RFQ0901 has 2 of VL-10011 at 1500 and 1 of VL-10012 at 2800, so the
     * total is 2 × 1500 + 1 × 2800 = 5800.
     */
    @Test
    public void approveWithQuotesShowsInApprovedAndInTheUsersRfq() throws Exception {
        seedOrders();
        Dealer_orderList orders = viewOrders(mainAs("dealer@example.com"));
        ViewGroup pending = tabList(orders, 0);
        View row = row(pending, "RFQ0901");
        row.findViewById(R.id.viewdetailbtn).performClick();
        quotes(row).get(0).setText("1500");
        quotes(row).get(1).setText("2800");
        ((EditText) row.findViewById(R.id.dealerrfq_editview)).setText("Ready in two days");
        row.findViewById(R.id.pendingapprove).performClick();
        waitForTabs(orders, Arrays.asList("Pending(1)", "Approved(3)", "Rejected(2)"));
        // The pending list view taken before approving is reused; after the reload only RFQ0904
        // remains in it.
        assertEquals(Arrays.asList("RFQ0904"), orders(pending));

        row = row(tabList(orders, 1), "RFQ0901");
        assertEquals(Arrays.asList("5800", "Ready in two days"), texts(row, R.id.totalvalue, R.id.remarktextvalue));
        // In the approved tab the quote fields show line totals: the first part reads 3000 (2 ×
        // 1500) and the second stays 2800.
        assertEquals(Arrays.asList("3000", "2800"), texts(row, R.id.qutoeditview));

        MyRFQ rfq = openMyRfq();
        row = row((ViewGroup) rfq.findViewById(R.id.rfqlistview), "RFQ0901");
        // The user's own list shows the same order as approved, with the 5800 total and each
        // part's unit price.
        assertEquals(Arrays.asList("Approved", "5800"), texts(row, R.id.statusvalue, R.id.quatationvalue));
        assertEquals(Arrays.asList("1500", "Available", "2800", "Available"), texts(row, R.id.detailpricevalue, R.id.partstatusvalue));
    }

    /**
     * Rejecting RFQ0904 drops pending from two to one and puts the order between RFQ0903 and
     * RFQ0906 in the rejected list, together with its remark.
     */
    @Test
    public void rejectWithRemarkMovesTheOrderToRejected() throws Exception {
        seedOrders();
        Dealer_orderList orders = viewOrders(mainAs("dealer@example.com"));
        View row = row(tabList(orders, 0), "RFQ0904");
        row.findViewById(R.id.viewdetailbtn).performClick();
        ((EditText) row.findViewById(R.id.dealerrfq_editview)).setText("Out of stock");
        row.findViewById(R.id.pendingreject).performClick();
        waitForTabs(orders, Arrays.asList("Pending(1)", "Approved(2)", "Rejected(3)"));

        ViewGroup rejected = tabList(orders, 2);
        assertEquals(Arrays.asList("RFQ0903", "RFQ0904", "RFQ0906"), orders(rejected));
        assertEquals("Out of stock", text(row(rejected, "RFQ0904"), R.id.remarktextvalue));
    }

    /** Approve needs a quote on each checked part and a remark, Reject a remark; until then nothing is sent. */
    @Test
    public void approveAndRejectShowErrorsAndSendNothingWithoutTheirInputs() throws Exception {
        seedOrders();
        MainActivity main = mainAs("dealer@example.com");
        Dealer_orderList orders = viewOrders(main);
        View row = row(tabList(orders, 0), "RFQ0901");
        row.findViewById(R.id.viewdetailbtn).performClick();
        EditText remark = row.findViewById(R.id.dealerrfq_editview);
        remark.setText("Ready");
        quotes(row).get(0).setText("1500");
        row.findViewById(R.id.pendingapprove).performClick();
        // Only the empty quote field gets an error; the filled one stays clear.
        assertNull(quotes(row).get(0).getError());
        assertEquals("Please enter the Quotation!", String.valueOf(quotes(row).get(1).getError()));

        quotes(row).get(1).setText("2800");
        remark.setText("");
        row.findViewById(R.id.pendingapprove).performClick();
        assertEquals("Please enter remark !", String.valueOf(remark.getError()));
        // The error is cleared first, so the next assertion proves that Reject set it again on its
        // own.
        remark.setError(null);
        row.findViewById(R.id.pendingreject).performClick();
        assertEquals("Please enter remark !", String.valueOf(remark.getError()));

        // Leaving and reopening the order screen fetches the tabs again; the unchanged counts show
        // that no approve or reject was stored.
        orders.onBackPressed();
        orders = viewOrders(main);
        assertEquals(Arrays.asList("Pending(2)", "Approved(2)", "Rejected(2)"), tabTitles(orders));
    }

    /** A part whose Available box is cleared needs no quote, also once its order is closed and opened again, and reaches the user as not available. */
    @Test
    public void uncheckedPartNeedsNoQuoteAndIsSentAsNotAvailable() throws Exception {
        seedOrders();
        Dealer_orderList orders = viewOrders(mainAs("dealer@example.com"));
        View row = row(tabList(orders, 0), "RFQ0901");
        row.findViewById(R.id.viewdetailbtn).performClick();
        ((CheckBox) find(row, R.id.dealerrfq_checkbox).get(1)).setChecked(false);
        // Closing and reopening the details checks that the cleared box survives the redraw, so
        // the second part is still not asked for a quote.
        row.findViewById(R.id.viewdetailbtn).performClick();
        row.findViewById(R.id.viewdetailbtn).performClick();
        quotes(row).get(0).setText("1500");
        ((EditText) row.findViewById(R.id.dealerrfq_editview)).setText("One part only");
        row.findViewById(R.id.pendingapprove).performClick();
        waitForTabs(orders, Arrays.asList("Pending(1)", "Approved(3)", "Rejected(2)"));

        MyRFQ rfq = openMyRfq();
        row = row((ViewGroup) rfq.findViewById(R.id.rfqlistview), "RFQ0901");
        // Only the first part is quoted, so the total is 2 × 1500 = 3000. The unchecked part
        // reaches the user with price 0 and status Not Available.
        assertEquals(Arrays.asList("Approved", "3000"), texts(row, R.id.statusvalue, R.id.quatationvalue));
        assertEquals(Arrays.asList("1500", "Available", "0", "Not Available"), texts(row, R.id.detailpricevalue, R.id.partstatusvalue));
    }

    /**
     * Each tab is narrowed on its own, and each month range drops exactly one order. Pending with
     * 1 month keeps RFQ0901 (today) over RFQ0904 (2 months). Approved with 3 keeps RFQ0905 over
     * RFQ0907 (5). Rejected with 6 keeps RFQ0906 over RFQ0903 (7).
     */
    @Test
    public void searchAndMonthFilterNarrowEachTab() throws Exception {
        seedOrders();
        Dealer_orderList orders = viewOrders(mainAs("dealer@example.com"));
        ViewGroup pending = tabList(orders, 0);
        checkTab(pending, Arrays.asList("RFQ0901", "RFQ0904"), "RFQ0904", R.id.oneradiobtn, "1", "RFQ0901");
        searchFails(pending);
        checkTab(tabList(orders, 1), Arrays.asList("RFQ0905", "RFQ0907"), "RFQ0907", R.id.threeradiobtn, "3", "RFQ0905");
        ViewGroup rejected = tabList(orders, 2);
        checkTab(rejected, Arrays.asList("RFQ0903", "RFQ0906"), "RFQ0903", R.id.sixradiobtn, "6", "RFQ0906");
        searchFails(rejected);
    }

    /** A reply with status false shows its message: here the server knows no such path. */
    private static void searchFails(ViewGroup list) {
        // Common.mainurl1 is static, so the changed base applies to every request until the last
        // line puts it back.
        String url = Common.mainurl1;
        Common.mainurl1 = url + "none/";
        // Clearing earlier toasts makes sure the latest toast comes from this search.
        ShadowToast.reset();
        ((EditText) list.findViewById(R.id.roqedittext)).setText("RFQ");
        list.findViewById(R.id.searchrfq).performClick();
        waitUntil(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
        Common.mainurl1 = url;
    }

    /**
     * Checks one tab in order: the full list, a search for one order number, cancel back to all,
     * then a month filter that leaves only the recent order. On these tabs the filter dialog hides
     * its status radio group.
     */
    private void checkTab(ViewGroup list, List<String> all, String searched, int monthButton, String months, String recent) {
        assertEquals(all, orders(list));
        search(list, searched, Arrays.asList(searched));
        cancel(list, all.size());
        Dialog dialog = filterDialog(list);
        assertEquals(View.GONE, dialog.findViewById(R.id.filterradiogrp).getVisibility());
        dialog.findViewById(monthButton).performClick();
        dialog.findViewById(R.id.applybtn).performClick();
        waitForOrders(list, Arrays.asList(recent));
        assertEquals("Last " + months + " Month", text(list, R.id.rfqlatmonth));
        cancel(list, all.size());
    }

    // ---- the screens, as a person reaches them

    private static MainActivity mainAs(String email) {
        // Signing in comes before the build, so MainActivity is created for that account; the
        // drawer's rfqicon title then depends on the role.
        signIn(email);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MyRFQ openMyRfq() {
        // For the user account the rfqicon item reads My RFQ; viewOrders asserts that the same
        // item reads View Order for the receiving accounts.
        MainActivity main = mainAs("user@example.com");
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("My RFQ", nav.getMenu().findItem(R.id.rfqicon).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.rfqicon, 0);
        MyRFQ rfq = open(MyRFQ.class);
        final ViewGroup list = rfq.findViewById(R.id.rfqlistview);
        // More than one child means at least one order row has loaded below the header.
        waitUntil(() -> list.getChildCount() > 1);
        return rfq;
    }

    private static Dealer_orderList viewOrders(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("View Order", nav.getMenu().findItem(R.id.rfqicon).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.rfqicon, 0);
        // The menu action does not start the order screen at once, so this waits until an activity
        // start is queued before opening it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(Dealer_orderList.class);
    }

    /** Taps the tab and returns its list once loaded. */
    private static ViewGroup tabList(Dealer_orderList orders, int tab) {
        ((TabLayout) orders.findViewById(R.id.dealertablayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>",
        // which finds the fragment behind the tapped tab.
        Fragment fragment = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.dealerviewpager + ":" + tab);
        // Tab 0 has its own list id; the approved and rejected tabs both use rejectlistview.
        final ViewGroup list = fragment.getView().findViewById(tab == 0 ? R.id.pendinglistview : R.id.rejectlistview);
        waitUntil(() -> list.getChildCount() > 1);
        return list;
    }

    private static List<String> tabTitles(Dealer_orderList orders) {
        TabLayout tabs = orders.findViewById(R.id.dealertablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /** The reload after approve or reject comes a second after the reply. */
    private static void waitForTabs(final Dealer_orderList orders, final List<String> titles) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper's clock 200 ms forward, so the delayed reload
                // runs after about five polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return tabTitles(orders).equals(titles);
            }
        });
    }

    /**
     * Besides the rows, search expects the caption to echo the typed text and the cancel button to
     * become visible.
     */
    private static void search(ViewGroup list, String text, List<String> expected) {
        ((EditText) list.findViewById(R.id.roqedittext)).setText(text);
        list.findViewById(R.id.searchrfq).performClick();
        waitForOrders(list, expected);
        assertEquals(text, text(list, R.id.rfqlatmonth));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rfqcancel).getVisibility());
    }

    private static void cancel(ViewGroup list, final int count) {
        // Waits until count order rows are back, then checks that the caption is empty and the
        // cancel button hidden.
        list.findViewById(R.id.rfqcancel).performClick();
        final ViewGroup l = list;
        waitUntil(() -> orders(l).size() == count);
        assertEquals("", text(list, R.id.rfqlatmonth));
        assertEquals(View.GONE, list.findViewById(R.id.rfqcancel).getVisibility());
    }

    private static Dialog filterDialog(ViewGroup list) {
        list.findViewById(R.id.rfqfilter).performClick();
        // Idling lets the dialog show, so getLatestDialog returns it and not an earlier one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForOrders(final ViewGroup list, final List<String> expected) {
        waitUntil(() -> orders(list).equals(expected));
    }

    // ---- reading the lists

    private static List<String> orders(ViewGroup list) {
        // Children without an order number view, such as the header, are skipped, so only order
        // rows are listed, in display order.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.ordernumbervalue);
            if (number != null) {
                numbers.add(number.getText().toString());
            }
        }
        return numbers;
    }

    private static View row(ViewGroup list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.ordernumbervalue);
            if (view != null && view.getText().toString().equals(number)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the numbers that are present, to show what the list held instead.
        throw new AssertionError("no row " + number + " in " + orders(list));
    }

    /** The texts of the views with these ids, in layout order, id by id within each group of views. */
    private static List<String> texts(View root, int... ids) {
        // For ids (part number, quantity) on a row with two parts this gives part 1 number, part 1
        // quantity, part 2 number, part 2 quantity. The first id's count decides how many groups
        // are read. An id with fewer views throws IndexOutOfBoundsException, and an empty ids
        // array fails on found.get(0).
        List<List<View>> found = new ArrayList<>();
        for (int id : ids) {
            found.add(find(root, id));
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < found.get(0).size(); i++) {
            for (List<View> views : found) {
                result.add(((TextView) views.get(i)).getText().toString());
            }
        }
        return result;
    }

    /**
     * One quote field per part line, in layout order.
     */
    private static List<EditText> quotes(View row) {
        List<EditText> fields = new ArrayList<>();
        for (View v : find(row, R.id.qutoeditview)) {
            fields.add((EditText) v);
        }
        return fields;
    }

    /**
     * Depth-first with each view before its children, so matches come back in layout order; the
     * root itself counts when its id matches.
     */
    private static List<View> find(View root, int id) {
        List<View> views = new ArrayList<>();
        if (root.getId() == id) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(find(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return views;
    }

    // ---- orders the user (user_id 1) placed earlier

    /** Restarts the server from the seed plus these orders, so that some are months old. */
    private void seedOrders() throws Exception {
        // Reads stubs/server/seed.json relative to the working directory and adds these orders
        // under "orders", replacing any member with that name.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray orders = new JsonArray();
        orders.add(order("RFQ0901", "2", "1", 0, "Pending", "", "", "5001:VL-10011:2", "5002:VL-10012:1"));
        orders.add(order("RFQ0902", "3", "2", 2, "Approved", "In stock", "3000", "5003:VL-10013:3:1000"));
        orders.add(order("RFQ0903", "2", "1", 7, "Rejected", "Discontinued", "", "5001:VL-10011:1"));
        orders.add(order("RFQ0904", "2", "1", 2, "Pending", "", "", "5003:VL-10013:1"));
        orders.add(order("RFQ0905", "2", "1", 0, "Approved", "Ready", "1450", "5001:VL-10011:1:1450"));
        orders.add(order("RFQ0906", "2", "1", 0, "Rejected", "No stock", "", "5002:VL-10012:1"));
        orders.add(order("RFQ0907", "2", "1", 5, "Approved", "Old quote", "900", "5003:VL-10013:1:900"));
        orders.add(order("RFQ0908", "3", "2", 0, "Pending", "", "", "5002:VL-10012:4"));
        seed.add("orders", orders);
        // The merged seed is written to a temporary file that is deleted when the JVM exits.
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The inherited server is stopped and a new one is started while the epc.seed property
        // names the merged file. finally clears the property even if start fails, so it never
        // outlives this call.
        server.stop();
        System.setProperty("epc.seed", file.getPath());
        try {
            server = Server.start(0);
        } finally {
            System.clearProperty("epc.seed");
        }
        // Both base URLs are rebuilt from the port the new server reports, since it was started
        // with port 0.
        Common.mainurl1 = "http://127.0.0.1:" + server.port() + "/api/";
        Common.mainurl2 = "http://127.0.0.1:" + server.port() + "/catalogue/";
    }

    /** Lines are "part_id:part_number:quantity[:quoted price]". */
    private static JsonObject order(String number, String toUserId, String shop, int monthsAgo, String status, String comments, String quotation, String... lines) {
        // Every order comes from user 1 with role user; to_id picks the receiving account, and
        // shop the address whose name and location the screens show.
        JsonObject o = new JsonObject();
        o.addProperty("order_number", number);
        o.addProperty("user_id", "1");
        o.addProperty("role", "user");
        o.addProperty("vertical_id", "1");
        o.addProperty("address_id", "1");
        o.addProperty("shop_address_id", shop);
        o.addProperty("to_id", toUserId);
        // Dates are relative to today, so the month filters keep picking the same orders whatever
        // day the tests run.
        o.addProperty("order_date", LocalDate.now().minusMonths(monthsAgo).toString());
        o.addProperty("order_status", status);
        o.addProperty("quotation", quotation);
        o.addProperty("order_comments", comments);
        JsonArray dtl = new JsonArray();
        int total = 0;
        for (String line : lines) {
            // For example, "5003:VL-10013:3:1000" gives part id 5003, part VL-10013, quantity 3
            // and price 1000, with line total 3000, and adds 3000 to the order total.
            String[] f = line.split(":");
            int quantity = Integer.parseInt(f[2]);
            JsonObject d = new JsonObject();
            d.addProperty("orderpart_details_id", number + "-" + f[0]);
            d.addProperty("bom_plate_part_id", f[0]);
            d.addProperty("part_number", f[1]);
            d.addProperty("part_quantity", quantity);
            if (f.length > 3) {
                d.addProperty("part_quoted_price", f[3]);
                d.addProperty("part_line_total", String.valueOf(Integer.parseInt(f[3]) * quantity));
                total += Integer.parseInt(f[3]) * quantity;
            } else {
                d.add("part_quoted_price", JsonNull.INSTANCE);
                d.addProperty("part_line_total", "0");
            }
            d.addProperty("part_status", "Available");
            dtl.add(d);
        }
        // order_total sums the priced lines only and does not depend on the quotation argument;
        // for RFQ0901 it is "0".
        o.addProperty("order_total", String.valueOf(total));
        o.add("lines", dtl);
        return o;
    }
}
