// Stand-in for the game server's protocol: the sign-in ticket.
package POGOProtos.Networking.Envelopes;

public final class RequestEnvelopeOuterClass {

    public static final class RequestEnvelope {

        /**
         * No fields here, unlike the real AuthInfo with its provider and token.
         */
        public static final class AuthInfo {
        }
    }
}
