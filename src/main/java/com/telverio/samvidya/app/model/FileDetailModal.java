package com.telverio.samvidya.app.model;

/**
 * Details of a file row of DashboardModel and FileModel. Nothing fills it in yet.
 */
public class FileDetailModal {
}
