// Stand-in for the game server's map: spawns kept in memory.
package com.pokegoapi.api.map;

import POGOProtos.Enums.PokemonIdOuterClass.PokemonId;
import POGOProtos.Map.Pokemon.MapPokemonOuterClass.MapPokemon;

import com.pokegoapi.api.PokemonGo;

import java.util.ArrayList;
import java.util.List;

public class Map {

    /**
     * Static and never cleared, so spawns outlive every Map, client and test; the real map asks
     * the server instead.
     */
    private static final List<MapPokemon> spawns = new ArrayList<>();
    private final PokemonGo go;

    public Map(PokemonGo go) {
        this.go = go;
    }

    public static synchronized void addSpawn(int number, double latitude, double longitude, long expiresMs) {
        MapPokemon p = new MapPokemon();
        for (PokemonId id : PokemonId.values()) {
            if (id.getNumber() == number) {
                p.pokemonId = id;
            }
        }
        p.latitude = latitude;
        p.longitude = longitude;
        p.expirationTimestampMs = expiresMs;
        spawns.add(p);
    }

    /** The spawns within 70 m that have not despawned. */
    public MapObjects getMapObjects() {
        List<MapPokemon> catchable = new ArrayList<>();
        synchronized (Map.class) {
            for (MapPokemon p : spawns) {
                double north = (p.latitude - go.latitude) * 111000;
                double east = (p.longitude - go.longitude) * 111000 * Math.cos(Math.toRadians(go.latitude));
                if (p.expirationTimestampMs > System.currentTimeMillis() && Math.hypot(north, east) <= 70) {
                    catchable.add(p);
                }
            }
        }
        return new MapObjects(catchable);
    }
}
