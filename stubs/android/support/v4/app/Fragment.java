// Stand-in for the support library's Fragment, over the framework's android.app.Fragment: the
// framework callbacks call the short-named hooks that the library overrides.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
    /** Tween played on this fragment's view when it starts, set by FragmentTransaction.a(int, int). */
    int enterAnim;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (enterAnim != 0 && getView() != null) {
            getView().startAnimation(AnimationUtils.loadAnimation(getActivity(), enterAnim));
        }
        enterAnim = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        j();
    }

    @Override
    public void onPause() {
        super.onPause();
        k();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        p();
    }

    /** Attached to the activity. */
    public void a(Activity activity) {
    }

    /** Resumed. */
    public void j() {
    }

    /** Paused. */
    public void k() {
    }

    /** Destroyed. */
    public void m() {
    }

    /** Detached. */
    public void p() {
    }

    /** The arguments. */
    public final Bundle b() {
        return getArguments();
    }

    /** Sets the arguments. */
    public void b(Bundle args) {
        setArguments(args);
    }
}
