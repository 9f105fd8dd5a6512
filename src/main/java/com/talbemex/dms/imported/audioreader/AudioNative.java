/*
 * Feeds incoming audio bytes, two bytes per sample, through an AudioFlow of direct byte buffers to
 * a native watermark detector that runs on its own thread, and reports the payloads it finds.
 * start registers with the Scheduler, obtains a native handle and launches the detector thread;
 * start must run before any other call, because it creates the performance tracker that other
 * calls use. incomingAudioBuffer copies bytes into fixed-size buffers and queues each full one;
 * the detector thread dequeues each buffer, passes it to the native code and returns it to the
 * ready queue. parseResultString turns a JSON array of detections into ReadResult lists, which go
 * to the callback or, in synchronous mode, are kept for incomingAudioBufferSync to return.
 */
package com.talbemex.dms.imported.audioreader;

import com.talbemex.dms.imported.audioflow.AudioBufferBase;
import com.talbemex.dms.imported.audioflow.AudioBufferFactory;
import com.talbemex.dms.imported.audioflow.AudioFlow;
import com.talbemex.dms.internal.ReaderNotify;
import com.talbemex.dms.internal.scheduler.PerformanceTracker;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.PayloadCache;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native implementation of the audio watermark reader.
 *
 */

public class AudioNative extends ReaderNotify {

    private static final String TAG = "AudioNative";

    /**
     * Samples per second; at two bytes per sample this is 32000 bytes per second in
     * bufferLengthToMilliseconds.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Samples per buffer: 4096 bytes of mono audio, which is 128 ms at 16000 Hz.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * 156 buffers of 128 ms hold about 20 seconds of audio before incomingAudioBuffer has to drop
     * queued data.
     */
    private static final int NUM_BUFFERS = 156;

    /**
     * Zero means not started or already stopped; start, stop and incomingAudioBuffer test it while
     * holding sync.
     */
    private long nativeHandle;
    /**
     * Guards nativeHandle, flow and currentBuffer across start, stop, readerEnable and
     * incomingAudioBuffer.
     */
    private final Object sync = new Object();
    /**
     * In synchronous mode, the detector thread notifies on this after each buffer, so
     * incomingAudioBuffer can wait for a pass.
     */
    private final Object syncDetect = new Object();

    private DetectorThread detectorThread;
    private AudioFlow flow;
    /**
     * Partly filled buffer taken from the ready queue and not yet queued; null between buffers.
     */
    private AudioBufferBase currentBuffer;
    private long totalSamples;
    private PayloadCache mCache = new PayloadCache();

    /**
     * Null until start registers with the Scheduler.
     */
    private PerformanceTracker mPerformanceTracker;

    /**
     * When true, results go to resultsSync and incomingAudioBuffer waits for the detector instead
     * of notifying the callback.
     */
    private boolean synchronousMode = false;
    /**
     * saveResults replaces this list rather than appending to it.
     */
    private ArrayList<ReadResult> resultsSync = new ArrayList<ReadResult>();

    private String decoderName;

    /**
     * Set when stream continuity is lost; the detector thread clears it and resets the native
     * detector before the next buffer.
     */
    private AtomicBoolean shouldReset = new AtomicBoolean(false);
    /**
     * Read for every buffer and passed to nativeSetIdle as 1 or 0.
     */
    private AtomicBoolean shouldIdle = new AtomicBoolean(false);

    /**
     * Results reach the callback through notifyOfReadResults; loading the native library throws
     * UnsatisfiedLinkError if it is not found.
     */
    public AudioNative(BaseCaptureReader callback) throws UnsatisfiedLinkError, SecurityException {
        super(callback);
        System.loadLibrary("AudioWatermark");
    }

    public AudioNative(boolean synchronousMode) throws UnsatisfiedLinkError, SecurityException {
        this.synchronousMode = synchronousMode;
        System.loadLibrary("AudioWatermark");
    }

    /**
     * Returns null rather than an empty list, so callers of incomingAudioBufferSync must check for
     * null.
     */
    private ArrayList<ReadResult> getResults() {
        if (resultsSync.isEmpty()) {
            return null;
        } else {
            return resultsSync;
        }
    }

