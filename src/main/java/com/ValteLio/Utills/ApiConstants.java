package com.ValteLio.Utills;

/**
 * Addresses and values shared by the screens. BaseUrl is the backend's form endpoint: a setting
 * whose default is the production placeholder host; a run points it at another server. AepsUrl is
 * the AEPS service's base (PaytmAeps appends its paths), a setting in the same way.
 */
public class ApiConstants {
    public static String BaseUrl = System.getProperty("valtelio.baseUrl", "https://api.paydesk.example/Service.asmx/Api");
    public static String AepsUrl = System.getProperty("valtelio.aepsUrl", "https://aeps-api.example/App/");
    /**
     * These are mutable statics shared by every screen. They start empty and return to empty when
     * the process restarts.
     */
    public static String mcode = "";
    public static String deviceid = "";
    public static String PidData = "";
}
