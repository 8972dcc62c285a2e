/*
 * Records an MP4 file with an H.264 video track and an optional AAC audio track through Android's
 * MediaMuxer. Init closes any previous recording, opens the file at the path given to
 * setRecordPath, adds tracks with fixed formats and starts the muxer. onVideoTrack writes
 * already-encoded video samples, while onAudioTrack first encodes raw PCM through an
 * AONIAudioEncoder and then writes the encoded chunks. UnInit stops and releases everything. Each
 * method that touches the muxer locks on MediaMuxer.class, a lock shared by all instances, and the
 * write methods return without writing while no muxer is open or the matching track is -1.
 */
package cc.mivito.aonicode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import cc.mivito.aonicode.bean.AONIAudioDataBean;
import cc.mivito.ausdom.utils.AONILogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AONIMediaMuxer {

    private volatile String mRecordPath = "";
    private volatile MediaMuxer mMediaMuxer = null;
    private volatile AONIAudioEncoder mAONIAudioEncoder;
    /**
     * These hold the track indexes returned by addTrack. A value of -1 marks the track as absent,
     * which makes the matching write method return early.
     */
    public volatile int mVideoTrack = -1;
    public volatile int mAudioTrack = -1;
    private volatile boolean mAudioWrite = false;
    private volatile boolean mVideoWrite = false;
    private volatile boolean mVideoIdr = false;// 记录好第一帧是否I帧
    public static byte[] ppsData;
    public static byte[] spsData;
    private byte[] sps = null;
    private byte[] pps = null;
    /**
     * The encoder fills this scratch list on each onAudioTrack call. It is cleared before every
     * encode and only touched under the class lock.
     */
    private ArrayList<AONIAudioDataBean> mAudioDataList = new ArrayList<>();

    public void setRecordPath(String path) {
        mRecordPath = path;
    }

    public boolean Init(int Video_W, int Video_H, boolean b) {
        boolean ret = false;
        // Closing first means that calling Init during a recording finalizes that file before the
        // new one is opened.
        UnInit();
        synchronized (MediaMuxer.class) {
            if (mMediaMuxer == null) {
                // A null or empty path skips all setup, so Init returns false.
                if (!TextUtils.isEmpty(mRecordPath)) {
                    try {
                        mMediaMuxer = new MediaMuxer(mRecordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        if (mMediaMuxer != null) {
                            mAONIAudioEncoder = new AONIAudioEncoder();
                            mAONIAudioEncoder.Init(true);
                            MediaFormat format = MediaFormat.createVideoFormat(
                                    MediaFormat.MIMETYPE_VIDEO_AVC,
                                    1920,//视频分辨率(固定值)
                                    1088
                            );
                            byte[] header_sps = {0, 0, 0, 1, 103, 77, 0, 42, -99, -88, 31, 0, -119, -7, 102, -32, 32, 64};
                            byte[] header_pps = {0, 0, 0, 1, 104, -18, 60, -128};
                            // The video track's codec config is a fixed pair of byte arrays and is
                            // not taken from the incoming stream.
                            format.setByteBuffer("csd-0", ByteBuffer.wrap(header_sps));
                            format.setByteBuffer("csd-1", ByteBuffer.wrap(header_pps));
                            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                            // The largest accepted sample is one full frame area: 1920 * 1088 =
                            // 2,088,960 bytes.
                            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920 * 1088);
                            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                            mVideoTrack = mMediaMuxer.addTrack(format);
                            // This is the same two-byte audio config the decoder uses as its
                            // csd-0. It is attached only when b asks for an audio track.
                            byte[] data = {(byte) 0x15, (byte) 0x88};
                            if (b == true) {
                                format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
                                format.setInteger(MediaFormat.KEY_AAC_PROFILE, 1);
                                format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                                ByteBuffer bb = ByteBuffer.wrap(data);
                                format.setByteBuffer("csd-0", bb);
                                mAudioTrack = mMediaMuxer.addTrack(format);
                            }
                            if (mAudioTrack == -1 && mVideoTrack == -1) {
                                ret = false;
                            } else {
                                // MediaMuxer accepts tracks only before start, so every addTrack
                                // call must stay above this line. A track added after start would
                                // throw.
                                mMediaMuxer.start();
                                ret = true;
                                AONILogUtils.i("AONIMediaMuxer " + "初始化合成器成功");
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a path the MediaMuxer constructor rejects, makes
                        // Init return false.
                        ret = false;
                        e.printStackTrace();
                        if (e.getMessage() != null)
                            AONILogUtils.e(e.getMessage());
                    }
                }
            }
        }
        if (ret == false)
            AONILogUtils.i("AONIMediaMuxer " + "初始化合成器失败失败");
        return ret;
    }

    public void UnInit() {
        synchronized (MediaMuxer.class) {
            if (mMediaMuxer != null) {
                try {
                    if (mAONIAudioEncoder != null) {
                        mAONIAudioEncoder.unInit();
                    }
                    mAudioTrack = -1;
                    mVideoTrack = -1;
                    mAudioWrite = false;
                    mVideoWrite = false;
                    mVideoIdr = false;
                    // stop finalizes the MP4 file. The fields are reset before this call, so a
                    // failure here still leaves both tracks marked absent.
                    mMediaMuxer.stop();
                    mMediaMuxer.release();
                    mMediaMuxer = null;
                    AONILogUtils.i("AONIMediaMuxer 关闭合成器成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() != null)
                        AONILogUtils.e("AONIMediaMuxer " + "e.getMessage()" + e.getMessage());
                    // The reference is dropped even when stop or release threw, so the next Init
                    // opens a new muxer.
                    mMediaMuxer = null;
                }

            }
            // The reset is repeated outside the null check so the fields are also cleared when no
            // muxer was open.
            mAudioTrack = -1;
            mVideoTrack = -1;
            mAudioWrite = false;
            mVideoWrite = false;
            mVideoIdr = false;// 等待下一个I帧
        }
    }

    /**
     * Encodes PCM and writes each encoded chunk as its own sample, starting at ptsUs. Example: two
     * encoded chunks of 120 and 95 bytes give a 120-byte sample and a 95-byte sample.
     */
    public void onAudioTrack(byte[] buffer, int audioLen, long ptsUs) {
        synchronized (MediaMuxer.class) {
            if (mMediaMuxer == null) {
                return;
            }
            if (mAudioTrack == -1) {
                return;
            }
            mAudioDataList.clear();
            // encode returns how many beans it appended, and the loops below read exactly that
            // many entries from the start of the list.
            int outbufferbean = mAONIAudioEncoder.encode(buffer, audioLen, ptsUs, mAudioDataList);
            if (outbufferbean > 0) {
                int count = 0;
                for (int i = 0; i < outbufferbean; i++) {
                    count = count + mAudioDataList.get(i).nCount;
                }
                // All chunks are packed into one array. For chunks of 120 and 95 bytes, count is
                // 215 and the second chunk starts at index 120.
                byte[] encodedata = new byte[count];
                int nCount = 0;
                for (int i = 0; i < outbufferbean; i++) {
                    System.arraycopy(mAudioDataList.get(i).data, 0, encodedata, nCount, mAudioDataList.get(i).nCount);
                    nCount = nCount + mAudioDataList.get(i).nCount;
                }

                ByteBuffer bbBuffer = ByteBuffer.wrap(encodedata);
                int offset = 0;
                for (int i = 0; i < outbufferbean; i++) {
                    MediaCodec.BufferInfo outbuffdInfo = new MediaCodec.BufferInfo();
                    outbuffdInfo.offset = offset;
                    outbuffdInfo.size = mAudioDataList.get(i).nCount;
                    // One AAC-LC frame holds 1024 samples at the track's 8000 Hz.
                    outbuffdInfo.presentationTimeUs = ptsUs + i * 1024L * 1000000L / 8000;
                    outbuffdInfo.flags = 0;
                    // Each write uses the same wrapped buffer with a growing offset. The second
                    // chunk above goes in at offset 120 with pts ptsUs + 128000, since 1024 *
                    // 1000000 / 8000 = 128000 µs.
                    mMediaMuxer.writeSampleData(mAudioTrack, bbBuffer, outbuffdInfo);
                    offset = offset + outbuffdInfo.size;
                }
                mAudioWrite = true;
            }

        }
    }

    public void onVideoTrack(ByteBuffer bb_data, MediaCodec.BufferInfo bufferInfo) {
        synchronized (MediaMuxer.class) {
            if (mMediaMuxer == null) {
                return;
            }
            if (mVideoTrack == -1) {
                return;
            }
            // Frames that arrive while the flag is false are dropped, not buffered. UnInit clears
            // the flag, so each new recording waits for SetVideoIdr(true) again.
            if (mVideoIdr == true) {// 必须第一帧是I帧,而且第一帧是关键帧， 写入
                mMediaMuxer.writeSampleData(mVideoTrack, bb_data, bufferInfo);
                mVideoWrite = true;
            }
        }
    }

    /**
     * The flag changes only after a successful Init that added a video track; calls made before
     * Init or after UnInit are ignored.
     */
    public void SetVideoIdr(boolean b) {
        synchronized (MediaMuxer.class) {
            if (mMediaMuxer == null) {
                return;
            }
            if (mVideoTrack == -1) {
                return;
            }
            mVideoIdr = b;
        }
    }

    private void InitPpsAndSps(int w, int h) {

        if (w == 320 && h == 208) {
            sps = new byte[]{0x67, 0x4D, 0x40, 0xD, (byte) 0x9A, 0x72, 0x2, (byte) 0x83, 0x74, 0x20, 0x0, 0x0, 0x3, 0x0, 0x20, 0x0, 0x0, 0x6, 0x51, (byte) 0xe2, (byte) 0x85, 0x32, 0x40};
            pps = new byte[]{0x68, (byte) 0xEE, (byte) 0x89, 0x13, 0x20};
        } else if (w == 640 && h == 368) {
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x14, 0x05, (byte) 0xF6, 0x02, (byte) 0xD4, 0x08, 0x08, 0x0A, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10};
            pps = new byte[]{0x28, (byte) 0xDE, 0x9, (byte) 0xC8};
        } else if (w == 640 && h == 480) {
            sps = new byte[]{0x67, 0x42, 0x40, 0x1F, (byte) 0x96, 0x54, 0x5, 0x1, (byte) 0xED, 0x0, (byte) 0xF3, (byte) 0x9E, (byte) 0xA0,};
            pps = new byte[]{0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        } else if (w == 720 && h == 480) {
            sps = new byte[]{0x27, 0x4D, 0x40, 0x1E, (byte) 0xA9, 0x18, 0x16, (byte) 0x87, (byte) 0xB6, 0x02, (byte) 0xD4, 0x04, 0x04, 0x06, (byte) 0x93, 0x0A, (byte) 0xD7, (byte) 0xBD, (byte) 0xF0, 0x10};
            pps = new byte[]{0x28, (byte) 0xDE, 0x9, (byte) 0xC8};
        } else if (w == 1280 && h == 720) {
            sps = new byte[]{0x67, 0x42, 0x00, 0x28, (byte) 0xE9, 0x00, (byte) 0xA0, 0x0B, 0x75, (byte) 0xC4, (byte) 0x80, 0x03, 0x6E, (byte) 0xE8, 0x00, (byte) 0xCD, (byte) 0xFE, 0x60,
                    0x0D, (byte) 0x88, 0x10, (byte) 0x94,};
            pps = new byte[]{0x68, (byte) 0xCE, 0x31, 0x52,};
        }

    }
}
