/*
 * Receives audio frames from a camera session, plays raw PCM frames through an AudioTrack and,
 * while a recording writer is attached, feeds the same PCM to an AAC encoder whose output goes to
 * Camera.MediaDataBuffer. run() waits until the camera session id and the channel index are both
 * valid, sends request 768 to start audio, then polls avRecvAudioData until isRunFlag goes false.
 * The first frame with a known audio codec sets up the output device once through audioDev_init,
 * which may attach an acoustic echo canceler. After the loop it tears down the encoder, recorder,
 * track and canceler, then sends request 769 to stop audio.
 */
package cc.mivito.ausdom.deviceManager.Thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import cc.mivito.ausdom.deviceManager.control.Camera;
import cc.mivito.ausdom.deviceManager.utils.Packet;
import cc.mivito.ausdom.utils.AONILogUtils;

import com.encoder.util.EncAAC;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVFrame;

public class ThreadRecvAudio extends SafeThread
{
	/**
	 * Upper bound for one avRecvAudioData read; the same value sizes the receive buffer, so the
	 * two must change together.
	 */
	private final int MAX_BUF_SIZE = 1280;
	private int nReadSize = 0;
	private AVChannel mAVChannel;
	/**
	 * True only between a successful audioDev_init and audioDev_stop; both are synchronized and
	 * both test it first.
	 */
	private boolean mInitAudio = false;
	private AudioTrack mAudioTrack = null;
	private boolean aacDec = false;
	AACDecoderUtil audioUtil;
	private EncAAC encAac;
	private boolean AECSupport = false;
	private AudioRecord audioRecord = null;
	private AcousticEchoCanceler canceler;
	private Camera mCamera;
	public ThreadRecvAudio(AVChannel av, Camera camera){
		this.mAVChannel = av;
		this.mCamera = camera;
	}


