/*
 * Relays each scene change to the owning drag tool's onMapUpdate, which refreshes an outlined
 * selection's bounds.
 */
package unnamed;

final class MapRefreshListener implements SceneListener {

    private AbstractMapDragTool owner;

    MapRefreshListener(AbstractMapDragTool abstractMapDragTool) {
        this.owner = abstractMapDragTool;
    }

    @Override
    public final void onSceneChanged(Scene context) {
        owner.onMapUpdate();
    }
}