    public void configure(String decoderName, int audioBufferLen) {
        this.decoderName = decoderName;
    }

    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy) {
        mPerformanceTracker.setPerformanceStrategy(strategy);
    }

    /**
     * Only when no handle exists does it initialize the native side and start the detector thread,
     * and the thread starts only if initialization returned nonzero.
     */
    public void start() {
        mPerformanceTracker = Scheduler.getInstance().registerReader(TAG,
                Scheduler.ReaderType.Audio, BaseReader.PerformanceStrategy.Streaming_Managed,
                Scheduler.ReaderPriority.Realtime);
        synchronized (sync) {

            if (nativeHandle == 0) {
                totalSamples = 0;
                nativeHandle = nativeInitialize();
                if (nativeHandle != 0) {
                    // The flow outlives stop and is reused on restart; stop flushes it, so queued
                    // buffers are back in the ready queue.
                    if (flow == null) {
                        flow = new AudioFlow(NUM_BUFFERS, new BufferFactory());
                    }
                    detectorThread = new DetectorThread();
                    detectorThread.setPriority(Thread.MAX_PRIORITY);
                    detectorThread.start();
                }
            }
        }
    }

    /**
     * The detector thread is stopped first, so no native call is running when the handle is
     * deinitialized.
     */
    public void stop() {
        synchronized (sync) {
            if (nativeHandle != 0) {

                detectorThread.terminate();
                if (currentBuffer != null)
                    flow.getProducerInterface().putBuffer(currentBuffer);
                currentBuffer = null;
                // Moves the partial buffer just queued, and any buffers not yet processed, back to
                // the ready queue, and their audio is discarded.
                flow.flush();

                nativeDeinitialize(nativeHandle);
                nativeHandle = 0;

                Scheduler.getInstance().unregisterReader(mPerformanceTracker);

            }
        }
    }

    public boolean dispatchRead() {
        return true; // start reading on the next buffer
    }

    public void clearCache() {
        mCache.clearCache();
    }

    /**
     * On disable, queued audio is discarded and a native reset is requested, so audio from before
     * the disable is not joined to later audio.
     */
    @Override
    protected void readerEnable(boolean enabled) {
        synchronized (sync) {
            super.readerEnable(enabled);
            if (!enabled) {
                shouldReset.set(true);
                if (flow != null)
                    flow.flush();
            }
        }
    }

    /**
     * Copies numBytes from the start of buffer into successive buffers and queues each one as it
     * fills. For example, with an empty currentBuffer and numBytes 5000, the first pass writes
     * 4096 bytes and queues that buffer; the second pass writes 904 bytes, which stay in
     * currentBuffer for the next call.
     */
    public void incomingAudioBuffer(byte[] buffer, int numBytes) {
        int offset = 0;
        int towrite;
        AudioBufferBase tmpBuffer;

        // Times the whole call, including any wait in synchronous mode.
        TimeEntry ts = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);

        // if the native handle is gone, we are trying to read after uninitialization
        synchronized (sync) {
            if (nativeHandle != 0) {
                AudioFlow.Producer producer = flow.getProducerInterface();
                // fill the currentBuffer and enqueue if filled, get new and loop again till done..
                while (numBytes > 0) {
                    if (currentBuffer == null) {
                        currentBuffer = producer.getBuffer();
                        // clear sets position back to zero and limit to capacity before a reused
                        // buffer is refilled.
                        if (currentBuffer != null) {
                            ((Buffer) (ByteBuffer) currentBuffer.getArray()).clear();
                        }
                    }
                    // if we have NULL around, the consumer thread is slow... we drop all frames to
                    // keep in sync, so finish adding these and come back later.. we may lose some
                    // data, then
                    while (currentBuffer == null) {
                        // Every buffer is waiting, so the detector is behind: all queued audio is
                        // discarded and a reset is requested because the stream now has a gap.
                        shouldReset.set(true);
                        flow.flush();
                        currentBuffer = producer.getBuffer();
                        if (currentBuffer != null) {
                            ((Buffer) (ByteBuffer) currentBuffer.getArray()).clear();
                        }
                    }
                    // put this data in the buffer..
                    ByteBuffer tmp = (ByteBuffer) currentBuffer.getArray();
                    // Space left in the current buffer, capped at the bytes still to copy.
                    towrite = (tmp.capacity() - tmp.position());
                    if (towrite > numBytes)
                        towrite = numBytes;
                    tmp.put(buffer, offset, towrite);

                    // if that filled the buffer, put it in the flow
                    if (tmp.position() == tmp.capacity()) {
                        // A full buffer goes to the detector; the next pass takes a new buffer.
                        producer.putBuffer(currentBuffer);
                        currentBuffer = null;
                    }
                    offset += towrite;
                    numBytes -= towrite;
                    // Two bytes per sample; an odd towrite rounds down.
                    totalSamples += towrite / 2;
                }
                // In synchronous mode, if any buffer is queued, wait until the detector finishes
                // one and notifies. Results were cleared when the call began, so getResults sees
                // only its passes.
                if (synchronousMode) {
                    // peek and wait happen under the same lock as the detector's notify. sync
                    // stays held during the wait, so stop and readerEnable block until the
                    // detector has handled a buffer.
                    synchronized (syncDetect) {
                        try {
                            if (flow.getConsumerInterface().peek() != null) {
                                syncDetect.wait();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        mPerformanceTracker.endOperation(ts);
    }

    /**
     * Clears earlier results so getResults sees only detections from this call. Outside
     * synchronous mode, results go to the callback and this returns null.
     */
    public List<ReadResult> incomingAudioBufferSync(byte[] buffer, int numBytes) {
        clearResults();
        incomingAudioBuffer(buffer, numBytes);
        return getResults();
    }

    /**
     * Each array element whose detect is nonzero yields one ReadResult built from its cpm_path. A
     * JSONException, from bad text or a missing key, ends parsing without an error, and results
     * already delivered are kept.
     */
    private void parseResultString(String result) {
        try {
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); i++) {
                JSONObject detectResult = (JSONObject) json.get(i);
                int detect = detectResult.getInt("detect");
                if (detect == 0)
                    continue;
                String cpmPath = detectResult.getString("cpm_path");
                Payload dmsPayload = new Payload(cpmPath);

                ArrayList<ReadResult> results = new ArrayList<ReadResult>();
                results.add(new ReadResult(dmsPayload, null, mCache.isNewRead(dmsPayload)));

                // In synchronous mode, when one string holds several detections, only the last one
                // remains in resultsSync.
                if (synchronousMode)
                    saveResults(results);
                else
                    notifyOfReadResults(results);
            }

        } catch (JSONException e) {

        }
    }

    /**
     * DetectorThread runnable to run from DetectorThread object
     *
     */
    class DetectorThreadRunnable implements Runnable {

        private DetectorThreadRunnable() {
        }

        @Override
        public void run() {
            // start creates the flow before it starts this thread, so the flow is non-null here.
            AudioFlow.Consumer consumer = flow.getConsumerInterface();

            // An interrupt during the blocking dequeue throws InterruptedException, and that ends
            // the loop just as any other exception does.
            while (!Thread.interrupted()) {
                try {
                    runDetector(consumer);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    /**
     * Handles one buffer: it blocks for the next queued buffer, applies any pending reset, passes
     * the idle flag and the bytes to the native code, then returns the buffer to the ready queue.
     * The buffer is returned only if no exception occurs, but in synchronous mode the waiting
     * producer is notified in every case.
     */
    private void runDetector(AudioFlow.Consumer consumer) throws Exception {
        AudioBufferBase buffer = null;

        try {
            TimeEntry ts = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Waiting, 0);

            buffer = consumer.dequeueBuffer();
            // After rewind, position is zero and the limit is still capacity, so remaining is 4096
            // bytes.
            ByteBuffer tmp = (ByteBuffer) buffer.getArray();
            ((Buffer) tmp).rewind();

            // compareAndSet reads the flag and clears it in one step, so a reset requested while
            // this buffer is handled stays pending for the next buffer.
            if (shouldReset.compareAndSet(true, false)) {
                nativeReset(nativeHandle);
            }

            mPerformanceTracker.endOperation(ts);
            // The operation is tagged with the audio length; 4096 bytes gives 128 ms.
            ts = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading,
                    bufferLengthToMilliseconds(tmp.remaining()));

            nativeSetIdle(nativeHandle, shouldIdle.get() ? 1 : 0);

            nativeReceiveData(nativeHandle, tmp, tmp.remaining());
            mPerformanceTracker.endOperation(ts);
            consumer.returnBuffer(buffer);
        } finally {
            // After notifying any reads, notify incomingAudioBuffer that it is okay to continue
            // reading buffers.
            if (synchronousMode) {
                synchronized (syncDetect) {
                    syncDetect.notify();
                }
            }
        }
    }

    /**
     * 4096 bytes / 32000 bytes per second gives 0.128 s, which becomes 128 after truncation.
     */
    private long bufferLengthToMilliseconds(int size) {
        float length = size / (float) (SAMPLE_RATE * 2);
        return (long) (length * 1000F);
    }

    /**
     * Thread responsible for the recognition work.
     *
     */
    class DetectorThread extends Thread {
        public DetectorThread() {
            super(new DetectorThreadRunnable());
        }

        /**
         * Joins repeatedly until the thread has exited, even if the calling thread is interrupted
         * while it waits.
         */
        public void terminate() {
            boolean retry = false;
            this.interrupt();
            do {
                try {
                    this.join();
                    retry = false;
                } catch (InterruptedException e) {
                    retry = true;
                }
            } while (retry);
        }
    }

    /**
     * Buffer factory.
     *
     */
    class BufferFactory implements AudioBufferFactory {
        private BufferFactory() {
        }

        @Override
        public AudioBufferBase newInstance() {
            // Mono buffers of BUFFER_SIZE samples.
            return new NativeAudioBuffer(1, BUFFER_SIZE);
        }
    }

    /**
     * Audio buffer to be passed to the detector engine
     *
     */
    class NativeAudioBuffer extends AudioBufferBase {
        ByteBuffer nativeBuffer;

        public NativeAudioBuffer(int numChannels, int bufferSize) {
            super(numChannels, bufferSize);
            // A direct buffer holds two bytes per sample and lets native code reach the memory
            // through the ByteBuffer.
            nativeBuffer = ByteBuffer.allocateDirect(numChannels * bufferSize * 2);
        }

        @Override
        public Object getArray() {
            return nativeBuffer;
        }

    };

    private void clearResults() {
        resultsSync.clear();
    }

    private void saveResults(ArrayList<ReadResult> results) {
        resultsSync = results;
    }

    // **********************Native interface stubs.

    private native long nativeInitialize();

    /**
     * Gets a direct buffer positioned at zero, plus its byte count.
     */
    private native void nativeReceiveData(long handle, ByteBuffer buffer, int bufferLength);

    private native void nativeReset(long handle);

    private native void nativeSetIdle(long handle, int value);

    private native void nativeEnableDiagnostics(long handle);

    private native void nativeDeinitialize(long handle);

}
