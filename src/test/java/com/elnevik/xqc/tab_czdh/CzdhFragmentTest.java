/*
 * Tests the station map tab inside MainActivity with Robolectric. The phone's location comes from
 * the shadow LocationManager, city lookups from the PhoneGeocoder shadow holding two places, and
 * station data from the test backend. Each test sets a fix or leaves none, opens the main screen
 * and waits for the list to fill. It then taps markers, rows, filter boxes and buttons, and checks
 * list order, marker count, popup text, started intents, toasts and saved preferences. settle runs
 * the delayed work that hides or shows views.
 */
package com.elnevik.xqc.tab_czdh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.clou.wuxi.xqc.R;
import com.elnevik.xqc.AppTestBase;
import com.elnevik.xqc.XqcApplication;
import com.elnevik.xqc.start.activity.MainActivity;
import com.elnevik.xqc.tab_czdh.activity.CzSearchActivity;
import com.elnevik.xqc.tab_czdh.activity.CzdhFragmentNew;
import com.elnevik.xqc.tab_czdh.activity.GetAddressInfoActivity;
import com.elnevik.xqc.tab_czdh.activity.NavigationActivity;
import com.elnevik.xqc.tab_czdh.activity.PowerStationActivity;
import com.elnevik.xqc.tab_czdh.bean.CzdhListItemBean;
import com.elnevik.xqc.util.LocationUtil;
import com.elnevik.xqc.util.sharedpreferences.CzFilSharedpreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.PhoneGeocoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map tab as the user meets it in MainActivity; the phone's fix and geocoder are the host's part. */
@Config(shadows = PhoneGeocoder.class)
public class CzdhFragmentTest extends AppTestBase {

    /**
     * The controller is kept so a test can drive the lifecycle down to destroy. main and map are
     * its activity and the map fragment found by its layout id.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private CzdhFragmentNew map;

    /**
     * Runs after AppTestBase's setup. It clears the saved filters, grants both location
     * permissions and resets the geocoder to Shenzhen and Wuxi with their coordinates.
     */
    @Before
    public void phone() {
        CzFilSharedpreferences.getInstance().clearSetting();
        shadowOf(XqcApplication.getInstence()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PhoneGeocoder.places.clear();
        PhoneGeocoder.places.add(PhoneGeocoder.place("广东省", "深圳市", 22.5431, 114.0579));
        PhoneGeocoder.places.add(PhoneGeocoder.place("江苏省", "无锡市", 31.4912, 120.3119));
    }

    /**
     * Posts one GPS fix, stamped with the current time, through the application's LocationManager
     * shadow. It is called before open, so the first locate sees it.
     */
    private void phoneAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) XqcApplication.getInstence().getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Starts the app's main screen with the phone in Shenzhen, 0.9 km east of station 1, and waits for the sorted list. */
    private void openInShenzhen() {
        phoneAt(22.5405, 113.9620);
        open();
        // The list counts as ready only when the three Shenzhen stations are in and the first is
        // 0.9 km away, which shows the sort by distance ran.
        waitFor("sorted stations", () -> list().getAdapter().getCount() == 3 && "0.9".equals(item(0).kmNumber));
        // Robolectric lays out no list rows by itself; populating them lets tests read and click
        // list children.
        shadowOf(list()).populateItems();
    }

