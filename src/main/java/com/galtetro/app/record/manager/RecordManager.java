/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz into a raw file under FILE_PATH, then
 * can trim it and hand it to an Ogg converter. The AudioRecord's periodic notifications, and
 * startRecord, post messages to a private looper thread. That thread's handler calls readRecord,
 * which pulls one buffer and appends it to the output stream while the status is RECORDING and
 * storing is on. Pause and resume only toggle storing and close or reopen the file in append mode,
 * so the recorder keeps running. Byte counts drive the elapsed time, the edit range and the
 * listener, and stopRecord or release stops the recorder and ends the looper thread.
 */
package com.galtetro.app.record.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galtetro.app.data.RecordStatus;
import com.galtetro.app.record.converter.PcmAudioHelper;
import com.galtetro.app.record.interfaces.RecordAudioListener;
import com.galtetro.app.record.widget.RecordGraphicView;
import com.galtetro.app.utils.GaltetroUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The raw recorder provides a simple interface to record audio into 16 bit 44100hz mono format.
 * The record can be recorded first into a raw format and convert it to output formats.
 * Currently the exportable format is .ogg.
 * Contains an interface @RecordAudioListener to get all the callback messages from the recording.
 * 
 * @see RecordStatus
 * @see RecordAudioListener
 */
public class RecordManager {

	public static final String RAW_EXTENSION = ".raw";
	public static final String AAC_EXTENSION = ".aac";
	public static final String WAV_EXTENSION = ".wav";
	public static final String OGG_EXTENSION = ".ogg";
	public static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	public static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Also read by PlayerRecordManager, so playback uses the same rate; at 2 bytes per mono
	 * sample, one second is 88200 bytes.
	 */
	public static final int SAMPLING_RATE = 44100;
	public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/galtetro/record/";
	/**
	 * Threshold compared with GaltetroUtils.remainingLocalStorage before each buffer write and
	 * before an edit; at or below it nothing is written.
	 */
	public static final long REMAINING_SPACE = 10240;

	private String mFileName;
	private String mRawPath;

	private RecordAudioListener mRecordListener;

	private DataOutputStream mDataOutputStream;
	/**
	 * Only RECORDING lets readRecord and writeData do anything; prepareOutput falls back to READY
	 * when the file cannot be opened, and stopRecord sets STOPPED.
	 */
	private RecordStatus mStatus = RecordStatus.INITIALIZING;
	private PcmAudioHelper.ConvertThread mOggThread;
	private AudioRecord mAudioRecord;

	private int mBufferSize;
	private int mRecordedTime;
	/**
	 * Turned off by pauseRecord so buffers are still read from the running recorder but dropped
	 * instead of written.
	 */
	private boolean mStoreData;
	/**
	 * Bytes in the raw file so far, counted from what actually reached the stream; starts at the
	 * existing file length when one is already there.
	 */
	private long mTotalBytes;
	private RecordGraphicView mRecordGraphic;

	/**
	 * Byte offsets into the raw file bounding the part performEdit keeps; readRecord moves the max
	 * to the current end as data arrives.
	 */
	private long minRecordValue, maxRecordValue;
	private short nChannels;
	private short bSamples;
	private LooperThread mLooper;

	private int mFramePeriod;

