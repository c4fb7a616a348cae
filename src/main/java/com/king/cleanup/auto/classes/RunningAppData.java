package com.king.cleanup.auto.classes;

import android.graphics.drawable.Drawable;

/**
 * One app of the background-apps list.
 */
public class RunningAppData {

    public String pak;
    public String label;
    public Drawable icon;
    public boolean chk;
    public int Pid;
}
