// Stand-in for SuperSLiM's LinearSLM: not the real library; only the id that marks a section as a
// linear list in GridSLM.LayoutParams.setSlm.
package com.tonicartos.superslim;

public class LinearSLM {
    public static final int ID = 1;
}