	public RecordManager(String audioName, RecordGraphicView graphic, RecordAudioListener listener) {

		mRecordGraphic = graphic;

		mRecordListener = listener;

		mFileName = audioName;

		mRawPath = FILE_PATH + mFileName + RAW_EXTENSION;

		mBufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE, channelConfig, audioFormat);

		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLING_RATE, channelConfig, audioFormat, mBufferSize);

		bSamples = 16;
		nChannels = 1;
		// Notification period in frames, a quarter of the buffer byte size: a 3584-byte buffer
		// gives 896 frames, which at 2 bytes per mono frame is half the buffer.
		mFramePeriod = mBufferSize / (2 * bSamples * nChannels / 8);
		mAudioRecord.setPositionNotificationPeriod(mFramePeriod);
		// The recordListener field initialiser runs before this constructor body, so the field is
		// already set here even though it is declared further down.
		mAudioRecord.setRecordPositionUpdateListener(recordListener);

		// Checking file properties length.
		File mRecordFile = new File(mRawPath);

		// Checking if file is new or already exit
		if (mRecordFile.exists()) {
			mTotalBytes = mRecordFile.length();
			// Milliseconds = bytes / 88200 * 1000; for example, an existing 441000-byte file gives
			// 5000.
			mRecordedTime = (int) (mTotalBytes / (double) (SAMPLING_RATE * nChannels * (bSamples / 8)) * 1000);
		}

		// Until this thread has created its handler, read() drops any request, so an early
		// startRecord may not get its first read.
		mLooper = new LooperThread();
		mLooper.start();
	}

	/**
	 * Custom position updater that requests a read of the recorder buffer on every periodic notification.
	 */
	AudioRecord.OnRecordPositionUpdateListener recordListener = new AudioRecord.OnRecordPositionUpdateListener() {

		@Override
		public void onMarkerReached(AudioRecord recorder) {
		}

		@Override
		public void onPeriodicNotification(AudioRecord recorder) {
			// Only posts a message, so the actual read and file write happen on the looper thread,
			// one at a time.
			mLooper.read(); // Fill buffer
		}
	};

	public void setRecordAudioListener(RecordAudioListener listener) {
		if (mOggThread != null) {
			// Keeps a conversion already under way reporting to the new listener as well.
			mOggThread.setListener(listener);
		}
		mRecordListener = listener;
	}

	public void release() {
		// stop() is skipped for a recorder that never initialised; the looper is also ended, so
		// this instance cannot read again.
		if (mAudioRecord != null && mAudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
			mAudioRecord.stop();
			mAudioRecord.release();
		}
		closeOutputStream();
		mLooper.quit();
	}

	public void removeRecord() {
		File fileObject = new File(mRawPath);
		fileObject.delete();
	}

	/**
	 * Method that start the capture of the audio recorded by the MIC.
	 * @param renew true if the recording is the first time. False if it came back from a pause or break.
	 */
	public void startRecord(boolean renew) {
		Log.d(RecordManager.class.getSimpleName(), "Start record");
		// renew true truncates the file and false appends; a null stream means the file could not
		// be opened, so the recorder is not started.
		mDataOutputStream = prepareOutput(renew);
		if (mDataOutputStream == null) {
			return;
		}
		mAudioRecord.startRecording();
		mStatus = RecordStatus.RECORDING;
		mStoreData = true;
		// Posts the first read so data starts flowing before the first periodic notification.
		mLooper.read();
	}

	public int getRecordedTime() {
		return mRecordedTime;
	}

	public String getRawPath() {
		return mRawPath;
	}

	public void setEditMode(boolean editmode) {
		if (mRecordGraphic != null) {
			mRecordGraphic.setEditMode(editmode);
		}
	}

	public long getMinRecordValue() {
		return minRecordValue;
	}

	public void setMinRecordValue(long minRecordValue) {
		this.minRecordValue = minRecordValue;
		if (mRecordGraphic != null) {
			mRecordGraphic.setMinValue(minRecordValue);
		}
	}

	public long getMaxRecordValue() {
		return maxRecordValue;
	}

	public void setMaxRecordValue(long maxRecordValue) {
		this.maxRecordValue = maxRecordValue;
		if (mRecordGraphic != null) {
			mRecordGraphic.setMaxValue(maxRecordValue);
		}
	}

	/**
	 * Synchronized so pauseRecord cannot close the stream in the middle of a write.
	 */
	private synchronized void readRecord() {
		if (mStatus == RecordStatus.RECORDING) {
			byte[] mAudioBuffer = new byte[mBufferSize];
			int numberOfBytes = mAudioRecord.read(mAudioBuffer, 0, mBufferSize);
			if (numberOfBytes > 0 && mStoreData) {
				// Comparing the stream size before and after counts only the bytes writeData
				// really wrote: none when storage is low, and fewer if the status changed or a
				// write failed.
				int written = mDataOutputStream.size();
				writeData(mAudioBuffer, numberOfBytes);
				written = mDataOutputStream.size() - written;
				if (mRecordGraphic != null) {
					// mTotalBytes still holds the count before this buffer, so the very first
					// buffer of a new file is not drawn.
					if (mTotalBytes > 0) {
						mRecordGraphic.setSampleAsync(mAudioBuffer, mBufferSize, numberOfBytes);
					}
				}
				mTotalBytes += written;
				// Keeps the edit end at the current end of the recording.
				maxRecordValue = mTotalBytes;
				// Updating time on UI
				mRecordedTime = (int) (mTotalBytes / (double) (SAMPLING_RATE * nChannels * (bSamples / 8)) * 1000);
				if (mRecordListener != null) {
					// The listener is only notified when one is set.
					mRecordListener.onTimeUpdated(mRecordedTime);
				}
			}
		}
	}

	public void pauseRecord() {
		synchronized (this) {
			mStoreData = false;
			// The recorder itself keeps running; resumeRecord reopens the same file in append
			// mode.
			closeOutputStream();
		}
		mRecordGraphic.calculateEntireGraphic(mRecordListener, mRawPath, 2 * bSamples * nChannels / 8, mBufferSize);
	}

	/**
	 * Method that cuts the recorded audio to the selected min and max values.
	 * @return True if it has the information and has been cut successfully.
	 */
	public boolean performEdit() {
		File originalFile = new File(mRawPath);
		// Nothing to cut when the start lies at or past the file end or no end has been set.
		if (minRecordValue >= originalFile.length() || maxRecordValue <= 0) {
			return false;
		}
		if (GaltetroUtils.remainingLocalStorage(Environment.getExternalStorageDirectory().getPath()) <= REMAINING_SPACE) {
			if (mRecordListener != null) {
				mRecordListener.remainingSpaceInsufficient();
			}
			return false;
		}

		String newFilePath = mRawPath + "_2";
		File newFile = new File(newFilePath);
		try {
			RandomAccessFile dis2 = new RandomAccessFile(originalFile, "r");
			OutputStream mOutputStream = new FileOutputStream(newFile);
			BufferedOutputStream mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
			DataOutputStream mOutStream = new DataOutputStream(mBufferedOutputStream);

			// Checking the begin of the file is multiple of the buffer size
			if (minRecordValue % mBufferSize != 0) {
				long remaining = minRecordValue % mBufferSize;
				// The start is rounded down to a multiple of the buffer size and the rounded value
				// is kept: with a 3584-byte buffer, 5000 becomes 3584.
				minRecordValue -= remaining;
			}

			dis2.seek(minRecordValue);

			byte[] byteData = new byte[mBufferSize];
			int i = 0;
			long byteTotal = 0;
			// maxRecordValue is a file offset, so the copy stops when the read position reaches
			// it.
			while (i >= 0 && (minRecordValue + byteTotal < maxRecordValue)) {

				// Reads no more than what is left before maxRecordValue; read returns -1 at end of
				// file, which ends the loop when the end lies beyond the file. With min 3584, max
				// 10000 and a 3584-byte buffer, two reads copy 3584 and then 2832 bytes.
				i = dis2.read(byteData, 0, (int) Math.min(mBufferSize, maxRecordValue - minRecordValue - byteTotal));
				// max(i, 0) keeps the -1 end-of-file result from reducing the count.
				byteTotal += Math.max(i, 0);
				for (int j = 0; j < i; j++) {
					try {
						mOutStream.writeByte(byteData[j]);
					} catch (IOException e) {
						e.printStackTrace();
						// The original is kept: the failure ends the edit as failed.
						throw e;
					}
				}
			}
			dis2.close();
			mOutStream.flush();
			mOutStream.close();

			// Deleting original file
			originalFile.delete();
			// Renaming new file to the original path name
			File f2 = new File(newFilePath);
			// The trimmed copy takes the original path, so getRawPath and later appends refer to
			// the cut file.
			f2.renameTo(new File(mRawPath));

			// The file now holds only the copied bytes, so size and time are recomputed from that
			// count.
			mTotalBytes = byteTotal;
			mRecordedTime = (int) (mTotalBytes / (double) (SAMPLING_RATE * nChannels * (bSamples / 8)) * 1000);

			mRecordGraphic.calculateEntireGraphic(mRecordListener, mRawPath, 2 * bSamples * nChannels / 8, mBufferSize);
			return true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void cancelEdit() {
		minRecordValue = 0;
		maxRecordValue = 0;
		mRecordGraphic.setMinValue(0);
		mRecordGraphic.setMaxValue(0);
		mRecordGraphic.postInvalidate();
	}

	/* INTERNAL METHODS */

	public void resumeRecord() {
		mDataOutputStream = prepareOutput(false);
		mStoreData = true;
	}

	private void writeData(byte[] recordingData, int length) {
		// When storage is low the whole buffer is skipped and the listener told, so readRecord
		// counts zero bytes for it.
		if (GaltetroUtils.remainingLocalStorage(Environment.getExternalStorageDirectory().getPath()) > REMAINING_SPACE) {
			for (int i = 0; i < length; i++) {
				// Checked per byte so a stopRecord from another thread ends the write at its next
				// byte.
				if (mStatus == RecordStatus.RECORDING) {
					try {
						mDataOutputStream.writeByte(recordingData[i]);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed write ends the whole recording, not just this buffer.
						stopRecord();
						break;
					}

				} else {
					break;
				}
			}
		} else {
			if (mRecordListener != null) {
				mRecordListener.remainingSpaceInsufficient();
			}
		}
	}

	public long getRecordFileLength() {
		File mRecordFile = new File(mRawPath);
		return mRecordFile.length();
	}

	private void closeOutputStream() {
		if (mDataOutputStream != null) {
			try {
				mDataOutputStream.flush();
				mDataOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopRecord() {
		// Set first so any write loop in progress stops at its next byte.
		mStatus = RecordStatus.STOPPED;
		try {
			// stop() throws IllegalStateException if the recorder is not recording; it is caught
			// so release and cleanup still run.
			mAudioRecord.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mAudioRecord.release();
		closeOutputStream();
		mLooper.quit();
	}

	public void cancelRecord() {
	}

	public void processAudio() {
		convertRaw();
	}

	/* OggEncoder */

	private void convertRaw() {
		File file_raw = new File(mRawPath);
		if (file_raw.exists()) {
			String mOutPath = FILE_PATH + mFileName + OGG_EXTENSION;
			// The returned thread is kept so setRecordAudioListener can redirect its callbacks.
			mOggThread = PcmAudioHelper.convertRawToOgg(mRawPath, mOutPath, SAMPLING_RATE, nChannels, 4, mRecordListener);
		}
	}

	public boolean isRecording() {
		return mStatus == RecordStatus.RECORDING;
	}

	/* FILE MANAGE */

	private DataOutputStream prepareOutput(boolean renew) {
		File mRecordFile = new File(mRawPath);
		File mRecordDir = new File(FILE_PATH);

		if (!mRecordDir.exists()) {
			mRecordDir.mkdirs();
		}
		DataOutputStream mOutputStream;
		try {
			if (renew) {
				if (mRecordFile.exists()) {
					// A fresh recording discards any earlier file with the same name.
					mRecordFile.delete();
				}
				mRecordFile.createNewFile();
			}
			// Append mode when not renewing, so a resumed recording continues after the existing
			// bytes.
			OutputStream os = new FileOutputStream(mRecordFile, !renew);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
			mOutputStream = new DataOutputStream(bufferedOutputStream);
		} catch (IOException e) {
			e.printStackTrace();
			// READY with a null stream tells startRecord not to start the recorder.
			mStatus = RecordStatus.READY;
			mOutputStream = null;
		}
		return mOutputStream;
	}

	/* LOOPER */

	class LooperThread extends Thread {

		private Handler mHandler;
		private Looper mLooper;

		@Override
		public void run() {

			setPriority(Thread.NORM_PRIORITY);

			Looper.prepare();
			mLooper = Looper.myLooper();
			// Created after Looper.prepare, so it runs on this thread; every message, whatever its
			// content, triggers one readRecord.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					readRecord();
				}
			};
			Looper.loop();
		}

		private void read() {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}

		private void quit() {
			// Does nothing if the thread has not yet prepared its looper.
			if (mLooper != null) {
				mLooper.quit();
			}
		}

	}

}
