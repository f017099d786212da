/*
 * Holds the user's theme colour and sort choice, with constants 1 to 3 naming the sort orders. The
 * static getters just return those constants, and setSort accepts any int without checking it
 * against them.
 */
package cn.obvelia.passwordkeeper.model;

public class MySettings {
    public static final int SORT_MODIFY = 1;
    public static final int SORT_CREATE = 2;
    public static final int SORT_TITLE = 3;

    public static int getSortModify() {
        return SORT_MODIFY;
    }

    public static int getSortCreate() {
        return SORT_CREATE;
    }

    public static int getSortTitle() {
        return SORT_TITLE;
    }
    private int themeColor;
    private int sort;


    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
