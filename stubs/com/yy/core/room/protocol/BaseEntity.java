package com.yy.core.room.protocol;

/**
 * Stand-in for the host app's base of room-server answers: result 0 is success, msg the server's
 * text. Subclasses add their data; Gson fills the fields from the answer's JSON.
 */
public class BaseEntity {
    public int result;
    public String msg;

    public boolean isSuccess() {
        return result == 0;
    }

    @Override
    public String toString() {
        return "BaseEntity(result=" + result + ", msg=" + msg + ")";
    }
}
