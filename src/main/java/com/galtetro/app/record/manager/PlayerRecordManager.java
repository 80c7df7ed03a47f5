package com.galtetro.app.record.manager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.util.Log;

import com.galtetro.app.record.interfaces.PlayAudioListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wrapper for AudioTrack to manage raw format files. 
 * Just allow to play an audio and stop it. 
 * Loads a 16bit 44100hz mono signal.
 * 
 * @see PlayAudioListener
 * @see AudioTrack
 *
 */
public class PlayerRecordManager implements OnPlaybackPositionUpdateListener {

	/**
	 * UNINITIALIZED and ERROR make the next play() build a new AudioTrack.
	 */
	public enum Status {
		INITIALIZING, READY, PLAYING, ERROR, STOPPED, PAUSED, UNINITIALIZED
	}

	private AudioTrack mAudioTrack;
	private volatile Status mStatus;
	/**
	 * The thread that feeds the track; read and replaced under this manager's lock (play() and
	 * the thread's own checks), so play() never counts on a thread that is leaving.
	 */
	private volatile PlayerThread mPlayerThread;
	private String mAudioPath;
	private PlayAudioListener mListener;
	private long mFileLength;
	private int mDuration;
	private int mBytesPerSecond;
	/**
	 * Byte offset where playback ends; 0 until the first prepare() sets it to the file length, and
	 * kept across later prepares.
	 */
	private int maxPosition;
	private int seekTo;
	private Timer mProgressTimer;
	/**
	 * Wall-clock time from which lastPosition advances; 0 means the clock is not running.
	 */
	private long lastPositionTime;
	/**
	 * Position in milliseconds; while above 0, getCurrentPosition uses it instead of the playback
	 * head.
	 */
	private int lastPosition;

	private int nChannels;
	private int bSamples;
	private int bytesPerSample;

	/**
	 * With this constructor will generate a raw player to play audio file. It could pass a listener to get the progress and the status of the audio file
	 * 
	 * @param audioPath full path to .raw file
	 * @param listener Listener for all status change
	 */
	public PlayerRecordManager(String audioPath, PlayAudioListener listener) {
		mAudioPath = audioPath;
		mListener = listener;
		prepare();
	}

	private void prepare() {

		seekTo = -1;
		lastPositionTime = 0;
		lastPosition = 0;

		changeStatus(Status.INITIALIZING);

		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		// The stream buffer size is device dependent and also sets the notification period below.
		int mBufferSize = AudioTrack.getMinBufferSize(RecordManager.SAMPLING_RATE, channelConfig, RecordManager.audioFormat);

		if (mAudioTrack != null) {
			mAudioTrack.release();
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, RecordManager.SAMPLING_RATE, channelConfig, RecordManager.audioFormat,
			mBufferSize, AudioTrack.MODE_STREAM);

		File audioFile = new File(mAudioPath);
		mFileLength = audioFile.length();
		if (maxPosition <= 0) {
			// Only the first prepare sets this, so a max chosen with setMaxPosition survives later
			// re-prepares.
			maxPosition = (int) mFileLength;
		}

		// only for raw: 44100 samples per second, 2 bytes per sample
		mDuration = (int) (mFileLength / 88200.0 * 1000.0);
		bSamples = 16;
		int nSamples = (int) (audioFile.length() / 2);
		nChannels = channelConfig == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
		// Evaluates to 4 for mono 16 bit, and seek offsets are rounded down to a multiple of it.
		bytesPerSample = (bSamples * nChannels * 2) / 8; // In bytes.

		// 1 * 44100 * 2 = 88200 bytes per second.
		mBytesPerSecond = nChannels * RecordManager.SAMPLING_RATE * (bSamples / 8);

		// Buffer size divided by 4, giving the period in frames between periodic notifications.
		int mFramePeriod = mBufferSize / (bSamples * 2 * nChannels / 8);
		mAudioTrack.setPositionNotificationPeriod(mFramePeriod);
		mAudioTrack.setPlaybackPositionUpdateListener(this);

		changeStatus(Status.READY);
	}

	/**
	 * Method to starts the audio play. If player already had a status of UNINITIALIZED or ERROR then prepare the file to reproduce.
	 * The audio play automatically finish when reach the end of the audio.
	 * 
	 */
	public void play() {
		play(-1, -1);
	}

