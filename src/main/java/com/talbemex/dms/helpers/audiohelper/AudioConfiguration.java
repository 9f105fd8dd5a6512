package com.talbemex.dms.helpers.audiohelper;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * This class manages the desired/actual settings for the Android Audio Record module
 */
class AudioConfiguration {
  /**
   * Tried in this order by validateSettings. The first rate the device accepts wins, so 16000 is
   * preferred.
   */
  private final int[] mDefaultSampleRates = {16000, 8000, 11025, 22050, 44100, 48000};
  private int mSampleRate = 0;
  private int mMinBufferSize = 0;

  private int[] mRequestedSampleRates;

  private final int mRequestedChannels;
  private final int mRequestedBufferLength;

  private int mChannels = 0;
  private int mBufferSize;
  private int mPeriodicNotificationSize;

  private final float mPeriodicNotificationSeconds = 0.125f;

  /**
   * Construct with 16, 8, 11.025, 22.050, 44.100, 48 Kz, with preference on 16
   */
  public AudioConfiguration(int channels, int bufferSize) {
    mRequestedChannels = channels;
    mRequestedSampleRates = mDefaultSampleRates;
    mRequestedBufferLength = bufferSize;
  }

  /**
   * Secondary constructor to allow the user to consistency check their parameters prior to leaping
   *
   * @param sampleRates - requested sample rates
   * @param channels    - requested channels
   * @param bufferSize  - requested buffer size
   */
  public AudioConfiguration(int[] sampleRates, int channels, int bufferSize) {
    mRequestedSampleRates = sampleRates;
    mRequestedChannels = channels;
    mRequestedBufferLength = bufferSize;
  }

  /**
   * Use with caution, only sets the expectation, no validation other than value in set
   *
   * @param sampleRates
   */
  public void setSampleRates(int[] sampleRates) {
    mRequestedSampleRates = sampleRates;
  }

  /**
   * Use with caution, only sets the expectation, no validation other than value in set
   *
   * @param sampleRate
   */
  public void preferredSampleRate(int sampleRate) {
    // validateSettings overwrites this as soon as any rate is accepted.
    this.mSampleRate = sampleRate;
  }

  /**
   * Validate parameters
   *
   * @return true upon success, false on error
   */
  public boolean validateSettings() {
    boolean returnValue = false;

    // Any requested count other than 1 becomes stereo. Only the mono and stereo masks are ever
    // produced.
    int nChannelSetting = AudioFormat.CHANNEL_IN_MONO;
    if (mRequestedChannels != 1) {
      nChannelSetting = AudioFormat.CHANNEL_IN_STEREO;
    }

    // Stops at the first usable rate. An empty array leaves every derived field at 0 and returns
    // false.
    for (int nRate : mRequestedSampleRates) {

      int minBufSize =
          AudioRecord.getMinBufferSize(nRate, nChannelSetting, AudioFormat.ENCODING_PCM_16BIT);
      // A generic ERROR ends the whole search, while ERROR_BAD_VALUE only skips this rate.
      if (minBufSize == AudioRecord.ERROR) {
        // break out on real errors
        break;
      }

      // ------------------------------------------
      // Try and update class parameters
      // ------------------------------------------
      if (minBufSize != AudioRecord.ERROR_BAD_VALUE) {

        mMinBufferSize = minBufSize;
        mSampleRate = nRate;
        mChannels = nChannelSetting;

        // This is the requested seconds of 16-bit mono audio, unless the platform minimum is
        // larger. For example, 16000 Hz and 1 second give 32000 bytes.
        if (mMinBufferSize < mSampleRate * 2 * mRequestedBufferLength) {
          mBufferSize = mSampleRate * 2 * mRequestedBufferLength;
        } else {
          mBufferSize = mMinBufferSize;
        }

        // This branch is taken only when the requested length is 0 or less, and the size then
        // equals that length. Otherwise it is 12.5% of the buffer, so 32000 bytes gives 4000.
        if (mPeriodicNotificationSeconds > mRequestedBufferLength) {
          mPeriodicNotificationSize = mRequestedBufferLength;
        } else {
          mPeriodicNotificationSize = (int) (mBufferSize * mPeriodicNotificationSeconds);
        }

        new StringBuilder("notification size is: ").append(mPeriodicNotificationSize);
        returnValue = true;
        break;
      }
    }

    // On false the getters keep returning 0 for everything derived here.
    return returnValue;
  }

  /**
   * Returns the final channel count
   *
   * @return
   */
  public int getChannels() {
    return mChannels;
  }

  /**
   * Returns the final sample rate
   *
   * @return
   */
  public int getSampleRate() {
    return mSampleRate;
  }

  /**
   * Returns the Android returned minimum buffer size
   *
   * @return
   */
  public int getMinBufferSize() {
    return mMinBufferSize;
  }

  /**
   * Returns the suggested buffer size; usually 1 second of 16-bit data
   *
   * @return
   */
  public int getBufferSize() {
    return mBufferSize;
  }

  /**
   * Returns the notification size which was used to set Android
   *
   * @return
   */
  public int getPeriodicNotificationSize() {
    return mPeriodicNotificationSize;
  }

  /**
   * Returns the 125ms notification interval
   *
   * @return
   */
  public float getPeriodicNotificationSecs() {
    return mPeriodicNotificationSeconds;
  }
}
