/*
 * Loosely checks for IPv4 shape: no colon and four dot-separated parts, with no check of digits or
 * ranges.
 */
package com.ralvivo.utils;

public class InetAddressUtils {

    public static boolean isIPv4Address(String input) {
        return !input.contains(":") && input.contains(".") && input.split("\\.").length == 4;
    }
}
