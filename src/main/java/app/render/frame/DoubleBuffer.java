package app.render.frame;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.GraphicFactory;

import org.mapsforge.core.model.Dimension;

import java.util.logging.Logger;

/**
 * A frame buffer holding one frame and a pending frame request
 */
class DoubleBuffer {

    private static final Logger LOGGER = Logger.getLogger(DoubleBuffer.class.getName());

    /**
     * The frame buffered in this object
     */
    private Bitmap frame = null;

    /**
     * The pending frame to buffer
     */
    private FrameRequest pendingFrame = null;

    /**
     * A lock object to block concurrent pending frame operations.
     */
    private final Object lock = new Object();

    /**
     * The state of this buffer
     */
    private final FrameState state = new FrameState();

    /**
     * Creates the frame from the pending request if one exists.
     */
    private void createPendingFrame() {
        // Guards pendingFrame against scheduleFrame. The only caller, takeFrame, already holds
        // state, so the lock order is state then lock, the same as in scheduleFrame.
        synchronized (lock) {
            // only create a frame if we need one
            if (pendingFrame != null) {
                // dispose the previous frame
                releaseFrame();

                // generate the new frame
                frame = pendingFrame.createFrame();
                // The request is cleared so it is built only once. If createFrame returned null,
                // the old frame is already released and frame stays null until a new request
                // arrives.
                pendingFrame = null;
            }
        }
    }

    /**
     * Disposes the existing frame if one exists.
     */
    private void releaseFrame() {
        // The field is set to null after disposing, so the same bitmap is never disposed twice.
        if (frame != null) {
            frame.decrementRefCount();
            frame = null;
        }
    }

    /**
     * Swaps the frames and pending requests of two buffers.
     *
     * @param bufferA The first buffer
     * @param bufferB The second buffer
     */
    static void swapBuffers(DoubleBuffer bufferA, DoubleBuffer bufferB) {
        // Takes neither buffer's lock nor state, so callers must keep both buffers from being used
        // while the swap runs.
        Bitmap swapFrame = bufferA.frame;
        bufferA.frame = bufferB.frame;
        bufferB.frame = swapFrame;

        // Pending requests move with their frames, so a queued size is built in whichever buffer
        // receives it.
        FrameRequest swapFrameRequest = bufferA.pendingFrame;
        bufferA.pendingFrame = bufferB.pendingFrame;
        bufferB.pendingFrame = swapFrameRequest;
    }

    /**
     * Schedules a new frame
     *
     * @param renderer The frame factory
     * @param boundingBox The dimension of the frame
     * @param samples The value set on the created frame
     * @param applyClipMask The flag passed when creating the frame
     */
    void scheduleFrame(GraphicFactory renderer, Dimension boundingBox, int samples,
            boolean applyClipMask) {
        synchronized (state) {
            // A failed buffer accepts no new requests.
            if (state.isFailed()) {
                return;
            }

            // schedule the new frame
            synchronized (lock) {
                // Replaces any request not yet built, so only the latest size ever gets built.
                pendingFrame = new FrameRequest(renderer, boundingBox, samples, applyClipMask);
            }
        }
    }

    /**
     * Takes the next frame, resolving it if necessary
     *
     * @return The frame to take
     */
    Bitmap takeFrame() {
        // Holding state keeps finishFrame and scheduleFrame out while the frame is resolved and
        // returned.
        synchronized (state) {
            // check if the buffer is empty
            if (state.isEmpty()) {
                // create the frame and ensure it's not null
                createPendingFrame();
                // Marks the state filled whenever a frame exists, even when nothing new was built.
                // A null frame leaves the state empty.
                if (frame != null) {
                    // we're ready to process the frame
                    state.markFilled();
                }
            }

            // A filled buffer builds nothing and hands back the same bitmap on every call.
            return frame;
        }
    }

    /**
     * Indicates that the frame is finished editing
     */
    void finishFrame() {
        // Lets the next take build a pending request; markEmpty also wakes any thread in
        // awaitEmpty.
        synchronized (state) {
            state.markEmpty();
        }
    }

    /**
     * A frame request
     */
    private static class FrameRequest {

        /**
         * The renderer
         */
        private final GraphicFactory renderer;

        /**
         * The dimension
         */
        private final Dimension size;

        /**
         * The value set on the created frame
         */
        private final int sampleCount;

        /**
         * The flag passed when creating the frame
         */
        private final boolean antialiased;

        /**
         * Constructor
         *
         * @param renderer The graphics factory
         * @param size The size of the frame
         * @param sampleCount The value set on the created frame
         * @param antialiased The flag passed when creating the frame
         */
        FrameRequest(GraphicFactory renderer, Dimension size, int sampleCount,
                boolean antialiased) {
            this.renderer = renderer;
            this.size = size;
            this.sampleCount = sampleCount;
            this.antialiased = antialiased;
        }

        /**
         * Creates a frame given the stored parameters
         *
         * @return The frame or {@code null} if the parameters are invalid
         */
        Bitmap createFrame() {
            // ensure the frame is sized
            if (size.width > 0 && size.height > 0) {
                // create the frame
                Bitmap frame = renderer.createBitmap(size.width, size.height, antialiased);
                frame.setBackgroundColor(sampleCount);

                return frame;
            }

            // Returns null when either side is zero or negative; callers treat that as no frame.
            return null;
        }

    }

    /**
     * Manages the state of the buffer
     */
    static class FrameState {

        /**
         * The state
         */
        private int state = 0;

        /**
         * Indicates whether the state is failed
         *
         * @return {@code true} if the state is failed, otherwise {@code false}
         */
        synchronized boolean isFailed() {
            // State values are -1 failed, 0 empty and 1 filled.
            return state == -1;
        }

        /**
         * Indicates whether the state is filled
         *
         * @return {@code true} if the state is filled, otherwise {@code false}
         */
        synchronized boolean isFilled() {
            return state == 1;
        }

        /**
         * Indicates whether the state is empty
         *
         * @return {@code true} if the state is empty, otherwise {@code false}
         */
        synchronized boolean isEmpty() {
            return state == 0;
        }

        /**
         * Marks the state as filled
         */
        synchronized void markFilled() {
            // only update from a default (0) state
            if (state == 0) {
                // Neither mark leaves -1, so a failed state stays failed.
                state = 1;
            }
        }

        /**
         * Marks the state as empty
         */
        synchronized void markEmpty() {
            // only update from a filled (1) state
            if (state == 1) {
                state = 0;
            }

            // Notifies even when the state did not change, so waiters always recheck it.
            notifyAll();
        }

        /**
         * Blocks until the state is no longer filled
         */
        synchronized void awaitEmpty() {
            try {
                // The loop rechecks after each wake, because notifyAll wakes every waiter and
                // wakeups can be spurious.
                while(state == 1) {
                    wait();
                }
            } catch (InterruptedException exception) {
                // An interrupt ends the wait early, so the caller may go on while the state is
                // still filled.
                LOGGER.fine("Frame buffer interrupted");
            }
        }

    }

}
