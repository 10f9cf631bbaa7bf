/*
 * Robolectric tests that drive the app's screens from sign-in to the final list: a dealer adding
 * and editing shops with a pinned map location, a user adding vehicles with or without a VIN, and
 * the report screen listing spare parts with and without a VIN. Each test signs in through the
 * inherited signIn, taps its way between activities and picks each new screen up with the
 * inherited open or started. It polls server answers with waitUntil before asserting on view text.
 * The nested geocoder shadow records every point it is asked about and can be switched offline, so
 * the pin test can check which coordinates were geocoded. Private helpers at the end pick spinner
 * items and dates, walk view trees, and collect part numbers from report rows.
 */
package co.velvetia.epc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import co.velvetia.epc.activity.Add_new_Shop;
import co.velvetia.epc.activity.Add_shop;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.Pinshop_location;
import co.velvetia.epc.activity.ReportSearch;
import co.velvetia.epc.activity.TabActivity;
import co.velvetia.epc.activity.VehicleList;
import co.velvetia.epc.fragment.DontHave;
import co.velvetia.epc.fragment.HaveVin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopVehicleReportTest extends AppTest {

    /** The device's geocoder: the address it finds for a point lies at that point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Each point passed to getFromLocation, as latitude and longitude joined by a comma
         * through Double string conversion, for example "18.5204,73.8567". It is static and
         * outlives one test, so the shop test clears it before its lookups.
         */
        static final List<String> asked = new ArrayList<>();
        /**
         * While true, every lookup records its point and then throws IOException. It is static, so
         * the test turns it back off right after the one pan it covers.
         */
        static boolean offline;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            asked.add(latitude + "," + longitude);
            if (offline) {
                throw new IOException("no network");
            }
            Address address = new Address(Locale.ENGLISH);
            // West of 73 E lies the sea: no address line and no country.
            if (longitude >= 73) {
                address.setAddressLine(0, "Shivajinagar, Pune");
                address.setCountryName("India");
            }
            // The coordinates are set in both branches, so a caller reading them back gets the
            // queried point even for a sea address.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            List<Address> list = new ArrayList<>();
            list.add(address);
            return list;
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void dealerAddsAndEditsAShop() {
        signIn("dealer@example.com");
        DeviceGeocoder.asked.clear();
        // Location permission, an enabled GPS provider and a last known fix at 18.5204, 73.8567
        // let the map open at that point; the check after the pin screen opens expects exactly
        // this point to have been geocoded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainfab).performClick();
        // The intent that the main screen's button started is used to build Add_shop under a
        // controller, so the test can pause and resume the list around the form.
        ActivityController<Add_shop> shops = Robolectric.buildActivity(Add_shop.class, started(Add_shop.class)).setup();
        ListView list = (ListView) shops.get().findViewById(R.id.shopaddlistview);
        // The list shows rows only after the server's shops arrive; row 0 is the shop whose three
        // address fields are checked.
        waitForRows(list, 2);
        assertEquals("12 FC Road, Shivajinagar", text(list.getChildAt(0), R.id.addressone));
        assertEquals("Pune,Maharashtra", text(list.getChildAt(0), R.id.addresstwo));
        assertEquals("411005", text(list.getChildAt(0), R.id.addressthree));

        // Edit opens the form filled; Save updates that shop.
        list.getChildAt(0).findViewById(R.id.editaddress).performClick();
        // The list is paused while the form is in front and resumed after saving. The wait then
        // re-populates the ListView's children on each poll until row 0 shows the new text.
        shops.pause();
        Add_new_Shop form = open(Add_new_Shop.class);
        assertEquals("12 FC Road, Shivajinagar", ((EditText) form.findViewById(R.id.addeditview)).getText().toString());
        // The form shows the stored latitude of the shop being edited, not the device fix.
        assertEquals("18.5362", text(form.getWindow().getDecorView(), R.id.latvalue));
        ((EditText) form.findViewById(R.id.addeditview)).setText("14 FC Road, Shivajinagar");
        save(form, "Shop address update successfully");
        shops.resume();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(list).populateItems();
                return text(list.getChildAt(0), R.id.addressone).equals("14 FC Road, Shivajinagar");
            }
        });
        // Editing replaces row 0 in place; the count stays 2.
        assertEquals(2, list.getAdapter().getCount());

        // + opens an empty form; empty fields and a short pin show their errors, and the pin
        // button blinks until a location is pinned.
        shops.get().findViewById(R.id.fabadd).performClick();
        shops.pause();
        form = open(Add_new_Shop.class);
        // A new form starts empty. The pin set next has 4 digits, too short to be valid, while
        // address, city and state stay empty.
        assertEquals("", ((EditText) form.findViewById(R.id.addeditview)).getText().toString());
        ((EditText) form.findViewById(R.id.pincodeeditview)).setText("4110");
        form.findViewById(R.id.saveshopadd).performClick();
        // The errors and the button animation are applied through the main looper, so it is run
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Field is Required !", error(form, R.id.addlay));
        assertEquals("Field is Required !", error(form, R.id.citylay));
        assertEquals("Field is Required !", error(form, R.id.statelay));
        assertEquals("Please enter valid Pin !", error(form, R.id.pinlay));
        assertNotNull(form.findViewById(R.id.pinloactionbtn).getAnimation());
        assertNotNull(findText(form.getWindow().getDecorView(), "Pin your shop location"));

        // Pin location: the map opens at the device's position and its centre is geocoded.
        form.findViewById(R.id.pinloactionbtn).performClick();
        // The pin screen is the activity the tap started; idling lets the map load and geocode its
        // centre, the GPS fix.
        Pinshop_location pin = open(Pinshop_location.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18.5204,73.8567", DeviceGeocoder.asked.get(DeviceGeocoder.asked.size() - 1));
        // Panning over the sea, where the address has no line or country, pins that point; with no
        // network the point panned to is pinned all the same.
        GoogleMap map = ReflectionHelpers.getField(pin, "mMap");
        // Longitude 72.5 falls in the geocoder's sea branch; the form's longitude still becomes
        // 72.5, the centre that was panned to.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.9, 72.5), 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("72.5", text(form.getWindow().getDecorView(), R.id.lngvalue));
        // The pan back to the fix runs with lookups throwing IOException, and lngvalue still
        // becomes 73.8567; offline is reset at once so later lookups succeed.
        DeviceGeocoder.offline = true;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(18.5204, 73.8567), 10));
        shadowOf(Looper.getMainLooper()).idle();
        DeviceGeocoder.offline = false;
        assertEquals("73.8567", text(form.getWindow().getDecorView(), R.id.lngvalue));
        // Add location closes the pin screen; the form, already holding the coordinates, stays
        // open.
        pin.findViewById(R.id.addlocation).performClick();
        assertTrue(pin.isFinishing());

        ((EditText) form.findViewById(R.id.addeditview)).setText("3 Main Street");
        ((EditText) form.findViewById(R.id.cityeditview)).setText("Pune");
        ((EditText) form.findViewById(R.id.sateeditview)).setText("Maharashtra");
        ((EditText) form.findViewById(R.id.pincodeeditview)).setText("411001");
        // With all four fields valid, Save reports a new shop rather than an update.
        save(form, "Shop added successfully");
        shops.resume();
        // The new shop is appended, so it is row 2 after the two existing shops.
        waitForRows(list, 3);
        assertEquals("3 Main Street", text(list.getChildAt(2), R.id.addressone));
        assertEquals("Pune,Maharashtra", text(list.getChildAt(2), R.id.addresstwo));

        // The new shop holds the pinned coordinates.
        list.getChildAt(2).findViewById(R.id.editaddress).performClick();
        // Editing the new shop shows 18.5204 and 73.8567, the point from the last pan, the one
        // made while the geocoder was offline.
        form = open(Add_new_Shop.class);
        assertEquals("18.5204", text(form.getWindow().getDecorView(), R.id.latvalue));
        assertEquals("73.8567", text(form.getWindow().getDecorView(), R.id.lngvalue));
    }

    @Test
    public void userAddsVehiclesWithAndWithoutVin() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        // Tapping the drawer's vehicle item starts VehicleList; its button then starts
        // TabActivity, which hosts both VIN fragments.
        drawer.getMenu().performIdentifierAction(R.id.vehicleicon, 0);
        VehicleList vehicles = open(VehicleList.class);
        vehicles.findViewById(R.id.mainfablist).performClick();
        TabActivity tabs = open(TabActivity.class);
        // The main looper is run so the fragments attach and have views before fragment() looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();

        // I have VIN: a short VIN shows its error, an unknown one the server's message; a known
        // one adds the vehicle.
        View haveVin = fragment(tabs, HaveVin.class);
        // A 10-character VIN fails locally with no server call; the two 17-character VINs reach
        // the server.
        EditText vin = (EditText) haveVin.findViewById(R.id.vehiclevinview);
        vin.setText("MA1TESTVIN");
        haveVin.findViewById(R.id.addvehiclelbtn).performClick();
        assertEquals("Please enter valid VIN", vin.getError().toString());
        vin.setText("MA1TESTVIN0000009");
        haveVin.findViewById(R.id.addvehiclelbtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "VIN not found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // An unknown VIN leaves the screen in place; no activity is queued after the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        vin.setText("MA1TESTVIN0000001");
        haveVin.findViewById(R.id.addvehiclelbtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Added Successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A known VIN returns to the vehicle list, whose one row carries the VIN and the model the
        // server matched to it.
        vehicles = open(VehicleList.class);
        ListView list = (ListView) vehicles.findViewById(R.id.vehiclelistview);
        waitForRows(list, 1);
        assertEquals("MA1TESTVIN0000001", text(list.getChildAt(0), R.id.vintxtvalue));
        assertEquals("Street 125 Drum", text(list.getChildAt(0), R.id.modeltxtvlaue));

        // I don't have VIN: both fields empty show their errors.
        vehicles.findViewById(R.id.mainfablist).performClick();
        tabs = open(TabActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View dontHave = fragment(tabs, DontHave.class);
        // final because the Callable below reads it.
        final AutoCompleteTextView model = (AutoCompleteTextView) dontHave.findViewById(R.id.autosearchaddvehicle);
        EditText date = (EditText) dontHave.findViewById(R.id.vehicledateview);
        // With both fields empty, one tap sets both errors.
        dontHave.findViewById(R.id.addvehiclelbtn).performClick();
        assertEquals("Please Select Model", model.getError().toString());
        assertEquals("Please enter Manufacturing Month and Year", date.getError().toString());

        // Typing suggests the server's models; the date field opens the month-year picker.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return model.getAdapter() != null;
            }
        });
        model.setText("disc");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return model.getAdapter().getCount() == 1;
            }
        });
        // The host's windows never report themselves visible, so the field can't open its own
        // drop-down: open it as the device would, then pick the one suggestion.
        model.showDropDown();
        // mPopup is AutoCompleteTextView's private ListPopupWindow; populateItems builds its rows
        // so row 0 can be read and clicked.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(model, "mPopup")).getListView();
        shadowOf(suggestions).populateItems();
        assertEquals("Street 125 Disc", ((TextView) suggestions.getChildAt(0)).getText().toString());
        // Clicking the suggestion writes its name into the field and selects that model.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("Street 125 Disc", model.getText().toString());
        // The date field opens an AlertDialog rather than a DatePickerDialog. numberPickers
        // returns its wheels in view-tree order, month first, then year, so 3 and 2019 show as
        // "Mar 2019".
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = numberPickers(picker.getWindow().getDecorView(), new ArrayList<NumberPicker>());
        wheels.get(0).setValue(3);
        wheels.get(1).setValue(2019);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mar 2019", date.getText().toString());
        // Text typed over the picked model is not sent under the picked model's id.
        model.setText("Street 125 Drum");
        // Another model's exact name typed over the pick gives the same error as an empty field.
        // String.valueOf turns a null error into "null" so the assertion fails with a message
        // instead of throwing.
        dontHave.findViewById(R.id.addvehiclelbtn).performClick();
        assertEquals("Please Select Model", String.valueOf(model.getError()));
        model.setText("Street 125 Disc");
        // Typing back the picked name passes. peek leaves the started activity queued for open to
        // take.
        dontHave.findViewById(R.id.addvehiclelbtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        vehicles = open(VehicleList.class);
        list = (ListView) vehicles.findViewById(R.id.vehiclelistview);
        waitForRows(list, 2);
        // The list shows the month as a number followed by the year; the new vehicle is row 1,
        // after the VIN one.
        assertEquals("3,2019", text(list.getChildAt(1), R.id.vehicledatetxtvalue));
        assertEquals("Street 125 Disc", text(list.getChildAt(1), R.id.modeltxtvlaue));

        // The user leaves the form before the server answers: the answer shows nothing.
        vehicles.findViewById(R.id.mainfablist).performClick();
        // A controller is kept so the form can be destroyed while its request is pending.
        ActivityController<TabActivity> left = Robolectric.buildActivity(TabActivity.class, started(TabActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        haveVin = fragment(left.get(), HaveVin.class);
        ((EditText) haveVin.findViewById(R.id.vehiclevinview)).setText("MA1TESTVIN0000002");
        // The form is torn down right after the tap; settle then lets the pending answer arrive,
        // and nothing is started from it.
        haveVin.findViewById(R.id.addvehiclelbtn).performClick();
        left.pause().stop().destroy();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void reportWithVinListsItsSparePartsFiveAtATime() {
        signIn("dealer@example.com");
        ReportSearch report = openReport();
        View screen = report.getWindow().getDecorView();
        EditText vin = (EditText) report.findViewById(R.id.reportvineditview);

        // Tapping with an empty VIN sets the error without a lookup.
        report.findViewById(R.id.getvindetailbtn).performClick();
        assertEquals("No Vin no found!", vin.getError().toString());

        vin.setText("MA1TESTVIN0000001");
        // The Spare Parts button becomes visible only after the VIN's details load, so its
        // visibility is the signal to wait on.
        report.findViewById(R.id.getvindetailbtn).performClick();
        final View spare = report.findViewById(R.id.sparepartsbtn);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return spare.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Pune Plant", text(screen, R.id.reportplanteditview));
        assertEquals("Street 125 Drum", text(screen, R.id.reportskucodeeditview));
        assertEquals("Jun 2019", text(screen, R.id.reportmanudateon));

        // Spare Parts: 5 rows at a time until all 8 are shown.
        spare.performClick();
        // Child 0 of this layout is not a part row, so counts are 1 plus the number of parts, and
        // partNumbers starts at index 1.
        final LinearLayout rows = (LinearLayout) report.findViewById(R.id.reportlistview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 1 + 5;
            }
        });
        // The label shows shown and total, 5 of 8. One tap adds the remaining 3 synchronously and
        // hides the label, and the last part is child 8.
        TextView more = (TextView) report.findViewById(R.id.loadmorbtn);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("Load More..5/8", more.getText().toString());
        more.performClick();
        assertEquals(1 + 8, rows.getChildCount());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("VL-30033", text(rows.getChildAt(8), R.id.partnovalue));

        // View shows a row's details.
        View row = rows.getChildAt(1);
        // Row 1 is the first part; its detail block starts hidden, and View toggles it and
        // relabels itself Hide.
        assertEquals(View.GONE, row.findViewById(R.id.hideshowlayout).getVisibility());
        row.findViewById(R.id.reportviewbtn).performClick();
        assertEquals("Hide", text(row, R.id.reportviewbtn));
        assertEquals(View.VISIBLE, row.findViewById(R.id.hideshowlayout).getVisibility());
        assertEquals("P01", text(row, R.id.platevalue));
        assertEquals("2018-01-01", text(row, R.id.fromvalue));

        // The search box narrows the stored rows.
        ((EditText) report.findViewById(R.id.reportsearch)).setText("brake");
        // Searching "brake" leaves two of the eight parts, in list order.
        report.findViewById(R.id.reportsearchfromdb).performClick();
        assertEquals(Arrays.asList("VL-20021", "VL-20022"), partNumbers(rows));

        // So do the part number and description fields.
        ((EditText) report.findViewById(R.id.reportsearch)).setText("");
        ((EditText) report.findViewById(R.id.reportparteditview)).setText("VL-1001");
        ((EditText) report.findViewById(R.id.reportdescview)).setText("head");
        // With the search box cleared, a part number prefix and a description word applied by
        // Spare Parts leave two parts.
        spare.performClick();
        assertEquals(Arrays.asList("VL-10011", "VL-10014"), partNumbers(rows));

        // Other mode after the lookup: the plant picked in its spinner is the one asked for.
        ((EditText) report.findViewById(R.id.reportparteditview)).setText("");
        ((EditText) report.findViewById(R.id.reportdescview)).setText("");
        // The filters are cleared first so they don't narrow the next list. Position 1 of the mode
        // spinner switches to lookup without a VIN, and the plant spinner fills to 3 entries from
        // the server.
        final Spinner plants = (Spinner) report.findViewById(R.id.plantspin);
        pick((Spinner) report.findViewById(R.id.withvinspinner), 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return plants.getCount() == 3;
            }
        });
        pick(plants, 2);
        pick((Spinner) report.findViewById(R.id.skuspin), 1);
        // DatePickerDialog months are zero-based: 0 is January and 11 is December.
        pickDate(report, R.id.fromviewbtn, 2018, 0, 15);
        pickDate(report, R.id.toviewbtn, 2019, 11, 20);
        spareParts(report, Arrays.asList("KC-50051"));
    }

    @Test
    public void reportWithoutVinListsTheSparePartsOfAnSkuBetweenTwoDates() {
        // A distributor account gets the same report screen; the test goes straight to the mode
        // without a VIN.
        signIn("distributor@example.com");
        final ReportSearch report = openReport();
        final Spinner plants = (Spinner) report.findViewById(R.id.plantspin);
        final Spinner skus = (Spinner) report.findViewById(R.id.skuspin);

        pick((Spinner) report.findViewById(R.id.withvinspinner), 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return plants.getCount() == 3 && skus.getCount() == 4;
            }
        });
        // Position 0 is the all-plants entry, so a real plant starts at 1.
        assertEquals("All Plant", plants.getItemAtPosition(0));
        assertEquals("Chakan Plant", plants.getItemAtPosition(2));
        pick(plants, 2);
        // SKU entries read as name followed by a code in parentheses.
        assertEquals("Cargo 200 Loader(KCG200L)", skus.getItemAtPosition(1));
        pick(skus, 1);

        View spare = report.findViewById(R.id.sparepartsbtn);
        // Without dates, Spare Parts shows a message somewhere in the window instead of asking the
        // server.
        spare.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(report.getWindow().getDecorView(), "Please fill date !"));

        pickDate(report, R.id.fromviewbtn, 2018, 0, 15);
        pickDate(report, R.id.toviewbtn, 2019, 11, 20);
        // The from field shows day-month-year with the zero-based month plus one, so (2018, 0, 15)
        // becomes "15-01-2018".
        assertEquals("15-01-2018", text(report.getWindow().getDecorView(), R.id.fromview));
        spareParts(report, Arrays.asList("KC-50051"));

        // Another SKU, then other dates, each bring their own parts from the server.
        pick(plants, 1);
        // Picking plant 1 reloads the SKU spinner with only that plant's 2 entries.
        assertEquals(2, skus.getCount());
        assertEquals("Street 125 Disc(VST125S)", skus.getItemAtPosition(1));
        pick(skus, 1);
        spareParts(report, Arrays.asList("VL-20031", "VL-20032"));
        pickDate(report, R.id.fromviewbtn, 2022, 0, 1);
        pickDate(report, R.id.toviewbtn, 2022, 11, 31);
        // The narrower 2022 range leaves one of the two parts.
        spareParts(report, Arrays.asList("VL-20031"));
    }

    private static void spareParts(ReportSearch report, final List<String> expected) {
        // Waits until the part numbers equal the expected list exactly, in order, so a leftover or
        // extra row keeps it waiting.
        report.findViewById(R.id.sparepartsbtn).performClick();
        final LinearLayout rows = (LinearLayout) report.findViewById(R.id.reportlistview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return partNumbers(rows).equals(expected);
            }
        });
    }

    private static void pick(Spinner spinner, int position) {
        // Selection is made without animation. AdapterView delivers onItemSelected through the
        // main looper, so idling runs the listener before the assertion.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    private static void pickDate(ReportSearch report, int button, int year, int month, int day) {
        // Idling shows the dialog. The latest dialog must be a DatePickerDialog, or the cast
        // throws. Idling after OK lets the date listener update the screen.
        report.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReportSearch openReport() {
        // The report screen is reached as a user would, from a fresh main screen's drawer; idling
        // lets its first data load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.reporticon, 0);
        ReportSearch report = open(ReportSearch.class);
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    private static List<String> partNumbers(LinearLayout rows) {
        // Index 0 is skipped; with no rows below it the list is empty.
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            numbers.add(text(rows.getChildAt(i), R.id.partnovalue));
        }
        return numbers;
    }

    private static View fragment(TabActivity tabs, Class<? extends Fragment> cls) {
        // Returns the first fragment of that class. Its view is null until the fragment has been
        // created, which is why callers idle the looper first.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static List<NumberPicker> numberPickers(View view, List<NumberPicker> found) {
        // Depth-first and pre-order, and it does not look inside a NumberPicker. The same list is
        // filled and returned, so the order is tree order.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                numberPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void waitForRows(final ListView list, final int count) {
        // The count must match exactly, so a list that overshoots also keeps waiting.
        // populateItems then builds child views so getChildAt works.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        shadowOf(list).populateItems();
    }

    /** Taps Save, waits for the server's answer, and lets the form close after its 2 s. */
    private static void save(final Add_new_Shop form, final String message) {
        // The message is looked for anywhere in the form's window. Idling 2000 ms of clock time
        // runs the delayed close, which isFinishing confirms.
        form.findViewById(R.id.saveshopadd).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return findText(form.getWindow().getDecorView(), message) != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(form.isFinishing());
    }

    private static String error(Activity activity, int id) {
        // Returns null when the layout shows no error, so callers can compare against null.
        CharSequence e = ((TextInputLayout) activity.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static View findText(View view, String text) {
        // The whole text must match exactly. The search is depth-first and returns the first
        // match, or null if none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
