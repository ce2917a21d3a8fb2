package display;

/**
 * Type that GMouseDragBehavior keeps a reference to (setFrame3D, f3d, refFrame3d). Nothing calls
 * a member of it.
 */
public class Frame3D {
}
