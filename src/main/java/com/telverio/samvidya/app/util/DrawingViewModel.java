/*
 * Holds the annotation state of a DrawingView: committed paths with their paints and label
 * entries, plus the lists that undo fills and redo drains. Getters hand out the live lists, so
 * callers change the model by adding to and removing from them, while setters swap in whole lists.
 * In the code that uses them, entry i of mPaths, mPaints and comment describe the same stroke.
 */
package com.telverio.samvidya.app.util;

import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawingViewModel implements Serializable {
    //drawing path
    private ArrayList<Path> mPaths = new ArrayList<>();
    //drawing and canvas paint
    private ArrayList<Paint> mPaints = new ArrayList<>();

    //  last undone path and paint
    private ArrayList<Path> mUndonePaths = new ArrayList<>();
    /**
     * Undo appends to mUndonePaths, mUndonePaints and mUndonePathsCircleText together and redo
     * takes from their ends, so they hold every undone entry since the last clear, not only the
     * latest.
     */
    private ArrayList<Paint> mUndonePaints = new ArrayList<>();

    /**
     * One entry per committed path: null for a freehand stroke, otherwise {x, y, text}, where text
     * is a comment or a mark in Float string form.
     */
    private ArrayList<String[]> comment = new ArrayList<>();

    public ArrayList<String[]> getComment() {
        return comment;
    }

    public void setComment(ArrayList<String[]> comment) {
        this.comment = comment;
    }

    /**
     * Holds {x, y, mark} entries added by DrawingView.showMarkDialog.
     */
    private ArrayList<float[]> mPathsCircleText = new ArrayList<>();
    private ArrayList<String[]> mUndonePathsCircleText = new ArrayList<>();

    public ArrayList<Path> getmPaths() {
        return mPaths;
    }

    public void setmPaths(ArrayList<Path> mPaths) {
        this.mPaths = mPaths;
    }

    public ArrayList<Paint> getmPaints() {
        return mPaints;
    }

    public void setmPaints(ArrayList<Paint> mPaints) {
        this.mPaints = mPaints;
    }

    public ArrayList<Path> getmUndonePaths() {
        return mUndonePaths;
    }

    public void setmUndonePaths(ArrayList<Path> mUndonePaths) {
        this.mUndonePaths = mUndonePaths;
    }

    public ArrayList<Paint> getmUndonePaints() {
        return mUndonePaints;
    }

    public void setmUndonePaints(ArrayList<Paint> mUndonePaints) {
        this.mUndonePaints = mUndonePaints;
    }

    public ArrayList<String[]> getmUndonePathsCircleText() {
        return mUndonePathsCircleText;
    }

    public void setmUndonePathsCircleText(ArrayList<String[]> mUndonePathsCircleText) {
        this.mUndonePathsCircleText = mUndonePathsCircleText;
    }

    public ArrayList<float[]> getmPathsCircleText() {
        return mPathsCircleText;
    }

    public void setmPathsCircleText(ArrayList<float[]> mPathsCircleText) {
        this.mPathsCircleText = mPathsCircleText;
    }
}
