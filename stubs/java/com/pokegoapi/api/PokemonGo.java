// Stand-in for the game server's client; its world is kept in com.pokegoapi.api.map.Map.
package com.pokegoapi.api;

import POGOProtos.Networking.Envelopes.RequestEnvelopeOuterClass.RequestEnvelope.AuthInfo;

import com.pokegoapi.api.map.Map;

import okhttp3.OkHttpClient;

public class PokemonGo {

    /** Set to fail every request, as an unreachable server does. */
    public static boolean offline;
    public double latitude;
    public double longitude;

    /**
     * Ignores both arguments and makes no request, unlike the real client.
     */
    public PokemonGo(AuthInfo auth, OkHttpClient client) {
    }

    public void setLocation(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void getPlayerProfile() {
        if (offline) {
            throw new IllegalStateException("server unreachable");
        }
    }

    public Map getMap() {
        return new Map(this);
    }
}
