/*
 * Stand-in for TUTK's LAN search result (com.tutk.IOTC.st_LanSearchInfo): one camera found by
 * IOTCAPIs.IOTC_Lan_Search, with its UID as ASCII bytes.
 */
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
}
