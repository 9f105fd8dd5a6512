package com.talbemex.dms.imported.audioflow;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Class implementing incoming audio flow.
 *
 * This class is intended to provide a convenient
 * way of implement the flow between a producer thread that reads audio samples
 * as they come in time-sequence, and a consumer thread (or task thread)
 * that process the samples in main memory.
 *
 */
public class AudioFlow {

    /**
     * Buffers cycle from ready to producer, then waiting, then consumer, then back to ready. The
     * count stays numBuffers only while each buffer taken is put back exactly once.
     */
    private int numBuffers;
    private LinkedBlockingQueue<AudioBufferBase> readyBuffers;
    private LinkedBlockingQueue<AudioBufferBase> waitingBuffers;

    private Producer producer = new Producer();
    private Consumer consumer = new Consumer();

    /**
     * Constructor.
     *
     * @param numBuffers number of audio buffers.
     * @param factory audio buffer factory.
     */
    public AudioFlow(int numBuffers, AudioBufferFactory factory) {
        this.numBuffers = numBuffers;
        // Both queues are unbounded, so add never blocks or fails for lack of room.
        readyBuffers = new LinkedBlockingQueue<AudioBufferBase>();
        for (int i = 0; i < this.numBuffers; i++) {
            AudioBufferBase buff = factory.newInstance();
            readyBuffers.add(buff);
        }

        waitingBuffers = new LinkedBlockingQueue<AudioBufferBase>();
    }

    /**
     * Returns an instance of producer interface.
     */
    public Producer getProducerInterface() {
        return producer;
    }

    /**
     * Returns an instance of consumer interface.
     */
    public Consumer getConsumerInterface() {
        return consumer;
    }

    /**
     * Move all the waiting buffers to the ready buffers queue.
     */
    public void flush() {
        // Filled buffers not yet consumed go back to ready and their audio is discarded. A buffer
        // the consumer already holds is not affected.
        waitingBuffers.drainTo(readyBuffers);
    }

    /**
     * Returns the number of ready buffers.
     */
    public int getNumReadyBuffers() {
        return readyBuffers.size();
    }

    /**
     * Returns the number of waiting buffers.
     */
    public int getNumWaitingBuffers() {
        return waitingBuffers.size();
    }

    /**
     * Returns the number of buffers.
     */
    public int getNumBuffers() {
        return numBuffers;
    }

    /**
     * Producer side of the flow.
     *
     * Call {@link AudioFlow#getProducerInterface} in order to obtain
     * an instance of this class.
     *
     */
    public class Producer {

        /**
         * Get a free buffer.
         *
         * @return next audio buffer, null if all buffers are queued.
         */
        public AudioBufferBase getBuffer() {
           // poll never blocks. The producer must handle null when every buffer is filled or in
           // use.
           return readyBuffers.poll();
        }

        /**
         * Queue a filled buffer in the queue of waiting buffers. The buffers
         * will be processed by task thread.
         *
         * @param buffer just filled buffer.
         */
        public void putBuffer(AudioBufferBase buffer) {
            waitingBuffers.add(buffer);
        }
    }

    /**
     * Consumer side of the flow.
     *
     * Call {@link AudioFlow#getConsumerInterface} in order to obtain
     * an instance of this class.
     *
     */
    public class Consumer {

        /**
         * Dequeue the next buffer: if the queue is empty blocks and waits for
         * the next buffer.
         *
         * @return next audio buffer
         * @throws InterruptedException when the task thread is interrupted.
         */
        public AudioBufferBase dequeueBuffer() throws InterruptedException {
            // take blocks until a buffer is queued. An interrupt makes it throw, and that is how
            // the consumer thread is stopped.
            return waitingBuffers.take();
        }

        /**
         * Return a buffer to the queue of empty buffers.
         *
         * @param buffer buffer previously returned by {@link #dequeueBuffer}.
         */
        public void returnBuffer(AudioBufferBase buffer) {
            readyBuffers.add(buffer);
        }

        /**
         * Look at the next buffer in the waiting queue without dequeuing it. The
         * buffer will still be inside the waiting queue and available for the
         * subsequesnt calls of {@link #dequeueBuffer} for consumption.
         *
         * @return next audio buffer, null if there is no more buffer inside
         *                            the waiting queue
         */
        public AudioBufferBase peek() throws InterruptedException {
            // Does not block, and returns null when nothing is waiting.
            return waitingBuffers.peek();
        }
    }
}
