/*
 * Robolectric tests that drive MapsActivity against the stub map, game server and sprite server.
 * setUp puts HTTP behind the local sprite proxy, marks the server reachable, holds every AsyncTask
 * on a paused executor and takes the shadow LocationManager. Each test then seeds spawns in the
 * in-memory Map, gives a fix, builds the activity with start and runs the queued scans with scan
 * before reading markers, toasts and the camera straight off the stub GoogleMap. Spawns are never
 * removed from the static Map, so each test works in a different city, far outside the 70 m scan
 * radius of the others.
 */
package torsavio.pokevista;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;

import co.pokeapi.SpriteServer;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.api.map.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.TreeSet;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Keeps each AsyncTask the activity starts queued until scan runs it, so a test can assert
     * that nothing was queued or count the scans that ran.
     */
    final PausedExecutorService executor = new PausedExecutorService();
    ShadowLocationManager locations;
    MapsActivity activity;
    GoogleMap map;

    @Before
    public void setUp() throws Exception {
        // Also restores http.proxyPort, which the tap test sets to 1.
        SpriteServer.startAsProxy();
        // offline is static and one test sets it, so it is reset before every test.
        PokemonGo.offline = false;
        ShadowPausedAsyncTask.overrideExecutor(executor);
        locations = shadowOf((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Called before start, this fix is already the provider's last known location when the
     * activity is built.
     */
    void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.simulateLocation(location);
    }

    void start(boolean granted) {
        // The grant has to be in place before setup, since the activity asks for the permission
        // during setup; with false that request is left pending for the test to answer.
        if (granted) {
            shadowOf(getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        }
        activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Reads the stub fragment's public map directly instead of waiting for getMapAsync.
        map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).map;
    }

    /** Runs the queued scans on another thread while the main looper runs. */
    int scan() throws Exception {
        // A one-element array, because the anonymous Runnable can only capture effectively final
        // locals.
        final int[] scans = new int[1];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // runAll runs the queued tasks on this worker and returns how many ran; their
                // results reach the main thread through its looper, which the loop below idles.
                scans[0] = executor.runAll();
            }
        });
        worker.start();
        boolean running;
        do {
            // isAlive is sampled before idling, so after the worker ends the loop still idles once
            // more and delivers whatever its last task posted to the main thread.
            running = worker.isAlive();
            shadowOf(getMainLooper()).idle();
            worker.join(10);
        } while (running);
        return scans[0];
    }

    private String titles() {
        // Sorted so assertions don't depend on marker order; equal titles collapse into one.
        TreeSet<String> titles = new TreeSet<>();
        for (Marker m : map.markers) {
            titles.add(m.title);
        }
        return titles.toString();
    }

    @Test
    public void startShowsToolbarMenuAndMap() {
        start(true);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(" PokeVista", toolbar.getTitle().toString());
        assertNotNull(toolbar.getLogo());
        assertEquals("Refresh", toolbar.getMenu().findItem(R.id.refresh).getTitle().toString());
        assertEquals("Location", toolbar.getMenu().findItem(R.id.location).getTitle().toString());
        assertNotNull(activity.findViewById(R.id.map));
    }

    @Test
    public void firstScanWaitsForThePermissionAndCentresOnTheGpsPointWhenNothingIsNear() throws Exception {
        // Madrid fix, with no spawn added near it.
        fix(GPS_PROVIDER, 40.4168, -3.7038);
        start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // After a denial, Refresh must not queue a scan.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).clickMenuItem(R.id.refresh);
        assertFalse(executor.hasQueuedTasks());
        // With the rationale flag set, the Location item is expected to ask again, giving a new
        // request object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        shadowOf(activity).clickMenuItem(R.id.location);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        scan();
        assertEquals("No Pokemons found!", ShadowToast.getTextOfLatestToast());
        // Nothing found, so the bounds hold only the fix and both corners are the same point.
        assertEquals("(40.4168, -3.7038) to (40.4168, -3.7038)", map.camera.bounds.toString());
    }

    @Test
    public void networkFixServesWhenGpsIsOffAndNeitherShowsTheSettingsAlert() throws Exception {
        // GPS off and network on: the activity is expected to use the Stockholm network fix, as
        // GPSTracker falls back to it.
        locations.setProviderEnabled(GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(LocationManager.NETWORK_PROVIDER, 59.3293, 18.0686);
        start(true);
        scan();
        assertEquals(59.3293, activity.latitude, 0);

        // With both providers off, the Location item is expected to show the settings alert, whose
        // positive button opens the system location settings.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(activity).clickMenuItem(R.id.location);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void scanShowsEachCreatureWithItsCountdownAndFitsTheCamera() throws Exception {
        long now = System.currentTimeMillis();
        // Pikachu sits on the fix and lasts 90 s; Eevee is 0.0002° north (22.2 m) and 0.0003° east
        // (33.3 m × cos 48.86° ≈ 21.9 m), about 31 m away, inside the 70 m radius, and lasts 30 s.
        Map.addSpawn(25, 48.8566, 2.3522, now + 90000);
        Map.addSpawn(133, 48.8568, 2.3525, now + 30000);
        fix(GPS_PROVIDER, 48.8566, 2.3522);
        start(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Searching for Pokemon..", shadowOf((ProgressDialog) dialog).getMessage().toString());
        // The progress dialog is shown during start and cannot be cancelled; the scan is expected
        // to dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        scan();

        assertEquals("[EEVEE, PIKACHU]", titles());
        assertEquals(map.markers.size() + " Pokemons found!", ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertFalse(dialog.isShowing());
        // 64 is the width of the circle the local sprite server draws.
        assertEquals(64, map.markers.get(0).icon.bitmap.getWidth());
        assertEquals(100, map.camera.padding);
        assertEquals("(48.8566, 2.3522) to (48.8568, 2.3525)", map.camera.bounds.toString());

        // After 2 s Pikachu has about 88 s left (01:28) and Eevee 28 s (00:28), both within the
        // pattern's minutes 00 or 01 and seconds 00 to 29.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Marker m : map.markers) {
            assertTrue(m.snippet, m.snippet.matches("Despawns in 0[01]:[0-2]\\d"));
        }
        // At 32 s Eevee's 30 s are over and its marker is expected to be gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[PIKACHU]", titles());
        // offline makes the stub client's getPlayerProfile throw, and the refresh must then report
        // a failed search.
        PokemonGo.offline = true;
        shadowOf(activity).clickMenuItem(R.id.refresh);
        scan();
        assertEquals("Search failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapKeepsOneCheckMarkerAndScansThereWhileLongPressOnlyLogs() throws Exception {
        fix(GPS_PROVIDER, 35.6762, 139.6503);
        start(true);
        scan();
        Map.addSpawn(7, 35.6862, 139.6603, System.currentTimeMillis() + 90000);
        // This tap is 0.005° short of Squirtle on both axes, about 555 m north and 451 m east,
        // some 715 m away, so its scan finds nothing; each tap queues a scan, which is why scan
        // returns 2.
        map.clickListener.onMapClick(new LatLng(35.6812, 139.6553));
        LatLng tapped = new LatLng(35.6862, 139.6603);
        map.clickListener.onMapClick(tapped);
        map.longClickListener.onMapLongClick(tapped);
        // Two taps and a long press leave one check marker, red and at the last tapped point.
        assertEquals(1, map.markers.size());
        assertEquals("Your check location", map.markers.get(0).title);
        assertEquals(0, map.markers.get(0).icon.hue, 0);
        assertSame(tapped, map.markers.get(0).getPosition());
        assertEquals(2, scan());
        // Only Squirtle is listed afterwards, so the drawn results replace the check marker.
        assertEquals("[SQUIRTLE]", titles());

        Object camera = map.camera;
        Map.addSpawn(16, 35.7762, 139.7503, System.currentTimeMillis() + 90000);
        // Port 1 points sprite downloads away from the local server.
        System.setProperty("http.proxyPort", "1");
        map.clickListener.onMapClick(new LatLng(35.7762, 139.7503));
        scan();
        assertEquals("No Pokemons found!", ShadowToast.getTextOfLatestToast());
        // With its sprite unavailable the Pidgey spawn is expected to count as not found, and the
        // camera update to stay the same object.
        assertSame(camera, map.camera);
    }

    @Test
    public void refreshScansTheLastPointAgainAndLocationTheNewFix() throws Exception {
        fix(GPS_PROVIDER, 51.5074, -0.1278);
        start(true);
        scan();
        Map.addSpawn(150, 51.5074, -0.1278, System.currentTimeMillis() + 90000);
        // Refresh scans the last point again and finds the Mewtwo added after the first scan.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        scan();
        assertEquals("[MEWTWO]", titles());

        // Gengar is 0.01° north, about 1110 m, so the scan at the new fix shows it alone and
        // Mewtwo drops out.
        Map.addSpawn(94, 51.5174, -0.1278, System.currentTimeMillis() + 90000);
        fix(GPS_PROVIDER, 51.5174, -0.1278);
        shadowOf(activity).clickMenuItem(R.id.location);
        scan();
        assertEquals("[GENGAR]", titles());
    }

    @Test
    public void randomLocationStaysWithinTheRadius() {
        for (double[] c : new double[][]{{52.37, 4.71}, {78.22, 15.65}}) {
            for (int i = 0; i < 1000; i++) {
                LatLng p = MapsActivity.getRandomLocation(c[0], c[1], 200);
                // Metres from degrees at 111000 m per degree, longitude scaled by the cosine of
                // the centre's latitude, as the stub Map does; at 78.22° that cosine is about
                // 0.204, so 200 m east is about 0.0088°, and 200.01 allows for rounding.
                double north = (p.latitude - c[0]) * 111000;
                double east = (p.longitude - c[1]) * 111000 * Math.cos(Math.toRadians(c[0]));
                assertTrue(Math.hypot(north, east) + " m", Math.hypot(north, east) <= 200.01);
            }
        }
    }
}