	public void play(int minSeek, int maxSeek) {

		if (mStatus == Status.UNINITIALIZED || mStatus == Status.ERROR) {
			// The track was released by stopPlay or replaced, so it has to be rebuilt before
			// playing.
			prepare();
		} else {
			// Resuming from pause restarts the wall-clock estimate from now.
			lastPositionTime = System.currentTimeMillis();
		}
		changeStatus(Status.PLAYING);

		if (minSeek >= 0) {
			setMinPosition(minSeek);
		}
		if (maxSeek >= 0) {
			setMaxPosition(maxSeek);
		}

		// A running thread is reused; one that leaves (status no longer PLAYING, or replaced)
		// clears this field under the same lock as it decides, so a new one starts here then.
		synchronized (this) {
			if (mPlayerThread == null) {
				mPlayerThread = new PlayerThread();
				mPlayerThread.start();
			}
		}
		mAudioTrack.play();

		if (mProgressTimer != null) {
			mProgressTimer.cancel();
		}
		mProgressTimer = new Timer();
		// Polls every 100 ms to report progress and to detect reaching maxPosition.
		mProgressTimer.schedule(new ProgressTask(), 100, 100);
	}

	/**
	 * Method used to select a position at the total audio you want to play.
	 * Expressed in milliseconds.
	 * 
	 * @param time - position in the file in milliseconds.
	 */
	public void seekTo(int time) {
		double timeSecs = (float) time / 1000.0;
		// For example, 250 ms gives 22050 bytes, rounded down to 22048 to stay on a 4 byte
		// boundary.
		seekTo = (int) Math.round((float) mBytesPerSecond * timeSecs);
		// The seek is applied later by PlayerThread, not here.
		if (seekTo % bytesPerSample > 0) {
			seekTo -= seekTo % bytesPerSample;
		}
		Log.d("Player", "SEEK TO: " + seekTo + " TIME: " + time + " TIMESECS: " + timeSecs);
	}

	/**
	 * Method used to pause the audio playing.
	 * 
	 */
	public void pause() {
		if (mStatus == Status.PLAYING) {
			changeStatus(Status.PAUSED);
			mAudioTrack.pause();
		}
		// Adds the time played since the clock was last started to the estimated position.
		if (lastPositionTime > 0) {
			int increase = (int) (System.currentTimeMillis() - lastPositionTime);
			lastPosition += increase;
		}
		lastPositionTime = 0;

		if (mProgressTimer != null) {
			mProgressTimer.cancel();
			mProgressTimer = null;
		}
	}

	public void setMaxPosition(int position) {
		maxPosition = position;
		mAudioTrack.setNotificationMarkerPosition(maxPosition);
	}

	public void setMinPosition(int position) {
		double portion = (double) position / mFileLength;
		// Converts the byte offset to milliseconds through its share of the duration; seekTo turns
		// it back into bytes.
		seekTo((int) Math.round(mDuration * portion));
	}

	/**
	 * Method used to stop the audio playing.
	 * 
	 */
	public void stopPlay() {
		Log.d("PLAYER", "STOP PLAY");
		if (mStatus != Status.UNINITIALIZED) {
			seekTo = -1;
			lastPositionTime = 0;
			lastPosition = 0;
			if (mAudioTrack != null) {
				if (mStatus == Status.PLAYING) {
					mAudioTrack.pause();
				}
				mAudioTrack.flush();
				mAudioTrack.release();
			}
			changeStatus(Status.UNINITIALIZED);
		}
		if (mProgressTimer != null) {
			mProgressTimer.cancel();
			mProgressTimer = null;
		}
	}

	/* THREAD */

	class PlayerThread extends Thread {

