/*
 * Navigation drawer row data: a title, an int icon and whether to show an arrow.
 */
package com.telverio.samvidya.app.model;

public class NavDrawerItemModal {
    private String tite;
    private int icon;
    private boolean showArrow;
    /**
     * Argument order is icon, then title, then arrow flag, which differs from the field order
     * above.
     */
    public NavDrawerItemModal( int icon , String tite , boolean showArrow){
        this.tite = tite;
        this.icon= icon;
        this.showArrow= showArrow;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public String getTite() {
        return tite;
    }

    public void setTite(String tite) {
        this.tite = tite;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
