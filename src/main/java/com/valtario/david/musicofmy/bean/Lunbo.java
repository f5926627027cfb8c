/*
 * Serializable data holder with public text fields, four int fields and a list of Imgs; it has no
 * behaviour of its own.
 */
package com.valtario.david.musicofmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Lunbo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String col;

    public String tag;

    public String tag3;

    public int totalNum;

    public int startIndex;

    public int returnNumber;

    public int sort;

    public ArrayList<Imgs> imgs;

}