		@Override
		public void run() {
			// Runs at maximum priority to keep the stream fed without gaps.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			File file = new File(mAudioPath);
			int bufferSize = 524288;
			byte[] byteData = new byte[bufferSize];
			RandomAccessFile dis2 = null;
			try {
				dis2 = new RandomAccessFile(file, "r");
				int i = 0, byteTotal = 0;
				// Stops at end of file, on any status other than PLAYING, or once past maxPosition
				// bytes.
				while (i >= 0 && isFeeding(this) && byteTotal <= maxPosition) {
					Log.d("Max", "MAX: " + maxPosition);
					if (seekTo >= 0) {
						lastPositionTime = System.currentTimeMillis();

						dis2.seek(seekTo);
						// Pausing and flushing discards audio queued from the old position before
						// playing from the new one.
						mAudioTrack.pause();

						// The +1 keeps the value positive even for a seek to 0, so
						// getCurrentPosition switches to the clock estimate.
						lastPosition = Math.round((float) seekTo / mBytesPerSecond * 1000 + 1);

						mAudioTrack.flush();
						mAudioTrack.play();

						byteTotal = seekTo;
						seekTo = -1;
					}

					i = dis2.read(byteData, 0, bufferSize);
					byteTotal += i;
					if (i != -1) {
						// In stream mode write blocks until the data is queued, which paces this
						// loop to playback speed.
						mAudioTrack.write(byteData, 0, i);
						if (mListener != null && mStatus == Status.PLAYING) {
							mListener.onPlayProgressUpdated(getCurrentPosition());
						}
					}
				}
				synchronized (PlayerRecordManager.this) {
					// Not when a newer thread feeds the track: its play() must not be undone.
					if (mPlayerThread == null || mPlayerThread == this) {
						mAudioTrack.pause();
						mAudioTrack.flush();
					}
				}
				dis2.close();

			} catch (IOException e) {
				e.printStackTrace();
				changeStatus(Status.ERROR);
			} catch (IllegalStateException ie) {
				ie.printStackTrace();
			} finally {
				if (dis2 != null) {
					try {
						dis2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Lets the next play() start a new thread, unless one has already replaced this one.
			synchronized (PlayerRecordManager.this) {
				if (mPlayerThread == this) {
					mPlayerThread = null;
				}
			}
		}
	}

	/**
	 * Whether the thread goes on feeding the track: only while it is the current one and the status
	 * is PLAYING. A current thread that stops gives up the field in the same step, so a play() just
	 * after a pause starts a new thread instead of counting on this one.
	 */
	private synchronized boolean isFeeding(PlayerThread thread) {
		if (mPlayerThread == thread && mStatus == Status.PLAYING) {
			return true;
		}
		if (mPlayerThread == thread) {
			mPlayerThread = null;
		}
		return false;
	}

	public int getCurrentPosition() {
		int pos = 0;
		if (lastPosition > 0) {
			int increase = 0;
			if (lastPositionTime > 0) {
				increase = (int) (System.currentTimeMillis() - lastPositionTime);
			}
			pos = lastPosition + increase;
		} else {
			try {
				if (mAudioTrack != null && (mStatus == Status.PLAYING || mStatus == Status.PAUSED)) {
					// For example, a head at 88200 frames at 44100 Hz gives 2000 ms.
					pos = (int) Math.round((float) mAudioTrack.getPlaybackHeadPosition() / mAudioTrack.getSampleRate() * 1000.0);
				}
			}
			// If the method is called without the audio track to play in playback head.
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return pos;
	}

	public Status getStatus() {
		return mStatus;
	}

	private void changeStatus(Status status) {
		Log.d("Playback", "Change status: " + status.name());
		mStatus = status;
		if (mListener != null) {
			mListener.onPlayStatusChanged(status);
		}
	}

	/* LISTENERS */

	@Override
	public void onMarkerReached(AudioTrack audioTrack) {
		Log.d("Playback", "marker reached");
		if (mStatus != Status.UNINITIALIZED && mStatus != Status.ERROR) {
			// Marks the track as finished so the next play() prepares it again.
			changeStatus(Status.UNINITIALIZED);
			mPlayerThread = null;

			if (mProgressTimer != null) {
				mProgressTimer.cancel();
				mProgressTimer = null;
			}
		}
	}

	@Override
	public void onPeriodicNotification(AudioTrack audioTrack) {

		if (mListener != null && mStatus == Status.PLAYING) {
			mListener.onPlayProgressUpdated(getCurrentPosition());
		}

	}

	class ProgressTask extends TimerTask {

		@Override
		public void run() {
			int currentPos = getCurrentPosition();

			if (mStatus == Status.PLAYING && mListener != null) {
				mListener.onPlayProgressUpdated(currentPos);
			}

			// For example, maxPosition 88200 gives 1000 ms.
			int maxInMillis = (int) Math.round((float) maxPosition / mBytesPerSecond * 1000.0);
			if (currentPos >= maxInMillis) {
				changeStatus(Status.PAUSED);
				if (mListener != null) {
					mListener.onPlayProgressUpdated(maxInMillis);
				}
				mPlayerThread = null;
				try {
					if (mAudioTrack != null) {
						mAudioTrack.pause();
						mAudioTrack.flush();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				if (mProgressTimer != null) {
					mProgressTimer.cancel();
					mProgressTimer = null;
				}
				// Builds a new track and resets seek and position, so the next play starts at the
				// beginning; the status is then set back to PAUSED.
				prepare();
				changeStatus(Status.PAUSED);
			}
		}
	}
}
