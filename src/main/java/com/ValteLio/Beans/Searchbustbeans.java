/*
 * Holds one bus search result as eight String properties, each with a getter and setter that pass
 * the value straight through. The class is Serializable and does no conversion, so times, seat
 * counts and prices arrive and leave as text.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class Searchbustbeans implements Serializable {
    /**
     * Numeric-looking values such as AvailableSeats and PublishedPrice are Strings, so sorting or
     * summing them needs explicit parsing, and a blank or null value must be handled before
     * parsing.
     */
    private String  ArrivalTime,AvailableSeats,DepartureTime,BusType,TravelName,ResultIndex,CurrencyCode,PublishedPrice;

    public String getArrivalTime() {
        return ArrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        ArrivalTime = arrivalTime;
    }

    public String getAvailableSeats() {
        return AvailableSeats;
    }

    public void setAvailableSeats(String availableSeats) {
        AvailableSeats = availableSeats;
    }

    public String getDepartureTime() {
        return DepartureTime;
    }

    public void setDepartureTime(String departureTime) {
        DepartureTime = departureTime;
    }

    public String getBusType() {
        return BusType;
    }

    public void setBusType(String busType) {
        BusType = busType;
    }

    public String getTravelName() {
        return TravelName;
    }

    public void setTravelName(String travelName) {
        TravelName = travelName;
    }

    public String getResultIndex() {
        return ResultIndex;
    }

    public void setResultIndex(String resultIndex) {
        ResultIndex = resultIndex;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getPublishedPrice() {
        return PublishedPrice;
    }

    public void setPublishedPrice(String publishedPrice) {
        PublishedPrice = publishedPrice;
    }
}