    private void open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        map = (CzdhFragmentNew) main.getSupportFragmentManager().findFragmentById(R.id.v_czdh_FM);
    }

    private ListView list() {
        return (ListView) view(R.id.v_cz_LV);
    }

    private CzdhListItemBean item(int i) {
        return (CzdhListItemBean) list().getAdapter().getItem(i);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            ids.add(item(i).stationId);
        }
        return ids;
    }

    private View view(int id) {
        return map.getView().findViewById(id);
    }

    private View popup(int id) {
        return view(R.id.v_cz_detail_dialog_I).findViewById(id);
    }

    private String text(int id) {
        return text(map.getView(), id);
    }

    /**
     * Advances the main looper by 700 ms of simulated time, running the posted and delayed work
     * queued in that span.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void startLocatesAndShowsTheCityStationsNearestFirst() {
        openInShenzhen();
        // The station request must carry the geocoded province and city.
        assertTrue(backend.log.toString().contains("province=广东省, city=深圳市}"));
        assertEquals("[1, 2, 3]", ids().toString());
        assertEquals("深圳", text(R.id.v_city_name_TV));
        // LocationUtil keeps the fix's latitude as a string.
        assertEquals("22.5405", LocationUtil.getLat(main));
        // three station markers and the phone's own
        assertEquals(4, map.mapView.getChildCount());
        // A row's distance line joins the station type and the kilometers.
        assertEquals("公共  |  0.9公里", text(list().getChildAt(0), R.id.v_juli_TV));
        // another tab hides the map, the map tab shows it again
        main.findViewById(R.id.v_tab_find_IV).performClick();
        settle();
        assertEquals(View.GONE, map.mapView.getVisibility());
        main.findViewById(R.id.v_tab_czdh_IV).performClick();
        settle();
        assertEquals(View.VISIBLE, map.mapView.getVisibility());
    }

    @Test
    public void failedFixWarnsAndListsEveryStationUnsorted() {
        open();
        waitFor("all stations", () -> list().getAdapter().getCount() == 6);
        // Without a fix the request goes out with empty province and city, and all six stations
        // come back in the backend's order.
        assertTrue(backend.log.toString().contains("QueryStationList {appFrom=24, province=, city=}"));
        assertEquals("[1, 2, 3, 4, 5, 6]", ids().toString());
        // Six markers here, one per station and none for the phone, against four in the located
        // case.
        assertEquals(6, map.mapView.getChildCount());
        // The location warning is a fragment tagged notice, and the city label falls back to the
        // nationwide text.
        assertTrue(map.getFragmentManager().findFragmentByTag("notice") != null);
        assertEquals("全国", text(R.id.v_city_name_TV));
    }

    @Test
    public void oneCharacterCityAndAReplyWithoutStationsKeepTheMapGoing() {
        PhoneGeocoder.places.add(PhoneGeocoder.place("海南省", "儋", 19.52, 109.58));
        // The handler returns null for the station request, so the reply holds no stations. The
        // map must still toast not found, keep the one-character city name untrimmed, and answer
        // the search tap with an empty-data toast.
        backend.on("QueryStationList", call -> null);
        phoneAt(19.52, 109.58);
        open();
        waitForToast(main.getString(R.string.not_found_message));
        assertEquals("儋", text(R.id.v_city_name_TV));
        view(R.id.v_search_key_TV).performClick();
        assertEquals("场站数据为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedLocationGivesTheButtonBack() {
        openInShenzhen();
        shadowOf(XqcApplication.getInstence()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        view(R.id.v_location_IV).performClick();
        // While the permission is asked, the location button is disabled and a dialog shows.
        assertFalse(view(R.id.v_location_IV).isClickable());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The denial is delivered by hand with request code 200. The button then becomes clickable
        // again, the dialog closes and a toast asks for manual location.
        map.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(view(R.id.v_location_IV).isClickable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("定位权限被禁用，请手动定位再申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedMapHearsNoLaterFixAndLetsItsMarkersGo() {
        openInShenzhen();
        // A locate tap is followed by destroy. After settling, the backend has seen only the first
        // station request and the map view holds no markers.
        view(R.id.v_location_IV).performClick();
        screen.pause().stop().destroy();
        settle();
        assertEquals(1, backend.log.stream().filter(l -> l.startsWith("QueryStationList ")).count());
        assertEquals(0, map.mapView.getChildCount());
    }

    @Test
    public void markerAndListRowOpenThePopupWhoseButtonsOpenDetailAndNavigation() {
        openInShenzhen();
        // Child 1 is the marker of station 2, as the stationId in the detail intent shows.
        map.mapView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, view(R.id.v_cz_detail_dialog_I).getVisibility());
        assertEquals("福田公交专用充电站", text(R.id.v_cz_name_TV));
        // The popup shows the station's fast chargers as free over total.
        assertEquals("空闲0/共6个", text(R.id.v_fast_desc_TV));
        view(R.id.v_danghang_IV).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        popup(R.id.v_xiangqing_LL).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PowerStationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((CzdhListItemBean) detail.getSerializableExtra("czDBean")).stationId);
        settle();
        // Opening the detail hides the popup once the delayed work has run.
        assertEquals(View.GONE, view(R.id.v_cz_detail_dialog_I).getVisibility());

        view(R.id.v_title_list_IV).performClick();
        settle();
        // A translation of 0 means the list has slid fully into place after the list toggle.
        assertEquals(0f, list().getTranslationY(), 0);
        // A row click opens the same popup for that row's station.
        list().performItemClick(list().getChildAt(2), 2, 2);
        assertEquals("宝安西乡慢充站", text(R.id.v_cz_name_TV));
    }

    @Test
    public void filterKeepsMatchingStationsSortsByPriceAndLimitsDistance() {
        openInShenzhen();
        view(R.id.v_title_fil_IV).performClick();
        ((CheckBox) view(R.id.public_select_button)).setChecked(true);
        ((CheckBox) view(R.id.v_high_to_low_CB)).setChecked(true);
        // Public plus high-to-low price leaves stations 1 and 3, with 1 first. The filter is not
        // saved because the save box is off, and the map keeps two station markers plus the
        // phone's.
        view(R.id.select_check_btn).performClick();
        assertEquals("[1, 3]", ids().toString());
        assertEquals("", CzFilSharedpreferences.getInstance().getCzFilJson());
        assertEquals(2, map.mapView.getChildCount() - 1);

        view(R.id.v_title_fil_IV).performClick();
        ((CheckBox) view(R.id.public_select_button)).setChecked(false);
        ((CheckBox) view(R.id.leisure_select_button)).setChecked(true);
        ((CheckBox) view(R.id.busy_select_button)).setChecked(true);
        ((CheckBox) view(R.id.slow_select_button)).setChecked(true);
        ((CheckBox) view(R.id.v_high_to_low_CB)).setChecked(false);
        ((CheckBox) view(R.id.v_low_to_high_CB)).setChecked(true);
        view(R.id.select_check_btn).performClick();
        // Low-to-high order over the same two stations reverses them.
        assertEquals("[3, 1]", ids().toString());

        view(R.id.v_title_fil_IV).performClick();
        ((EditText) view(R.id.v_cz_fil_juli_max_ET)).setText("5");
        ((CheckBox) view(R.id.save_condition_checkBox)).setChecked(true);
        // A 5 km ceiling drops station 3, and with the save box on the filter is stored as JSON.
        view(R.id.select_check_btn).performClick();
        assertEquals("[1]", ids().toString());
        assertTrue(CzFilSharedpreferences.getInstance().getCzFilJson().contains("\"zhuangType\":\"2\""));

        view(R.id.v_title_fil_IV).performClick();
        view(R.id.reset_button).performClick();
        ((CheckBox) view(R.id.private_select_button)).setChecked(true);
        ((CheckBox) view(R.id.slow_select_button)).setChecked(true);
        view(R.id.select_check_btn).performClick();
        // After reset, private slow chargers match nothing, so the list empties and the not-found
        // toast shows.
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(main.getString(R.string.not_found_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenCityMovesTheMapThereAndSearchOpensTheStation() {
        openInShenzhen();
        view(R.id.v_city_name_TV).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(GetAddressInfoActivity.class.getName(), pick.getComponent().getClassName());
        // The city picker's result carries province and city. The geocoder moves the map to Wuxi's
        // coordinates, and the label drops the last character of 无锡市.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("province", "江苏省").putExtra("city", "无锡市"));
        waitFor("city found", () -> "31.4912".equals(LocationUtil.getLat(main)));
        assertEquals("无锡", text(R.id.v_city_name_TV));
        assertEquals("江苏省", LocationUtil.getProvince(main));
        // Wuxi's stations then arrive in the order 5, 4, 6.
        waitFor("Wuxi stations", () -> ids().toString().equals("[5, 4, 6]"));

        view(R.id.v_search_key_TV).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CzSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives the three listed stations, and the item it returns opens that
        // station's popup.
        assertEquals(3, ((List<?>) search.getSerializableExtra("czListItem")).size());
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("item", item(2)));
        assertEquals("锡山物流园专用站", text(R.id.v_cz_name_TV));
    }

    @Test
    public void collectFromRowAndPopupNeedsLogin() {
        openInShenzhen();
        // Logged out, collecting only toasts a login prompt and sends no MarkStation request.
        list().getChildAt(0).findViewById(R.id.v_shoucang_LL).performClick();
        waitForToast(main.getString(R.string.please_login));
        assertFalse(backend.log.toString().contains("MarkStation"));

        login("13900000003");
        list().getChildAt(0).findViewById(R.id.v_shoucang_LL).performClick();
        // Logged in, collecting sets the row's mark to 1. The popup of marker 0, which is the same
        // station, clears it back to 0.
        waitFor("collected", () -> "1".equals(item(0).mark));
        assertEquals(main.getString(R.string.collect_succeed), ShadowToast.getTextOfLatestToast());

        map.mapView.getChildAt(0).performClick();
        popup(R.id.v_shoucang_LL).performClick();
        waitFor("uncollected", () -> "0".equals(item(0).mark));
        assertEquals(main.getString(R.string.cancel_collect), ShadowToast.getTextOfLatestToast());
        // The share button opens a system chooser.
        list().getChildAt(0).findViewById(R.id.v_fenxiang_LL).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }
}
