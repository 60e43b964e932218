/*
 * Carries ten String values for one ticket refund record, each exposed through a getter and setter
 * that store and return the value unchanged. No field is checked or converted, so every value
 * reads back exactly as set, or null if never set, and the type is Serializable.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class RefundflightTicketBean implements Serializable {
    private String TicketId,PNR,BookingId,AirPublishFee,FlightStatus,amountstatus,addedon,ChangeRequestId,Air_TokenId,EndUserIp;

    public String getTicketId() {
        return TicketId;
    }

    public void setTicketId(String ticketId) {
        // The parameter differs from the field only by case, so the assignment needs no this
        // prefix; renaming the parameter to match the field would turn it into a self-assignment.
        TicketId = ticketId;
    }

    public String getPNR() {
        return PNR;
    }

    public void setPNR(String PNR) {
        // Here the parameter has the same name as the field, so this is required for the value to
        // reach the field.
        this.PNR = PNR;
    }

    public String getBookingId() {
        return BookingId;
    }

    public void setBookingId(String bookingId) {
        BookingId = bookingId;
    }

    public String getAirPublishFee() {
        return AirPublishFee;
    }

    public void setAirPublishFee(String airPublishFee) {
        AirPublishFee = airPublishFee;
    }

    public String getFlightStatus() {
        return FlightStatus;
    }

    public void setFlightStatus(String flightStatus) {
        FlightStatus = flightStatus;
    }

    public String getAmountstatus() {
        return amountstatus;
    }

    public void setAmountstatus(String amountstatus) {
        this.amountstatus = amountstatus;
    }

    public String getAddedon() {
        return addedon;
    }

    public void setAddedon(String addedon) {
        this.addedon = addedon;
    }

    public String getChangeRequestId() {
        return ChangeRequestId;
    }

    public void setChangeRequestId(String changeRequestId) {
        ChangeRequestId = changeRequestId;
    }

    public String getAir_TokenId() {
        return Air_TokenId;
    }

    public void setAir_TokenId(String air_TokenId) {
        Air_TokenId = air_TokenId;
    }

    public String getEndUserIp() {
        return EndUserIp;
    }

    public void setEndUserIp(String endUserIp) {
        EndUserIp = endUserIp;
    }
}
