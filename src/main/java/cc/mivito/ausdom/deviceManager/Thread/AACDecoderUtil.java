package cc.mivito.ausdom.deviceManager.Thread;

/**
 * Holder type of ThreadRecvAudio's audioUtil field. ThreadRecvAudio plays PCM frames directly and
 * never uses this field, so the class has no members.
 */
public class AACDecoderUtil {
}
