/*
 * Turns spoken text into playable alerts by having the platform text-to-speech engine write each
 * utterance to a WAV file, and caches up to 30 of those alerts keyed by text. A caller of
 * generateAlert gets a cached alert at once or has a job queued. Only one job synthesizes at a
 * time; the engine's utterance-completed callback checks the file, caches the alert and starts the
 * next job. Cache file names come from a fixed pool: jobs take names from it, and errors and cache
 * ejection return them. Initialization is asynchronous: the engine's init callback sets the
 * language and flags, and getSpeechEngine blocks on this object until then.
 */
package com.google.android.maps.driveabout.alert;

import android.content.Context;
import android.os.Handler;
import android.os.StatFs;
import android.speech.tts.TextToSpeech;

import com.google.android.maps.driveabout.Util;
import com.google.android.maps.driveabout.util.LRUCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Generates alerts with caching based on spoken text
 */
public class AndroidTtsAlertGenerator implements SpeechGenerator {
	/**
	 * Upper bound on how long getSpeechEngine waits for the init callback before returning null.
	 */
	private static final long INIT_WAIT_TIME_OUT_MILLIS = 3000L;
	static final int SPEECH_CACHE_SIZE = 30;
	static final String APP_SPEECH_CACHE_DIR = "da_speech";
	/**
	 * Free-space threshold in bytes (524288); storage counts as usable only when strictly more
	 * than this is free.
	 */
	static final long MINIMUM_SPACE_REQUIRED_FOR_TTS = 1024 * 512;
	private static final String TAG = "AndroidTtsAlertGenerator";
	/**
	 * Zero-filled by Java default; checkSoundFile compares a 64 KB buffer of sound data against it
	 * to detect files that hold only silence.
	 */
	private static final byte[] NULL_ARRAY_64K = new byte[64 * 1024];

	private final Context mContext;
	private final Handler mHandler;

	private TextToSpeechInterface mTextToSpeech;
	private SsmlFormatter mSsmlFormatter;
	/**
	 * Starts true when mounted storage exists and is switched to false when the SD card is found
	 * full or unavailable; only the test setter turns it back on.
	 */
	private boolean mUseSDCard;
	// Set from the TTS init callback and read from other threads.
	private volatile boolean mIsInitialized;
	/**
	 * Also cleared by maybeStartNextSynthesis when app storage runs out, after which generateAlert
	 * and reset do no work.
	 */
	private volatile boolean mIsTtsSupported;
	private Locale mTtsLocale;
	/**
	 * Pool of cache file names, one more than the cache holds; names are taken from the end when
	 * synthesis starts and added back on error or ejection, with later changes made under this
	 * object's lock.
	 */
	private final ArrayList<String> mAvailableIds = new ArrayList<>(SPEECH_CACHE_SIZE + 1);
	/**
	 * Jobs waiting for synthesis in arrival order; reset swaps in a new list rather than clearing
	 * it, so the old jobs can be failed outside the lock.
	 */
	private LinkedList<SynthesisJob> mSynthesisQueue = new LinkedList<>();
	/**
	 * The single job whose file the engine is writing, or null when idle; maybeStartNextSynthesis
	 * starts new work only when this is null.
	 */
	private SynthesisJob mSynthesizing;

	public AndroidTtsAlertGenerator(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		// The inclusive bound gives 31 names, "._speech_nav_0.wav" through "._speech_nav_30.wav".
		for (int i = 0; i <= SPEECH_CACHE_SIZE; i++) {
			mAvailableIds.add("._speech_nav_" + i + ".wav");
		}
		if (Util.hasMountedStorage()) {
			mUseSDCard = true;
		}
	}

