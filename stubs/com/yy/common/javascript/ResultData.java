package com.yy.common.javascript;

/** Stand-in for the host web bridge's answer to a page: a code, a message and the data text. */
public class ResultData {
    public int code;
    public String msg;
    public String data;

    public ResultData() {
    }

    public ResultData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
