/*
 * Stand-in for TUTK's session info struct (com.tutk.IOTC.St_SInfo), filled by
 * IOTCAPIs.IOTC_Session_Check. The app reads none of its fields, so it has none.
 */
package com.tutk.IOTC;

public class St_SInfo {
}
