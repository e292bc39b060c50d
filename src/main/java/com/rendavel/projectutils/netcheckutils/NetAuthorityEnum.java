/*
 * Network states: none, Wi-Fi, 2G, 3G, 4G or unrecognized.
 */
package com.rendavel.projectutils.netcheckutils;

public enum NetAuthorityEnum {
    unNetConnect,WifiConnect, Net2GConnect, Net3GConnect, Net4GConnect,NetworkTypeUnrecognized;
}
