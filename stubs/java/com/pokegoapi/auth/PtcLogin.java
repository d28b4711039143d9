// Stand-in for the game's sign-in: any credentials sign in.
package com.pokegoapi.auth;

import POGOProtos.Networking.Envelopes.RequestEnvelopeOuterClass.RequestEnvelope.AuthInfo;

import okhttp3.OkHttpClient;

public class PtcLogin {

    public PtcLogin(OkHttpClient client) {
    }

    public AuthInfo login(String username, String password) {
        // Makes no network call, unlike the real login.
        return new AuthInfo();
    }
}
