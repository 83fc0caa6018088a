package unnamed;

/**
 * Receives a callback for each animation frame.
 */
public interface AnimationListener {

    /**
     * Poziva se za svaki animation frame.
     */
    void onFrame(int frame, float time, boolean lastFrame);

}
