// Stand-in for the game server's map objects.
package com.pokegoapi.api.map;

import POGOProtos.Map.Pokemon.MapPokemonOuterClass.MapPokemon;

import java.util.Collection;

public class MapObjects {

    /**
     * Only catchable sightings, unlike the real map objects.
     */
    private final Collection<MapPokemon> catchablePokemons;

    MapObjects(Collection<MapPokemon> catchablePokemons) {
        this.catchablePokemons = catchablePokemons;
    }

    public Collection<MapPokemon> getCatchablePokemons() {
        return catchablePokemons;
    }
}
