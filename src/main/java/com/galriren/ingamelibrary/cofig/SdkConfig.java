package com.galriren.ingamelibrary.cofig;

/**
 * Float-ball setting from the notice response.
 */
public class SdkConfig {

    /**
     * Notice "Whethertohide": "0" shows the float ball, anything else keeps it hidden; set to "1"
     * when the user hides it. Starts as "", the value stored for a missing key.
     */
    public static String Whethertohide = "";
}
