// Stand-in for Google Maps' renderer.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> shown;
    private final LatLng position;
    public final BitmapDescriptor icon;
    public String title;
    public String snippet;

    public Marker(List<Marker> shown, MarkerOptions options) {
        this.shown = shown;
        this.position = options.position;
        // Starts with no snippet: these options, unlike the real ones, carry none.
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void remove() {
        shown.remove(this);
    }
}
