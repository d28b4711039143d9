// Stand-in for the game server's protocol: one catchable sighting.
package POGOProtos.Map.Pokemon;

import POGOProtos.Enums.PokemonIdOuterClass.PokemonId;

public final class MapPokemonOuterClass {

    public static final class MapPokemon {
        /**
         * Public mutable fields, unlike protobuf messages, which are built by builders.
         */
        public PokemonId pokemonId;
        public double latitude;
        public double longitude;
        public long expirationTimestampMs;

        public PokemonId getPokemonId() {
            return pokemonId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public long getExpirationTimestampMs() {
            return expirationTimestampMs;
        }
    }
}
