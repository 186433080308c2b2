/*
 * Records mono 16-bit PCM at 44.1 kHz from the first audio source that initializes and feeds it to
 * an AAC MediaCodec that prepare builds at 128 kbps. startEncoding launches one AudioThread, which
 * reaches the encoder only through a weak reference. That thread reads 1024-byte chunks, gives
 * each a strictly increasing timestamp, queues it through queueInput and drains output after every
 * read. When queueInput returns 2, the thread blocks on the shared reference until signalThread
 * calls wakeWaiter; stopThread and release end the thread through requestStop. If no recorder
 * opens, recording fails to start or queueInput returns -1, the muxer's audio is switched off and
 * a video sync is requested.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.elnenor.videologlibs.camera.video.EncoderListener;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@SuppressWarnings("unused")
@SuppressLint("NewApi")
public class AacEncoder extends AudioEncoderBase{

	// audio sources tried in this order until one initializes
	private static final int[] AUDIO_SOURCES = new int[] {
            MediaRecorder.AudioSource.REMOTE_SUBMIX,
            MediaRecorder.AudioSource.MIC,
			MediaRecorder.AudioSource.DEFAULT,
			MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
			MediaRecorder.AudioSource.VOICE_RECOGNITION, };

	private AudioThread encodeThread = null;

	/**
	 * @param muxer muxer that receives the encoded audio
	 * @param stateListener encoder listener
	 */
	public AacEncoder(final SegmentMuxer muxer,
					   final EncoderListener stateListener) {
		super(muxer, stateListener);
	}

	@Override
	public void startEncoding() {
		super.startEncoding();
		// A non-null thread means one is already running, so repeated calls start no second
		// thread; stopThread nulls the field so a later call can start a fresh one.
		if (encodeThread == null) {
			encodeThread = new AudioThread("AacEncodeThread", this);
			encodeThread.start();
		}
	}

	@Override
	protected synchronized void stopThread() {
		if (encodeThread != null) {
			encodeThread.requestStop();
			encodeThread = null;
		}
	}
	
	@Override
	protected void release() {
		// requestStop only sets a flag and wakes the thread, so the thread exits at its next
		// check, not necessarily before super.release runs.
		stopThread();
		super.release();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			stopThread();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Creates and starts the AAC codec; does nothing if it already exists.
	 * @exception Exception 
	 */
	@Override
	public boolean prepare() throws Exception {
		// An existing codec means prepare already ran, so it returns at once; the track index and
		// end-of-stream flags are reset only when a new codec is built.
		if (codec != null) {
			return true;
		}
		trackIndex = -1;
		eosReceived = false;
		eosSent = false;
		// The format matches the recorder settings used in AudioThread: 44100 Hz, one channel, AAC
		// LC at 128000 bit/s.
		MediaFormat format = MediaFormat.createAudioFormat(
				MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE,
				MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_CHANNEL_MASK,
				AudioFormat.CHANNEL_IN_MONO);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);	// 128000
		
		codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();

		if (listener != null) {
			// A listener failure is logged and swallowed, so prepare still returns true with the
			// codec running.
			try {
				listener.onEncoderCreated(this);
			} catch (final Exception e) {
				e.printStackTrace();
				Log.e("vv AacEncoder", "prepare:", e);
			}
		}
		return true;
	}

	private static class AudioThread extends Thread {
		private WeakReference<AacEncoder> encoderRef;
		private volatile boolean waiting;
		private volatile boolean signaled;
		private volatile boolean stopped;
		private AudioRecord recorder;

		public AudioThread(final String name, final AacEncoder audioEncoder) {
			super(name);
			encoderRef = new WeakReference<AacEncoder>(audioEncoder);
		}

		/**
		 * Setting signaled before notifying means a wake that arrives before run reaches its wait
		 * is not lost; notifyAll is issued only while run reports waiting, under the same
		 * reference run waits on.
		 */
		protected void wakeWaiter() {
			final WeakReference<AacEncoder> ref = encoderRef;
			signaled = true;
			if ((ref != null) && waiting) {
				synchronized (ref) {
					try {
						if (waiting) encoderRef.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		protected void requestStop() {
			stopped = true;
			wakeWaiter();
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				requestStop();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				super.finalize();
			}
		}

		@Override
		public void run() {

			// The encoder is read from the weak reference once and held in this local for the rest
			// of the run.
			final AacEncoder encoder = encoderRef.get();
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			try {
				final int min_buffer_size = AudioRecord.getMinBufferSize(44100,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// The thread uses 25600 bytes unless the platform minimum is larger. In that case
				// the minimum is rounded up to the next multiple of 1024 and doubled: a minimum of
				// 30000 gives (29 + 1) * 1024 * 2 = 61440.
				int buffer_size = 25600;
				if (buffer_size < min_buffer_size)
					buffer_size = ((min_buffer_size / 1024) + 1) * 1024 * 2;
				recorder = null;
				stopped = false;
				// Sources are tried in order, and a recorder that does not reach STATE_INITIALIZED
				// is released before the next source is tried. The first one that initializes is
				// kept.
				for (final int source : AUDIO_SOURCES) {
					// REMOTE_SUBMIX is skipped before Lollipop
					if ((source == MediaRecorder.AudioSource.REMOTE_SUBMIX)
						&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
						continue;
					}
					try {
						recorder = new AudioRecord(source, 44100,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, buffer_size);
						if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
							recorder.release();
							recorder = null;
						}
					} catch (final Exception e) {
						e.printStackTrace();
						recorder = null;
					}
					if (recorder != null) break;
				}
				if (recorder != null) {
					int error_type = 0;
					try {
						if (encoder.recording) {
							final ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
							int readBytes;
							recorder.startRecording();
							if (recorder.getRecordingState()
								== AudioRecord.RECORDSTATE_RECORDING) {
								boolean wait = false;
								// The loop runs until recording stops, pausing begins or end of
								// stream is received; the stopped flag is checked separately
								// below, after any wait.
								for ( ; encoder.recording && !encoder.paused && !encoder.eosReceived;) {
									if (wait) {
										if (encoderRef != null) {
											synchronized (encoderRef) {
												try {
													waiting = true;
													// Woken by wakeWaiter, which notifies on this same
													// reference while waiting is set; a wake that came
													// before sets signaled, so no wait starts.
													if (!stopped && !signaled) encoderRef.wait();
													signaled = false;
													waiting = false;
												} catch (final InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
										wait = false;
									}
									if (stopped) break;
									buffer.clear();
									
									readBytes = recorder.read(buffer, 1024);	// ByteBufferにaudio dataを読み込み
										// 音声データをエンコードする
									if (readBytes > 0) {
										// Setting the position and then flipping makes the buffer
										// span exactly bytes 0 to readBytes for queueInput.
										buffer.position(readBytes);
										buffer.flip();
										final long input_pts = encoder.currentTimeUs();
										// This keeps timestamps strictly increasing. With
										// lastTimestamp 1000 and a clock reading of 990, the stamp
										// becomes 1000 plus frameIntervalUs; a reading of 1050 is
										// used as is.
										if (input_pts <= encoder.lastTimestamp) {
											encoder.lastTimestamp += encoder.frameIntervalUs;
										} else {
											encoder.lastTimestamp = input_pts;
										}
										final int inputBufferIndex = encoder.queueInput(buffer,
											readBytes, encoder.lastTimestamp);
										// The finally block treats only -1 as an error; the same
										// value is also set when recording fails to start.
										error_type = inputBufferIndex;
										// 入力バッファが一杯で待ち時間が発生
										if (inputBufferIndex == -1) {
											throw new RuntimeException("encode error:MediaCodec.dequeueInputBuffer inputBufferIndex is -1");
										}
										if(inputBufferIndex == 2) {
											// wait for signalThread() before reading more
											wait = true;
										}
									}
									// Output is drained after every pass, and once more after the
									// loop so data queued in the last pass is collected.
									encoder.drainOutput();
								} // end of for
								encoder.drainOutput();
							} else {
								error_type = -1;
								throw new RuntimeException("encode error:RECORDSTATE_STOPPED");
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
					} finally {
						// After a failed start or a -1 from queueInput, the muxer stops expecting
						// audio and is asked to sync video.
						if (error_type == -1){
							AacEncoder encoder1 = encoderRef.get();
							SegmentMuxer muxer = encoder1.muxerRef != null ? encoder1.muxerRef.get() : null;
							if (null != muxer) {
								muxer.setAudioEnabled(false);
								muxer.requestVideoSync();
							}
						}
						// In this branch the recorder is stopped and released and the weak
						// reference is dropped, whether the loop ended normally or by exception.
						stopped = false;
						if (recorder != null) {
							try {
								recorder.stop();
								recorder.release();
							} catch (final Exception e) {
								e.printStackTrace();
							}
							recorder = null;
						}
						encoderRef = null;
					}
				} else {
					// No source initialized, so the muxer is set to run without audio.
					SegmentMuxer muxer = encoder.muxerRef != null ? encoder.muxerRef.get() : null;
					if (null != muxer) {
						muxer.setAudioEnabled(false);
						muxer.requestVideoSync();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
				Log.e("vv AacEncoder", "AudioThread#run", e);
			}
		}
	}

	@Override
	protected synchronized void signalThread() {
		// This wakes a thread that blocked after queueInput returned 2, and does nothing when no
		// thread exists.
		if (encodeThread != null)
			encodeThread.wakeWaiter();
	}
}
