/*
 * Phases of trip recording. Each phase carries flags that tell callers which actions are allowed,
 * and canPause and canResume are derived from the four constructor flags. For example,
 * TRIP_NOT_STARTED can start but cannot resume, because it is not tracking.
 */
package trip;

public enum TripRecordingState {
    
    TRIP_NOT_STARTED(true, false, false, false),
    
    TRIP_RECORDING_REQUESTED(false, false, false, true),
    
    TRIP_RECORDING(false, true, true, true),
    
    TRIP_RECORDING_PAUSED(true, false, true, false),
    
    TRIP_RECORDING_RESUME_REQUESTED(false, true, true, true),
    
    TRIP_SAVING(false, false, false, false);
    
    public final boolean canStart;
    
    public final boolean isRecording;
    
    public final boolean isTracking;
    
    public final boolean isActive;

    /**
     * Pausing is possible while recording or waiting to resume; resuming only when paused.
     */
    public final boolean canPause;

    public final boolean canResume;

    /**
     * Parameters follow field order: canStart, isRecording, isTracking, isActive.
     */
    TripRecordingState(boolean canStart, boolean isRecording, boolean isTracking, boolean isActive) {
        this.canStart = canStart;
        this.isRecording = isRecording;
        this.isTracking = isTracking;
        this.isActive = isActive;
        this.canPause = isRecording;
        // Only TRIP_RECORDING_PAUSED has both canStart and isTracking set, so it is the only state
        // where canResume is true.
        this.canResume = canStart && isTracking;
    }
}
