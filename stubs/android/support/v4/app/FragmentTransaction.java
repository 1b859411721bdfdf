// Stand-in for the support library's FragmentTransaction, over the framework's one. Framework
// fragments take animators only, so the tween is played on the new fragment's view instead.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;
    private int enterAnim;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** The enter and exit tweens. */
    public FragmentTransaction a(int enter, int exit) {
        enterAnim = enter;
        return this;
    }

    /** Replaces the container's fragment. */
    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        fragment.enterAnim = enterAnim;
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** Adds the transaction to the back stack. */
    public FragmentTransaction a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
