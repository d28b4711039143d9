/*
 * Shows catchable Pokemon around a chosen point on a map, found by logging in through the
 * pokegoapi client and querying several nearby locations. A scan can start when the map becomes
 * ready, when a GPS fix arrives, when the map is tapped, or from the refresh menu item. Each of
 * these paths sets the shared latitude, longitude and type fields and then runs a ScanTask. The
 * task queries five points on a background thread and downloads an icon for each result into the
 * shared pokemons list. On the UI thread it then replaces every map marker, gives each one a
 * despawn countdown and frames the camera on the results.
 */
package torsavio.pokevista;

import POGOProtos.Map.Pokemon.MapPokemonOuterClass;
import POGOProtos.Networking.Envelopes.RequestEnvelopeOuterClass;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.api.map.Map;
import com.pokegoapi.api.map.MapObjects;
import com.pokegoapi.auth.PtcLogin;

import torsavio.pokevista.listeners.GPSTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import okhttp3.OkHttpClient;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    /**
     * Assigned only in onMapReady; every ScanTask draws on it in onPostExecute.
     */
    private GoogleMap mMap;
    ProgressDialog dialog;
    /**
     * Filled by ScanTask.doInBackground and read by onPostExecute, which iterates this field
     * rather than the task's result.
     */
    ArrayList<LPokemon> pokemons = new ArrayList<>();
    /**
     * Red marker for the last tapped point; replaced on each tap.
     */
    public Marker current = null;
    /**
     * Scan center, read by ScanTask in the background; it is set before each task starts.
     */
    public Double latitude;
    public Double longitude;
    /**
     * Last GPS fix or tapped point; onlyReload rescans here and does nothing while it is null.
     */
    public LatLng current_position;
    public GPSTracker gps;
    /**
     * 1 when the scan came from GPS and 0 when it came from a tap; only type 1 recenters the
     * camera when nothing is found.
     */
    public Integer type;

    /**
     * Picks a uniformly random point within radius meters of the center by sampling a distance and
     * an angle and converting the resulting offset to degrees.
     */
    public static LatLng getRandomLocation(double centerLatitude, double centerLongitude, int radius) {
        Random random = new Random();
        // Converts meters to degrees using roughly 111000 m per degree of latitude, so 200 m
        // becomes about 0.0018 degrees.
        double radiusInDegrees = radius / 111000.0f;
        double u = random.nextDouble();
        double v = random.nextDouble();
        // Taking the square root of u spreads points evenly over the disc's area instead of
        // bunching them near the center.
        double w = radiusInDegrees * Math.sqrt(u);
        double t = 2 * Math.PI * v;
        double x = w * Math.cos(t);
        double y = w * Math.sin(t);

        // Degrees of longitude shrink with cos(latitude), so the east-west offset is widened; at
        // 60 degrees latitude, cos is 0.5 and the offset doubles.
        double new_x = (x / Math.cos(Math.toRadians(centerLatitude)));
        double foundLongitude = new_x + centerLongitude;

        double foundLatitude = y + centerLatitude;
        return new LatLng(foundLatitude, foundLongitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady fires later and starts the first scan, so mMap is set before any ScanTask
        // can use it.
        mapFragment.getMapAsync(this);
        Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(" PokeVista");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh rescans the last position; location asks for a new GPS fix first.
        switch (item.getItemId()){
                case R.id.refresh:
                    onlyReload();
                    break;
                case R.id.location:
                    reload();
                    break;
            }

        return true;
    }


    private void reloadCustom(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = 0;
        new ScanTask().execute();
    }

    /**
     * Leaves type unchanged, so the empty-result camera behavior follows whatever set
     * current_position last.
     */
    private void onlyReload() {
            if (current_position == null) {
                return;
            }
            this.latitude = current_position.latitude;
            this.longitude = current_position.longitude;
            new ScanTask().execute();
    }

    /**
     * Scans only when a location is available; otherwise it shows the tracker's settings prompt
     * and no scan runs.
     */
    private void loadGps() {
        gps = new GPSTracker(this);
        // Check if GPS enabled
        if(gps.canGetLocation()){
            current_position = new LatLng(gps.getLatitude(), gps.getLongitude());
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            this.type = 1;
            Log.e("lat", String.valueOf(latitude));
            Log.e("long", String.valueOf(longitude));
            new ScanTask().execute();
        }else{
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
        }
    }

    /**
     * Without the fine location permission, both branches request it with code 0, and
     * onRequestPermissionsResult continues to loadGps if it is granted.
     */
    private void reload() {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Denied before: ask again.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            0);
                }
            } else {
                loadGps();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 0 matches the request made in reload; a denial ends here with no scan.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    loadGps();
                }
                return;
            }
        }
    }

    /**
     * Registers the tap listeners and triggers the first GPS-based scan once the map exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        reload();
    }


    @Override
    public void onMapClick(LatLng point) {
        Log.e("e", "CLICK!");
        Log.e("e", String.valueOf(point.latitude));
        Log.e("e", String.valueOf(point.longitude));
        // Stored so that the refresh item rescans this tapped point.
        current_position = point;
        if (current!=null) {
            current.remove();
        }
        current = mMap.addMarker(new MarkerOptions().position(point).title("Your check location").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        reloadCustom(point.latitude, point.longitude);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        Log.e("e", "LONG CLICK!");
    }

    /**
     * Runs a full login-and-scan off the UI thread, then draws markers on it; each run reuses the
     * outer fields, so overlapping runs share one list and one dialog.
     */
    class ScanTask extends AsyncTask<Void, Integer, ArrayList<LPokemon>> {



        /**
         * The dialog cannot be cancelled and stays open until the end of onPostExecute.
         */
        protected void onPreExecute (){
            dialog = new ProgressDialog(MapsActivity.this);
            dialog.setMessage("Searching for Pokemon..");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();
            Log.d("PreExceute","On pre Exceute......");
        }

        protected ArrayList<LPokemon> doInBackground(Void...arg0) {
            // Clearing here drops the previous scan's entries before new ones are added.
            pokemons.clear();
            Log.d("DoINBackGround","On doInBackground...");
            OkHttpClient httpClient = new OkHttpClient();
            Double current_latitude;
            Double current_longitude;
            try {
                MapObjects mapObjects;
                Collection<MapPokemonOuterClass.MapPokemon> nearby;

                // A fresh login is made on every scan; any failure jumps to the outer catch.
                RequestEnvelopeOuterClass.RequestEnvelope.AuthInfo auth = new PtcLogin(httpClient).login("YOUR_PTC_USERNAME", "YOUR_PTC_PASSWORD");
                PokemonGo go = new PokemonGo(auth, httpClient);
                Map map;
                // Queries five points: pass 1 uses the exact center, and passes 0, 2, 3 and 4 use
                // random points within 200 m of it.
                for (Integer i=0; i < 5; i++) {
                    if (i == 1) {
                        current_latitude = latitude;
                        current_longitude = longitude;
                    } else {
                        LatLng l = getRandomLocation(latitude, longitude, 200);
                        current_latitude = l.latitude;
                        current_longitude = l.longitude;
                    }
                    Log.e("rand", "rand");
                    Log.e("e", String.valueOf(current_latitude));
                    Log.e("e", String.valueOf(current_longitude));
                    // The location has to be set before getMap so that the map objects come from
                    // this sample point.
                    go.setLocation(current_latitude, current_longitude, 0);
                    go.getPlayerProfile();

                    map = go.getMap();
                    mapObjects = map.getMapObjects();
                    nearby = mapObjects.getCatchablePokemons();
                    Log.e("ss", Arrays.toString(nearby.toArray()));
                    Iterator<MapPokemonOuterClass.MapPokemon> ii = nearby.iterator();
                    while (ii.hasNext()) {
                        MapPokemonOuterClass.MapPokemon s = ii.next();
                        LPokemon l = new LPokemon();
                        l.name = s.getPokemonId().name();
                        l.latitude = s.getLatitude();
                        l.longitude = s.getLongitude();
                        l.number = s.getPokemonId().getNumber();
                        // Stored in whole seconds; for example, 1234567 ms becomes 1234 s, which
                        // drops the sub-second part.
                        l.expire = s.getExpirationTimestampMs() / 1000;
                        // A failed icon download skips only this Pokemon, because it is added to
                        // the list only after its bitmap loads.
                        try {
                            // Off the UI thread.
                            l.bitmap = Ion.with(getApplicationContext()).load("http://pokeapi.co/media/img/" + l.number + ".png").asBitmap().get();
                            pokemons.add(l);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }


            return pokemons;
        }

        protected void onProgressUpdate(Integer... a) {

        }


        @Override
        protected void onPostExecute(final ArrayList<LPokemon> result) {
                // Removes all earlier markers, including the tapped-point marker, before drawing
                // this scan.
                mMap.clear();
                Iterator<LPokemon> i = pokemons.iterator();
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();

                // Counts the markers shown.
                Integer counter = 0;
            while (i.hasNext()) {
                final LPokemon l = i.next();
                Log.e("nummer", String.valueOf(l.number));
                try {
                    final LatLng ll = new LatLng(l.latitude, l.longitude);
                    final Marker m = mMap.addMarker(new MarkerOptions().position(ll).title(l.name).icon(BitmapDescriptorFactory.fromBitmap(l.bitmap)));

                    Date date = new Date();
                    // Milliseconds left until despawn: expiry seconds times 1000, minus the
                    // current time.
                    final Long expire_time = (l.expire * 1000) - date.getTime();
                    Log.e("EXPIRE", String.valueOf(l.expire));
                    Log.e("TIME", String.valueOf(date.getTime()));
                    Log.e("COUNTDOWN", String.valueOf(expire_time));
                    // Ticks every second to update the marker's snippet, then removes the marker
                    // at expiry.
                    CountDownTimer newtimer = new CountDownTimer(expire_time, 1000) {

                        public void onTick(long millisUntilFinished) {
                            // For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
                            // shown as "02:05".
                            Long minutes = millisUntilFinished / 1000 / 60;
                            Long seconds = (millisUntilFinished / 1000) - (minutes * 60);
                            DecimalFormat formatter = new DecimalFormat("00");
                            String minutesFormatted = formatter.format(minutes);
                            String secondsFormatted = formatter.format(seconds);
                            m.setTitle(l.name);
                            m.setSnippet("Despawns in " + minutesFormatted + ":" + secondsFormatted);
                        }

                        public void onFinish() {
                            m.remove();
                        }
                    };
                    newtimer.start();
                    builder.include(m.getPosition());
                    counter += 1;
                    // Each marker jumps the camera to itself; the animateCamera call after the
                    // loop replaces this view.
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Bounds are built only when at least one point was added, because
            // LatLngBounds.Builder cannot build from zero points.
            if (counter > 0) {
                LatLngBounds bounds = builder.build();
                int padding = 100; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                mMap.animateCamera(cu);
                Toast toast = Toast.makeText(MapsActivity.this, counter + " Pokemons found!", Toast.LENGTH_SHORT);
                Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
                toast.show();
            } else {
                // A null result means the background scan threw an exception; an empty result
                // means the scan ran and found nothing.
                Toast toast = Toast.makeText(MapsActivity.this, result == null ? "Search failed!" : "No Pokemons found!", Toast.LENGTH_SHORT);
                // Only GPS scans frame the camera on current_position; after a tap, the view stays
                // where it is.
                if (type == 1) {
                    builder.include(current_position);
                    LatLngBounds bounds = builder.build();
                    int padding = 100; // offset from edges of the map in pixels
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    mMap.animateCamera(cu);
                }
                toast.show();
            }
            // Closes the dialog opened in onPreExecute, whatever the outcome.
            dialog.dismiss();

            }

    }

}
