package com.yy.common.javascript;

/** Stand-in for the host's web-dialog placement: where the dialog is docked (a Gravity value). */
public class LocationParams {
    public int gravity;
}
