package com.telverio.samvidya.standin;

/** Part of the backend stand-in: the institute's public home (intro, published content, about us, contact) and the communication centre (beeps, notifications). */
public class PublicRoutes {

    PublicRoutes(StandInServer server) {
    }
}
