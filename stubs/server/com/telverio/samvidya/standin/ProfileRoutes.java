package com.telverio.samvidya.standin;

/** Part of the backend stand-in: the user's profile, password, education and address details, activity log. */
public class ProfileRoutes {

    ProfileRoutes(StandInServer server) {
    }
}
