/*
 * Static helpers that build the texts of guard exceptions, turn codes into switch cases and anchor
 * sides, and put a view into its final state after a fragment operation. Each method is stateless
 * and keeps nothing between calls, so they can be used in any order.
 */
package unnamed;

/**
 * Message helpers for the uniffi object guards.
 */
public final class Checks {
    /**
     * The private constructor keeps the class from being instantiated, since it only holds static
     * methods.
     */
    private Checks() {
    }

    /**
     * The simple class name of obj followed by message, e.g. "YggmailMobile object has already
     * been destroyed".
     */
    public static String describe(Object obj, String message) {
        // A null obj throws NullPointerException from getClass. The message is appended with no
        // separator, so it must start with its own space.
        return obj.getClass().getSimpleName() + message;
    }

    /**
     * The three parts joined, e.g. "function " + name + " (Kotlin reflection is not available)".
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The message prefix followed by the index, e.g. "Index < 0: -1".
     */
    public static String indexMessage(int index, String prefix) {
        return prefix + index;
    }

    /**
     * The exception ArrayList.get would throw for index in list; the caller throws it.
     */
    public static IndexOutOfBoundsException indexOutOfBounds(java.util.ArrayList list, int index) {
        // The list is read only for its size; e.g. index 5 in a list of 3 gives "Index 5 out of
        // bounds for length 3".
        return new IndexOutOfBoundsException("Index " + index + " out of bounds for length " + list.size());
    }

    /**
     * The ordinal of a method code that counts from 1 (0 stands for none), so GeneratedMessageLite's
     * first MethodToInvoke, code 1, gives case 0.
     */
    public static int ordinal(int code) {
        // There is no range check: code 0 gives -1, which matches no case.
        return code - 1;
    }

    /**
     * The side code of an anchor type: its ordinal in ConstraintAnchor.Type, so LEFT 1, TOP 2,
     * RIGHT 3, BOTTOM 4, BASELINE 5.
     */
    public static int anchorSide(androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type type) {
        return type.ordinal();
    }

    /**
     * Puts view into a fragment operation's final state: 0 removed from its parent, 1 visible,
     * 2 gone, 3 invisible.
     */
    public static void applyState(android.view.View view, int state) {
        switch (state) {
            case 0: {
                android.view.ViewParent parent = view.getParent();
                // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
                if (parent instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) parent).removeView(view);
                }
                return;
            }
            case 1:
                view.setVisibility(android.view.View.VISIBLE);
                return;
            case 2:
                view.setVisibility(android.view.View.GONE);
                return;
            // Every state other than 0, 1 or 2, including negative ones, ends here and makes the
            // view invisible.
            default:
                view.setVisibility(android.view.View.INVISIBLE);
                return;
        }
    }
}