	/**
	 * A wav file has a 44 byte header that ends with the data length. Let's
	 * test the first 64k of the data, and if anything is not null, then this
	 * file is most likely playable. Files without a RIFF/WAVE header are
	 * assumed to be correct.
	 */
	public static boolean checkSoundFile(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] header = new byte[44];
			// Files shorter than the 44-byte header fall through to false.
			if (fis.read(header) == header.length) {
				if (header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F' && header[8] == 'W'
						&& header[9] == 'A' && header[10] == 'V' && header[11] == 'E') {
					// Little-endian data length from bytes 40 to 43; for example 0x10 0x27 0x00
					// 0x00 gives 10000, so the file must be exactly 10044 bytes long.
					int len = (header[40] & 0xff) | ((header[41] & 0xff) << 8) | ((header[42] & 0xff) << 16)
							| ((header[43] & 0xff) << 24);
					if (len > 0 && len + 44 == file.length()) {
						// Only the first 64 KB are checked: a 10000-byte payload expects 10000
						// bytes read, and a 200000-byte payload expects 65536.
						int length = Math.min(len, NULL_ARRAY_64K.length);

						byte[] actualSoundBytes = new byte[NULL_ARRAY_64K.length];
						int actualRead = fis.read(actualSoundBytes);
						// The unread tail of the buffer stays zero, so the equality test fails
						// only when some byte actually read is non-zero.
						return actualRead == length && !Arrays.equals(actualSoundBytes, NULL_ARRAY_64K);
					}
				} else {
					Util.log(TAG, "File doesn't look like a WAV file. Assuming it's correct: " + file.toString());
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			// fallthrough
		} catch (IOException e) {
			// fallthrough
		}
		// Missing files, read errors, a zero or negative length, or a length that disagrees with
		// the file size all end here.
		return false;
	}

	private File createCacheFile(String id, boolean isSdCard) {
		File file = null;
		if (isSdCard) {
			// SD card files go to the shared cache directory; otherwise they go to the app's
			// private directory named by APP_SPEECH_CACHE_DIR.
			file = new File(Util.getCacheStorageDirectory(mContext), id);
		} else {
			File dir = mContext.getDir(APP_SPEECH_CACHE_DIR, Context.MODE_PRIVATE);
			file = new File(dir, id);
		}
		return file;
	}

	public void initialize(final OnInitListener listener) {
		initializeInternal(listener, new SystemTTSProxy(mContext));
	}

	void initializeForTesting(final OnInitListener listener, TextToSpeechInterface tts) {
		initializeInternal(listener, tts);
	}

