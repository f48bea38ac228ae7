package com.yy.common.javascript;

/** Stand-in for the host web container's JS reply: a code and its data. */
public class ResultData {
    public int code;
    public Object data;
}
