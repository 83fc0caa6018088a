package unnamed;

/**
 * Callback interface for scene events.
 */
public interface SceneListener {
    /**
     * Called when the scene's origin or scale has changed.
     *
     * @param scene the scene that changed
     */
    void onSceneChanged(final Scene scene);
}
