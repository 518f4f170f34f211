package com.telverio.samvidya.standin;

/** Part of the backend stand-in: subjective exams (answer sheets, checking, reports). */
public class SubjectiveRoutes {

    SubjectiveRoutes(StandInServer server) {
    }
}
