package com.telverio.samvidya.standin;

/** Part of the backend stand-in: exams (creation, scheduling and sharing, taking, joining by id, results). */
public class ExamRoutes {

    ExamRoutes(StandInServer server) {
    }
}
