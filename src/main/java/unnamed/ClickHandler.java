/*
 * Callbacks for a clickable cell: activation and its checked state.
 */
package unnamed;

public interface ClickHandler {

    void onActivate(MapItem panel);

    Boolean isEnabled(MapItem panel);

}
