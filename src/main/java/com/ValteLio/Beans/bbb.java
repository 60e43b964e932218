/*
 * Serializable holder for four String values, each stored and returned unchanged.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class bbb implements Serializable {
    private String No,Seat,Swat,ht;

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        // Parameter and field differ only by case, so no this prefix is needed; setHt uses this
        // because its names match.
        No = no;
    }

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getSeat() {
        return Seat;
    }

    public void setSeat(String seat) {
        Seat = seat;
    }

    public String getSwat() {
        return Swat;
    }

    public void setSwat(String swat) {
        Swat = swat;
    }
}
