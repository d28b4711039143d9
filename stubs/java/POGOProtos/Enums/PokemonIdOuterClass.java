// Stand-in for the game server's protocol: some species and their numbers.
package POGOProtos.Enums;

public final class PokemonIdOuterClass {

    public enum PokemonId {
        /**
         * Seven species only, unlike the real enum.
         */
        BULBASAUR(1), SQUIRTLE(7), PIDGEY(16), PIKACHU(25), GENGAR(94), EEVEE(133), MEWTWO(150);

        private final int number;

        PokemonId(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }
}
