package cc.mivito.ausdom.listener;

import cc.mivito.ausdom.deviceManager.control.Camera;

/**
 * Receives session state, channel state and IO control messages from a Camera, each tagged with
 * the camera that produced it.
 */
public interface CameraStatusListener {

    /**
     * register callback when session status changed
     *
     * @param sessionState : state of session
     */
    void receiveSessionInfo(Camera camera, int sessionState);

    /**
     * register callback when channel status changed
     *
     * @param channel      : channel
     * @param channelState : state of channel
     */
    void receiveChannelInfo(Camera camera, int channel, int channelState);

    void receiveIOCtrlData(Camera camera, int channel, int avIOCtrlMsgType, byte[] data);
}
