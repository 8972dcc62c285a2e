/*
 * Sends app-wide broadcasts under the single action AONIDeviceBroadcast, tagging each with an enum
 * type and optionally a string or an int position under separate extra keys. Callers go through
 * the lazily created singleton; receivers filter on the action and read the type with
 * getSerializableExtra, since the enum is stored as a Serializable.
 */
package cc.mivito.ausdom.manager.device;

import android.content.Intent;

import cc.mivito.ausdom.base.AusdomApplication;

public class AONIDeviceManager {
    public static String AONI_DEVICE_BROADCAST = "AONIDeviceBroadcast";

    /**
     * The type key is set on every broadcast; the position and string keys only by their matching
     * overloads.
     */
    public static String AONI_DEVICE_BROADCAST_TYPE = "type";
    public static String AONI_DEVICE_BROADCAST_TYPE_POSITION = "type_position";
    public static String AONI_DEVICE_BROADCAST_TYPE_STRING = "type_string";

    public enum AONIDeviceManagerBroadcastType {
        AONIDeviceManagerBroadcastTypeDeviceRefresh,
        AONIDeviceManagerBroadcastTypeDevicCeoncat
    }


    private static volatile AONIDeviceManager mInstance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AONIDeviceManager getInstance() {
        if (mInstance == null) {
            synchronized (AONIDeviceManager.class) {
                mInstance = new AONIDeviceManager();
            }
        }
        return mInstance;
    }

    public void sendBroadcast(AONIDeviceManagerBroadcastType type) {
        Intent intent_general = new Intent();
        intent_general.setAction(AONI_DEVICE_BROADCAST);
        intent_general.putExtra(AONI_DEVICE_BROADCAST_TYPE, type);
        AusdomApplication.getInstance().sendBroadcast(intent_general);
    }

    public void sendBroadcast(AONIDeviceManagerBroadcastType type, String text) {
        Intent intent_general = new Intent();
        intent_general.setAction(AONI_DEVICE_BROADCAST);
        intent_general.putExtra(AONI_DEVICE_BROADCAST_TYPE, type);
        intent_general.putExtra(AONI_DEVICE_BROADCAST_TYPE_STRING, text);
        AusdomApplication.getInstance().sendBroadcast(intent_general);
    }

    public void sendBroadcast(AONIDeviceManagerBroadcastType type, int position) {
        Intent intent_general = new Intent();
        intent_general.setAction(AONI_DEVICE_BROADCAST);
        intent_general.putExtra(AONI_DEVICE_BROADCAST_TYPE, type);
        intent_general.putExtra(AONI_DEVICE_BROADCAST_TYPE_POSITION, position);
        AusdomApplication.getInstance().sendBroadcast(intent_general);
    }


    private AONIDeviceManager() {

    }
}
