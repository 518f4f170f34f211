package com.telverio.samvidya.standin;

/** Part of the backend stand-in: lecture schedules and attendance. */
public class ScheduleRoutes {

    ScheduleRoutes(StandInServer server) {
    }
}