	@Override
	public void run(){
		// Polls every 100 ms for a valid session and channel; waiting on the shared monitor lets a
		// notify on that object end each wait early.
		while(isRunFlag)
		{
			if( mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0){
				break;
			}
			try{
				synchronized(mCamera.mWaitObjectForConnected) {
					mCamera.mWaitObjectForConnected.wait(100);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		int pcmindex = 0;
		int delay = 0;
		// Reset here, then grows by the raw byte count of every frame received, whatever its
		// codec.
		mAVChannel.AudioBPS = 0;
		byte[] bytes = new byte[MAX_BUF_SIZE];
		// frmInfoBuf receives the 24-byte frame header, and director is a one-element out
		// parameter that avRecvAudioData fills for the AVFrame constructor.
		byte[] frmInfoBuf = new  byte[24];//FRAMEINFO_SIZE
		boolean init = true;
		int[] director = new int[1];
		short codecID = 0;
		// silence is all zero and clears the staging buffer after each encode; insbufferP gathers
		// PCM for the encoder and insbuffer takes its output.
		byte[] silence = new byte[640];
		byte[] insbufferP = new byte[2048];
		byte[] insbuffer = new byte[2048];
		encAac = new EncAAC();
		encAac.init(8000, 1);
		// 768: start audio request
		if( isRunFlag && mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
			mAVChannel.IOCtrlQueue.Enqueue(mAVChannel.getAVIndex(), 768,
					Packet.intToByteArray_Little(mCamera.mCamIndex));

		// Drops queued frames and the client-side audio buffer before the first read; the cleanup
		// result is only logged.
		mAVChannel.AudioFrameQueue.removeAll();
		AONILogUtils.e("ThreadRecvAudio111   AVAPIs.avClientCleanAudioBuf="+AVAPIs.avClientCleanAudioBuf(mAVChannel.getAVIndex()));
		while(isRunFlag){
			if( mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0){
				continue;
			}
				nReadSize = AVAPIs.avRecvAudioData(mAVChannel.getAVIndex(), bytes, MAX_BUF_SIZE, frmInfoBuf, 24, director);
			if( nReadSize < 0){
				if( nReadSize != AVAPIs.AV_ER_DATA_NOREADY)
					Camera.AoNiLogI("IOTCamera","avRecvAudioData < 0");
			}
			if( nReadSize > 0 )
			{
				AONILogUtils.e(" ThreadRecvAudio nReadSize="+nReadSize);
				mAVChannel.AudioBPS += nReadSize;
				AVFrame avFrame = new AVFrame(director[0], (byte)0, frmInfoBuf, bytes, nReadSize, 0);
				codecID = avFrame.getCodecId();

				// Runs at most once, on the first frame whose codec is one of the listed audio
				// codecs; frames before that are counted but not played.
				if( init == true && mInitAudio == false
						&& (codecID == AVFrame.MEDIA_CODEC_AUDIO_ADPCM
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_PCM
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_SPEEX
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_MP3
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_G726
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_G711A
						|| codecID == AVFrame.MEDIA_CODEC_AUDIO_AAC ))
				{
					int samplerate = AVFrame.getSamplerate(avFrame.getFlags());
					// Flag bit 0x02 selects 16-bit samples (samplewidth 1) and bit 0x01 selects
					// stereo (soundmode 1).
					int samplewidth = (avFrame.getFlags() & 0x02)==0x02?1:0;
					int soundmode = avFrame.getFlags() & 0x01;
					if( codecID == AVFrame.MEDIA_CODEC_AUDIO_SPEEX ){
						Log.e("llcTest0628","-----------ThreadRecv 这里是 MEDIA_CODEC_AUDIO_SPEEX:");
						// delay is frames per second and later sets the idle sleep; e.g. PCM,
						// mono, 8000 Hz, 16-bit, 640-byte frames gives 1*8000*16/8/640 = 25, so
						// each sleep is 1000/25 = 40 ms.
						delay = (soundmode==0?1:2) * samplerate * (samplewidth==0?8:16) / 8 / 160;
					}else if( codecID == AVFrame.MEDIA_CODEC_AUDIO_ADPCM ){
						Log.e("llcTest0628","-----------ThreadRecv 这里是 MEDIA_CODEC_AUDIO_ADPCM:");
						delay = (soundmode==0?1:2) * samplerate * (samplewidth==0?8:16) / 8 / 640;
					}else if( codecID == AVFrame.MEDIA_CODEC_AUDIO_PCM ){
						Log.e("llcTest0628","-----------ThreadRecv 这里是 MEDIA_CODEC_AUDIO_PCM:");
						delay = (soundmode==0?1:2) * samplerate * (samplewidth==0?8:16) / 8 / avFrame.getFrmSize();
					}
					// init is cleared before the attempt, so a failed setup is not retried; the
					// break then sends the thread straight to cleanup.
					init = false;
					mInitAudio = audioDev_init(samplerate, soundmode, samplewidth,codecID );
					if(!mInitAudio)
						break;
				}
				AONILogUtils.i("ThreadRecvAudio frame.getCodecId()="+codecID);
				// Only PCM frames are played or encoded; frames of other codecs pass through
				// without output.
				if(codecID==AVFrame.MEDIA_CODEC_AUDIO_PCM)
				{
					// collect 512 bytes of each frame for AAC encoding while recording
					if(mAVChannel.threadWriteMedia!=null) {
						// Copies 512 bytes per frame: pcmindex goes 0, 512, 1024, 1536; at 1536
						// the else branch copies the last 512, encodes all 2048 bytes, and
						// pcmindex becomes 1536+512-2048 = 0.
						if ((pcmindex + 512) < insbufferP.length) {
							System.arraycopy(bytes, 0, insbufferP, pcmindex, 512);
							pcmindex = pcmindex + 512;
						} else {
							System.arraycopy(bytes, 0, insbufferP, pcmindex, insbufferP.length - pcmindex);
							// dec is the number of encoded bytes in insbuffer; with 0 nothing is
							// queued for the writer.
							int dec = encAac.Encode(insbufferP, insbufferP.length, insbuffer);
							if (dec != 0) {
								try {
									Camera.MediaDataBuffer.put(insbuffer, dec, 2, true, 10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							pcmindex = pcmindex + 512 - insbufferP.length;
							System.arraycopy(silence, 0, insbufferP, 0, pcmindex);
						}
					}
					// playSound only controls playback; the recording path above runs either way.
					if(mAVChannel.playSound)
						mAudioTrack.write(bytes, 0, nReadSize);
				}

				}
			else {
				// No data yet: sleep about one frame period, or 33 ms while delay is still 0, then
				// poll again.
				if (nReadSize == AVAPIs.AV_ER_DATA_NOREADY) {
					try {
						Thread.sleep(delay==0?33:1000/delay);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}else if (nReadSize == AVAPIs.AV_ER_LOSED_THIS_FRAME) {
					Camera.AoNiLogI("IOTCamera", "avRecvAudioData returns AV_ER_LOSED_THIS_FRAME");
					continue;
				}else{
					try {
						Thread.sleep(delay==0?33:1000/delay);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Camera.AoNiLogI("IOTCamera", "avRecvAudioData returns " + nReadSize);
				}
			}
		}
		// The encoder, echo-cancel recorder and track are released before request 769 is queued,
		// so stop is requested only after local playback has ended.
		encAac.deInit();
		if(audioRecord!=null && AECSupport) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		if(mInitAudio)
			audioDev_stop(codecID);
		if(AECSupport)
			release();
		// 769: stop audio request
		mAVChannel.IOCtrlQueue.Enqueue(mAVChannel.getAVIndex(), 769,
				Packet.intToByteArray_Little(mCamera.mCamIndex));

		AONILogUtils.e("ThreadRecvAudio   AVAPIs.avClientCleanAudioBuf="+AVAPIs.avClientCleanAudioBuf(mAVChannel.getAVIndex()));
	}
	/**
	 * Builds the playback track for the first frame; channel and bitwidth only size the buffer,
	 * while the track itself is opened mono 16-bit at the frame's sample rate with twice the
	 * minimum buffer. Returns false if already set up, if the buffer size is invalid, or if a
	 * constructor throws IllegalArgumentException.
	 */
	private synchronized boolean audioDev_init(int samplerate, int soundmode, int samplewidth, int codecID){
		if( mInitAudio == false ){
			int channel = (soundmode==1 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO);
			int bitwidth = (samplewidth==1 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
			int bufsize = AudioTrack.getMinBufferSize(samplerate, channel, bitwidth);
			if (bufsize == AudioTrack.ERROR_BAD_VALUE || bufsize == AudioTrack.ERROR)
				return false;
			try{
				AECSupport = isDeviceSupport();
				AONILogUtils.e("11111111111111111111111111111111111AECSupport="+AECSupport);
				// With echo cancelling available, an 8000 Hz mono recorder is made so its audio
				// session id can carry the canceler and be shared with the AudioTrack.
				if(AECSupport) {
					int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
					audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
					initAEC(audioRecord.getAudioSessionId());
					setAECEnabled(true);
					mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize * 2,AudioTrack.MODE_STREAM, audioRecord.getAudioSessionId());
				} else {
					mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize * 2,AudioTrack.MODE_STREAM);
				}
				Camera.AoNiLogI("IOTCamera", "init AudioTrack with SampleRate:" + samplerate + " "
						+ ((samplewidth==1)?String.valueOf(16):String.valueOf(8)) + "bit "
						+ ((soundmode == 1) ? "Stereo" : "Mono"));
			}catch (IllegalArgumentException e){
				e.printStackTrace();
				return false;
			}
			// Playback starts here; later mAudioTrack.write calls in run() stream into it.
			mAudioTrack.setStereoVolume(1.0f, 1.0f);
			mAudioTrack.play();
			mInitAudio = true;

			return true;
		}
		else
			return false;
	}
	public static boolean isDeviceSupport(){
		return AcousticEchoCanceler.isAvailable();
	}
	/**
	 * Creates the canceler only once; returns false if one exists or creation fails, otherwise
	 * whether it ended up enabled.
	 */
	public boolean initAEC(int audioSession){
		if(null != canceler){
			return false;
		}
		canceler = AcousticEchoCanceler.create(audioSession);
		if(null == canceler){
			return false;
		}
		canceler.setEnabled(true);
		return canceler.getEnabled();
	}
	public boolean setAECEnabled(boolean enable){
		if(null == canceler){
			return false;
		}
		canceler.setEnabled(enable);
		return canceler.getEnabled();
	}
	/**
	 * Disables and releases the canceler; returns false when none was created.
	 */
	public boolean release(){
		if(null == canceler)
			return false;
		canceler.setEnabled(false);
		canceler.release();
		return true;
	}
	/**
	 * Stops and frees the track only when setup had succeeded, then clears the flag so a later
	 * audioDev_init can run again.
	 */
	private synchronized void audioDev_stop(int codecID)
	{
		if(mInitAudio){
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
			mInitAudio = false;
		}
	}

}
