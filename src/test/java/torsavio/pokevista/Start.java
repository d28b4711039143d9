/*
 * Prints, rather than asserts, the screen after a first scan from a fix with three spawns around
 * it: toolbar title, toast, each marker and the fitted camera. Extending MapsActivityTest reuses
 * its setUp and helpers and also reruns every inherited test under this class.
 */
package torsavio.pokevista;

import android.location.LocationManager;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.model.Marker;
import com.pokegoapi.api.map.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The README's start: the first scan near three spawns, and the screen after it. */
public class Start extends MapsActivityTest {

    @Test
    public void run() throws Exception {
        long now = System.currentTimeMillis();
        // Bulbasaur sits on the fix; Pikachu is about 43 m off and Mewtwo about 48 m, all inside
        // the 70 m scan radius.
        Map.addSpawn(1, 52.3702, 4.8952, now + 600000);
        Map.addSpawn(25, 52.3705, 4.8948, now + 95000);
        Map.addSpawn(150, 52.3699, 4.8957, now + 240000);
        fix(LocationManager.GPS_PROVIDER, 52.3702, 4.8952);
        start(true);
        scan();

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (Marker m : map.markers) {
            System.out.println("Marker: " + m.title + ", " + m.snippet + ", at " + m.getPosition());
        }
        System.out.println("Camera: fits " + map.camera.bounds + ", padding " + map.camera.padding);
    }
}
