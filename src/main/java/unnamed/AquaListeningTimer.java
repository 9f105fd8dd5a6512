/*
 * A Runnable that calls aquaDidStopListening on its detector each time it runs; when it runs
 * depends on where the caller schedules it.
 */
package unnamed;

import com.zalsanor.core.audio.detectors.AquaDetector;

/**
 * Ends the watermark detector's reading state when it runs, after the detector's poll interval.
 */
public class AquaListeningTimer implements Runnable {

    private final AquaDetector detector;

    public AquaListeningTimer(AquaDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.aquaDidStopListening();
    }
}
