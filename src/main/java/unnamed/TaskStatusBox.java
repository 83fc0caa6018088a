/*
 * Status box background drawn from the image named by entityName, with a uniform 5 px texture
 * inset; the parent panel is not kept.
 */
package unnamed;

final class TaskStatusBox extends BoxPanel {
    TaskStatusBox(AbstractTaskPanel parent, String entityName) {
        super(entityName);
    }

    @Override
    public final Insets2 getTexture() {
        return new Insets2(5);
    }
}