	/**
	 * Only stores the engine and registers the callback; everything that depends on the engine's
	 * language happens in handleInit once the engine reports back.
	 */
	private synchronized void initializeInternal(final OnInitListener listener, TextToSpeechInterface tts) {

		this.mTextToSpeech = tts;
		mTextToSpeech.initialize(new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				handleInit(status, listener);
			}
		});

	}

	/**
	 * Runs from the engine's init callback and holds the lock, so getSpeechEngine waiters can be
	 * woken at the end.
	 */
	private synchronized void handleInit(int status, final OnInitListener listener) {
		mTtsLocale = Locale.getDefault();
		// The engine locale may be null; result then stays LANG_NOT_SUPPORTED, which
		// short-circuits the language comparison below.
		Locale curTtsLocale = mTextToSpeech.getLanguage();
		int result = TextToSpeech.LANG_NOT_SUPPORTED;

		if (curTtsLocale != null) {
			result = mTextToSpeech.isLanguageAvailable(curTtsLocale);
		}
		// The TTS engine may have a different variant or country than
		// our platform. If the language is the same but the variant is
		// different we should still work.
		if ((result == TextToSpeech.LANG_NOT_SUPPORTED)
				|| (!mTtsLocale.getLanguage().equals(curTtsLocale.getLanguage()))) {
			// Forces the device's default locale on the engine; the result of this call replaces
			// the availability check.
			result = mTextToSpeech.setLanguage(mTtsLocale);
		}

		boolean isTtsSupported = true;
		if (result == TextToSpeech.LANG_NOT_SUPPORTED || result == TextToSpeech.LANG_MISSING_DATA) {
			isTtsSupported = false;
		}
		// Without the completion listener no job would ever finish, so failing to register it also
		// marks TTS unsupported.
		if (mTextToSpeech.setOnUtteranceCompletedListener(new CompletionListener()) != TextToSpeech.SUCCESS) {
			isTtsSupported = false;
		}
		mIsTtsSupported = isTtsSupported;

		mIsInitialized = true;

		Util.log(TAG, "TTS Initialized: status: " + status + " supported:" + isTtsSupported);

		mSsmlFormatter = SsmlFormatter.createForTts(mTextToSpeech.getDefaultEngine());

		// Supported maps to STATUS_OK, missing language data to STATUS_NEED_DATA, and any other
		// failure to STATUS_NOT_SUPPORTED.
		if (listener != null) {
			if (mIsTtsSupported) {
				listener.onInit(OnInitListener.STATUS_OK);
			} else if (result == TextToSpeech.LANG_MISSING_DATA) {
				listener.onInit(OnInitListener.STATUS_NEED_DATA);
			} else {
				listener.onInit(OnInitListener.STATUS_NOT_SUPPORTED);
			}
		}

		// Allows getSpeechEngine() to proceed
		notifyAll();
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public boolean isTtsSupported() {
		return mIsTtsSupported;
	}

	/**
	 * A cache hit runs the callback on the caller's thread before returning, while a miss queues a
	 * job whose callback runs later from the completion path. When TTS is not ready or not
	 * supported, the callback gets a null alert at once.
	 */
	@Override
	public void generateAlert(final SpeechMessage message, SpeechGenerator.AlertCallback callback) {
		if (mIsInitialized && mIsTtsSupported) {
			AndroidTtsAlert alert = mSpeechCache.get(message.getSpokenText());
			if (alert != null) {
				if (callback != null) {
					callback.handleAlert(message, alert);
				}
			} else {
				addToSynthesisQueue(new SynthesisJob(message, callback));
			}
		} else if (callback != null) {
			callback.handleAlert(message, null);
		}
	}

	@Override
	public synchronized Alert getAlert(SpeechMessage message) {
		return mSpeechCache.get(message.getSpokenText());
	}

	@Override
	public void reset() {
		if (mIsInitialized && mIsTtsSupported) {
			LinkedList<SynthesisJob> toClean;
			synchronized (this) {
				// The queue is swapped under the lock and the old jobs are failed afterwards, so
				// their callbacks run without this object locked.
				toClean = mSynthesisQueue;
				mSynthesisQueue = new LinkedList<>();
				if (mSynthesizing != null) {
					toClean.add(mSynthesizing);
					// Stopping the engine aborts the file being written, so the in-flight job is
					// failed along with the queued ones and its file name returns to the pool.
					mTextToSpeech.stop();
					mSynthesizing = null;
				}
			}

			if (toClean != null) {
				for (SynthesisJob job : toClean) {
					job.onError();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mTextToSpeech != null) {
			mTextToSpeech.stop();
			mTextToSpeech.shutdown();
		}
	}

	@Override
	public String getSpeechEngine() {
		// The fast path reads the volatile flag; the second check inside the lock avoids waiting
		// when init has already finished and called notifyAll.
		if (!mIsInitialized) {
			// Wait for initialization, with a time-out.
			synchronized (this) {
				try {
					if (!mIsInitialized) {
						this.wait(INIT_WAIT_TIME_OUT_MILLIS);
					}
				} catch (InterruptedException ie) {
					// Restores the interrupt flag so the caller can still see it, and returns null
					// as if init had timed out.
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}

		// After a timeout the flag is still false, so null is returned.
		return mIsInitialized ? mTextToSpeech.getDefaultEngine() : null;
	}

	private class CompletionListener implements TextToSpeech.OnUtteranceCompletedListener {
		@Override
		public void onUtteranceCompleted(String utterId) {
			handleCompletion(utterId);
		}

	}

	/**
	 * Status values passed to the listener once the engine has started.
	 */
	public interface OnInitListener {
		static final int STATUS_OK = 0;
		static final int STATUS_NOT_SUPPORTED = 2;
		static final int STATUS_NEED_DATA = 1;

		void onInit(int status);
	}

	/**
	 * Tracks one request from queueing through synthesis; mId and mFile are set only when
	 * synthesis starts.
	 */
	private class SynthesisJob {
		private final SpeechMessage mMessage;
		private String mId;
		private File mFile;
		private SpeechGenerator.AlertCallback mCallback;

		public SynthesisJob(SpeechMessage message, SpeechGenerator.AlertCallback callback) {
			mMessage = message;
			mCallback = callback;
		}

		/**
		 * The callback gets a null alert and the file name, if one was taken, goes back to the
		 * pool. Clearing mId keeps a second call from returning the same name again.
		 */
		public void onError() {
			notify(null);
			if (mId != null) {
				synchronized (AndroidTtsAlertGenerator.this) {
					mAvailableIds.add(mId);
				}
				mId = null;
			}
		}

		public String getId() {
			return mId;
		}

		public void onStartSynthesis(String id, File file) {
			mId = id;
			mFile = file;
		}

		public String getText() {
			return mMessage.getSpokenText();
		}

		/**
		 * Rejects silent or mis-sized files through checkSoundFile and fails the job in that case,
		 * so its callback still runs.
		 */
		public AndroidTtsAlert createAlert() {
			if (!checkSoundFile(mFile)) {
				onError();
				return null;
			} 
			return new AndroidTtsAlert(mId, mFile, mHandler);

		}

		/**
		 * The callback fires at most once, because it is dropped after use; later notify or
		 * onError calls skip it.
		 */
		public void notify(Alert alert) {
			if (mCallback != null) {
				mCallback.handleAlert(mMessage, alert);
				mCallback = null;
			}
		}
	}

	/**
	 * A cached utterance; each play builds a fresh media alert from the WAV file.
	 */
	static class AndroidTtsAlert extends Alert {
		private String mId;
		private File mFile;
		private final Handler mHandler;
		private int mPlayCountForTesting;
		private int mDesiredVolume;

		/* package */ Alert mPlaybackAlert;

		public AndroidTtsAlert(String id, File file, Handler handler) {
			this.mId = id;
			this.mFile = file;
			this.mHandler = handler;
		}

		@Override
		public void play(final OnDoneListener listener) {
			if (mFile == null) {
				// An alert with no file still calls onDone, so the caller is not left waiting.
				Util.sendErrorToServer("AlertGenerator", "mFile=null");
				listener.onDone(this);
			} else {
				mPlaybackAlert = MediaAlert.fromFile(mFile, mHandler);
				if (mPlaybackAlert == null) {
					listener.onDone(this);
				} else  {
					// A volume set before play is applied to the new media alert; setVolume during
					// playback is forwarded to it.
					mPlaybackAlert.setVolume(mDesiredVolume);
					mPlaybackAlert.play(new OnDoneListener() {
						@Override
						public void onDone(Alert alert) {
							// Cleared before the caller is told, so a setVolume made from inside
							// the caller's onDone no longer reaches the finished media alert.
							mPlaybackAlert = null;
							listener.onDone(AndroidTtsAlert.this);
						}
					});
				}
				mPlayCountForTesting++;
			}
		}

		@Override
		public void setVolume(int level) {
			mDesiredVolume = level;
			if (mPlaybackAlert != null) {
				mPlaybackAlert.setVolume(level);
			}
		}

		/**
		 * Called when the cache ejects this alert; afterwards play only reports done.
		 */
		public void onDestroy() {
			mFile = null;
			mId = null;
		}

		public String getId() {
			return mId;
		}

		// Lets tests count how often the alert was played.
		int getPlayCountForTesting() {
			return mPlayCountForTesting;
		}

		File getCacheFileForTesting() {
			return mFile;
		}
	}

	/**
	 * Maps spoken text to alerts, at most 30 entries; ejecting an entry frees its file name for
	 * reuse and detaches the file from the alert.
	 */
	private final LRUCache<String, AndroidTtsAlert> mSpeechCache = new LRUCache<String, AndroidTtsAlert>(
			SPEECH_CACHE_SIZE) {

		@Override
		public void onEject(String key, AndroidTtsAlert alert) {
			String id = alert.getId();
			if (id != null) {
				synchronized (AndroidTtsAlertGenerator.this) {
					mAvailableIds.add(id);
				}
			}
			alert.onDestroy();
		}
	};

	private void addToSynthesisQueue(SynthesisJob job) {
		synchronized (this) {
			mSynthesisQueue.add(job);
		}
		maybeStartNextSynthesis();
	}

	/**
	 * Starts at most one synthesis. It returns if one is running, answers queued jobs whose text
	 * was cached in the meantime, then takes the first uncached job.
	 */
	private void maybeStartNextSynthesis() {
		// Proceed if we're idle.
		{
			ArrayList<SynthesisJob> cached = new ArrayList<SynthesisJob>();
			SynthesisJob job = null;

			synchronized (this) {
				if (mSynthesizing != null) {
					return;
				}
				while (mSynthesisQueue.size() > 0) {
					job = mSynthesisQueue.removeFirst();
					// The first request for a text synthesizes it; later requests for the same
					// text still waiting in the queue are served from the cache here.
					if (mSpeechCache.get(job.getText()) != null) {
						cached.add(job);
						job = null;
					} else {
						mSynthesizing = job;
						break;
					}
				}
			}
			// Notify outside of lock to allow calls back into this method.
			for (SynthesisJob next : cached) {
				next.notify(mSpeechCache.get(next.getText()));
			}
			if (job == null) {
				return;
			}
			// If we're using SD card, verify it's still available/writable before saving the Alert
			// to it. If not, fall back to app storage; if neither is available, then disable TTS.
			if (mUseSDCard) {
				// The SD card fallback persists, so later jobs go straight to app storage.
				if (!isStorageAvailable(/*checkSdCard=*/true)) {
					Util.logError(TAG, "Synthesis failed: SDCard is full or unavailable");
					mUseSDCard = false;
				}
			}
			if (!mUseSDCard && !isStorageAvailable(/*checkSdCard=*/false)) {
				// reset below also fails this job, because mSynthesizing already holds it, so its
				// callback gets null.
				Util.logError(TAG, "Synthesis failed: App storage is full or unavailable");
				// Can't use TTS in the future since app storage is full, dispose TTS object and
				// clean up synthesis queue.
				reset();
				mIsTtsSupported = false;
				return;
			}

			// Synthesize outside the lock so the synthesis requester can't block us.
			String id;
			synchronized (this) {
				// Taken under the lock because ejection and errors add names back from other
				// paths.
				id = mAvailableIds.remove(mAvailableIds.size() - 1);
			}
			File file = createCacheFile(id, mUseSDCard);
			job.onStartSynthesis(id, file);

			String text = mSsmlFormatter.format(job.getText(), mTtsLocale);
			// The file name doubles as the utterance id, which handleCompletion compares to match
			// the completion to this job.
			final int resultCode = mTextToSpeech.synthesizeToFile(text, id, file.getAbsolutePath());
			// On failure the job's name returns to the pool, the slot is freed, and the method
			// recurses to the next queued job. Each attempt has removed one job from the queue, so
			// the recursion ends once the queue is empty.
			if (resultCode != TextToSpeech.SUCCESS) {
				Util.logError(TAG, "Synthesis failed: " + resultCode);
				job.onError();
				synchronized (this) {
					// Checked because reset may already have cleared the current job while the
					// engine call ran.
					if (mSynthesizing == job) {
						mSynthesizing = null;
					}
				}
				// Try again on the next job. Hopefully it will have other problems.
				maybeStartNextSynthesis();
			}
		}
	}

	protected StatFs getSDCardStatFs() throws IllegalArgumentException {
		File f = Util.getStorageDirectory(mContext);
		return (f == null) ? null : new StatFs(f.getPath());
	}

	protected StatFs getAppStorageStatFs() throws IllegalArgumentException {
		return new StatFs(mContext.getFilesDir().getAbsolutePath());
	}

	/**
	 * Checks whether either app storage or SD card, depending on checkSdCard,
	 * has more than {@link #MINIMUM_SPACE_REQUIRED_FOR_TTS} bytes free.
	 * Returns false if the storage is missing or cannot be queried.
	 * 
	 * @param checkSdCard true to check the SD card, false for app storage
	 * @return whether enough space is available
	 */
	@SuppressWarnings("deprecation")
	private boolean isStorageAvailable(boolean checkSdCard) {
		try {
			StatFs stat = checkSdCard ? getSDCardStatFs() : getAppStorageStatFs();
			if (stat == null) {
				return false;
			}
			final long blockSize = stat.getBlockSize();
			final long availableBlocks = stat.getAvailableBlocks();
			// Example: 4096-byte blocks with 128 available give exactly 524288 bytes, which fails
			// the strict test; 129 blocks pass.
			return (availableBlocks * blockSize) > MINIMUM_SPACE_REQUIRED_FOR_TTS;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Runs from the engine's completion callback. The current job is cleared under the lock first,
	 * so reset and maybeStartNextSynthesis see the engine as idle.
	 */
	private void handleCompletion(String utterId) {
		SynthesisJob job;
		synchronized (this) {
			job = mSynthesizing;
			mSynthesizing = null;
		}
		if (job != null) {
			// A different id means the completed utterance is not the current job's, so the job is
			// failed and its callback gets null.
			if (utterId.equals(job.getId())) {
				AndroidTtsAlert alert = job.createAlert();

				if (alert != null) {
					// Cached before notifying, so the callback and any queued duplicate requests
					// already find the alert.
					mSpeechCache.insert(job.getText(), alert);
					job.notify(alert);
				}
			} else {
				job.onError();
			}
		}
		maybeStartNextSynthesis();
	}

	synchronized int getQueueSizeForTesting() {
		// Counts the job being synthesized as well as the waiting ones.
		return mSynthesisQueue.size() + (mSynthesizing != null ? 1 : 0);
	}

	// Lets tests choose between SD card and app storage.
	void setUseSDCardForTesting(boolean useSDCard) {
		mUseSDCard = useSDCard;
	}

	private static class SystemTTSProxy implements TextToSpeechInterface {
		private final Context mContext;

		private TextToSpeech mTts;

		SystemTTSProxy(Context context) {
			mContext = context;
		}

		@Override
		public void initialize(TextToSpeech.OnInitListener listener) {
			// Creates the engine only on the first call; later calls keep the existing engine and
			// ignore the new listener.
			if (mTts == null) {

				mTts = new TextToSpeech(mContext, listener);
			}
		}

		@Override
		public Locale getLanguage() {
			return mTts.getLanguage();
		}

		@Override
		public int setLanguage(Locale locale) {
			return mTts.setLanguage(locale);
		}

		@Override
		public int setOnUtteranceCompletedListener(TextToSpeech.OnUtteranceCompletedListener listener) {
			return mTts.setOnUtteranceCompletedListener(listener);
		}

		@Override
		public void shutdown() {
			mTts.shutdown();
		}

		@Override
		public int stop() {
			return mTts.stop();
		}

		@Override
		public int synthesizeToFile(String text, String id, String filename) {
			HashMap<String, String> params = new HashMap<>(1);
			// The engine passes this utteranceId back to the completion listener.
			params.put("utteranceId", id);
			return mTts.synthesizeToFile(text, params, filename);
		}

		@Override
		public int isLanguageAvailable(Locale locale) {
			return mTts.isLanguageAvailable(locale);
		}

		@Override
		public String getDefaultEngine() {
			// Looked up by reflection, so a runtime without the method yields null instead of
			// failing.
			String ttsEngine = null;
			Class<? extends TextToSpeech> clazz = mTts.getClass();
			try {
				Method method = clazz.getMethod("getDefaultEngine");
				ttsEngine = (String) method.invoke(mTts);
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			// Null when the method is missing or any reflective step throws one of the caught
			// exceptions.
			return ttsEngine;
		}
	}
}
