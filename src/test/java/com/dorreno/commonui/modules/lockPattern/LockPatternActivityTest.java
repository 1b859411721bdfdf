/*
 * Robolectric tests of the lock-pattern screen, started with a task number in "extra.task_id" (2
 * to set, 1 to unlock, 3 to clear, as these tests use them) and driven by touch events at the
 * centres of a 3x3 grid of cells. The helpers turn cell indexes into coordinates and idle the main
 * looper, so posted work has run before the asserts read the tip text, the latest toast, the
 * finishing state or the result. A saved pattern outlives the activity that drew it, through
 * PatternUtils, so setUp clears it and setPattern saves one before a test unlocks or clears.
 */
package com.dorreno.commonui.modules.lockPattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import com.dorreno.commonui.R;
import com.dorreno.commonui.example.ExampleRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ExampleRunner.class)
public class LockPatternActivityTest {

    @Before
    public void setUp() {
        // UserPrefs is a singleton that outlives a test, so start each one with nothing saved.
        PatternUtils.clearSavedPattern();
    }

    /**
     * setup() takes the activity through its lifecycle to resumed, and visible() attaches its
     * window so the pattern view gets a real size, which draw needs to place its touches.
     */
    private static LockPatternActivity start(int task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockPatternActivity.class)
                .putExtra("extra.task_id", task);
        return Robolectric.buildActivity(LockPatternActivity.class, intent).setup().visible().get();
    }

    private static LockPatternView patternView(Activity activity) {
        return (LockPatternView) activity.findViewById(R.id.lpv_lock);
    }

    /** Draws the cells (row * 3 + column) with one down, a move per further cell, and an up. */
    private static void draw(Activity activity, int... cells) {
        LockPatternView view = patternView(activity);
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Cell 5, for example, is column 5 % 3 = 2 and row 5 / 3 = 1, so it is touched at
            // 2.5/3 of the width and 1.5/3 of the height, the middle of the right cell in the
            // middle row.
            x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // Event time i keeps the events in order; the first cell gets the down and each later
            // one a move, so the view sees one unbroken stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up is sent where the last move was, so the stroke ends on the last cell; with no
        // cells it would go to (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(0, cells.length, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the screen posted to the main looper, such as a toast or a finish, before the
        // caller asserts on it.
        shadowOf(getMainLooper()).idle();
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_des)).getText().toString();
    }

    private static String lastToast() {
        // Reads the message through the text view with id R.id.text inside the latest toast's
        // view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void setPattern(int... cells) {
        // Each call opens its own set-up screen; the first drawing only asks for the pattern again
        // and the second, equal drawing saves it, as setTwiceThenUnlock shows.
        LockPatternActivity activity = start(2);
        draw(activity, cells);
        draw(activity, cells);
    }

    @Test
    public void setTwiceThenUnlock() {
        LockPatternActivity activity = start(2);
        // On the set-up screen the forget link is kept invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.forget).getVisibility());
        // Going back over cell 0 does not add it again, so the second drawing matches.
        draw(activity, 0, 1, 0, 2, 5);
        assertEquals(string(R.string.input_lock_pattern_again), tip(activity));
        assertFalse(activity.isFinishing());
        draw(activity, 0, 1, 2, 5);
        // Two equal drawings show the success toast and close the set-up screen.
        assertEquals(string(R.string.toast_lock_pattern_set_success), lastToast());
        assertTrue(activity.isFinishing());

        // A new unlock screen finds the pattern the set-up screen above saved.
        LockPatternActivity unlock = start(1);
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        // A match is expected to finish with RESULT_OK and a true "extra.UNLOCK_RESULT" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertTrue(shadowOf(unlock).getResultIntent().getBooleanExtra("extra.UNLOCK_RESULT", false));
    }

    @Test
    public void differentSecondDrawingStartsOver() {
        LockPatternActivity activity = start(2);
        draw(activity, 0, 1, 2);
        // The same cells in another order are another pattern.
        draw(activity, 2, 1, 0);
        // A second drawing that differs shows a toast and goes back to the first prompt, so the
        // next drawing counts as a new first one.
        assertEquals(string(R.string.toast_lock_pattern_different), lastToast());
        assertEquals(string(R.string.input_lock_pattern), tip(activity));
        assertFalse(activity.isFinishing());
        draw(activity, 2, 1, 0);
        assertEquals(string(R.string.input_lock_pattern_again), tip(activity));
    }

    @Test
    public void unlockWrongOrUnset() {
        // With nothing saved, unlocking shows the unset toast and leaves the screen open.
        LockPatternActivity activity = start(1);
        draw(activity, 0, 4, 8);
        assertEquals(string(R.string.toast_lock_pattern_unset), lastToast());
        assertFalse(activity.isFinishing());

        setPattern(0, 4, 8);
        activity = start(1);
        draw(activity, 0, 4, 7);
        assertEquals(string(R.string.toast_lock_pattern_check_wrong), lastToast());
        // A wrong pattern stays on screen in the Wrong display mode.
        assertEquals(LockPatternView.DisplayMode.Wrong, patternView(activity).displayMode);
        assertFalse(activity.isFinishing());
        // A finger off every cell drops the wrong pattern and starts nothing.
        patternView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(LockPatternView.DisplayMode.Correct, patternView(activity).displayMode);
        patternView(activity).dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(activity.isFinishing());
        // After the cleared attempt, the right pattern still unlocks.
        draw(activity, 0, 4, 8);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearNeedsTheSavedPattern() {
        setPattern(3, 4, 5);
        LockPatternActivity activity = start(3);
        // The same three cells in reverse order do not match, so the clear screen stays open.
        draw(activity, 5, 4, 3);
        assertFalse(activity.isFinishing());
        draw(activity, 3, 4, 5);
        assertTrue(activity.isFinishing());
        // Once the clear has finished, checkPattern on an empty list is expected to give -1, as it
        // is after the forget link below.
        assertEquals(-1, PatternUtils.checkPattern(Collections.<LockPatternView.Cell>emptyList()));
    }

    @Test
    public void forgetLinkReachesTheCallback() {
        setPattern(6, 7, 8);
        LockPatternActivity activity = start(1);
        View forget = activity.findViewById(R.id.forget);
        // With a pattern saved, the unlock screen shows the forget link.
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(-1, PatternUtils.checkPattern(Collections.<LockPatternView.Cell>emptyList()));
    }
}
