package com.telverio.samvidya.standin;

/** Part of the backend stand-in: institute administration (branches, courses, subjects, batches, users, enrolment, devices, settings). */
public class AdminRoutes {

    AdminRoutes(StandInServer server) {
    }
}
