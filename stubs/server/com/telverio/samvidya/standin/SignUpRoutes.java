package com.telverio.samvidya.standin;

/** Part of the backend stand-in: sign-up, login-id recovery, invitations and institute registration. */
public class SignUpRoutes {

    SignUpRoutes(StandInServer server) {
    }
}
