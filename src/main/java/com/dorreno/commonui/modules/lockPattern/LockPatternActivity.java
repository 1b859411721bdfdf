/*
 * Shows a pattern-lock screen that does one of three tasks chosen by the "extra.task_id" intent
 * extra. Task 1 checks the drawing against the saved pattern and reports success to the caller.
 * Task 2 stores a new pattern once it has been drawn twice the same way. Task 3 checks the drawing
 * and then erases the saved pattern. onCreate reads the task before initViews, which sets the
 * title, tip text and optional forget link from it and installs the listener that drives each task
 * through PatternUtils.
 */
package com.dorreno.commonui.modules.lockPattern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorreno.commontools.app.MainThread;
import com.dorreno.commonui.R;
import com.dorreno.commonui.base.BaseActivity;

import java.util.List;

public class LockPatternActivity extends BaseActivity {
    private TextView tipText;
    private LockPatternView patternView;
    private View forgetView;

    /** 1: 解锁 / unlock, 2: 设置 / set, 3: 清除 / clear */
    private int taskType;
    /**
     * Used only by task 2: true once the first drawing is kept in firstPattern and the confirming
     * drawing is awaited.
     */
    private boolean firstEntered = false;
    private String firstPattern = "";
    private boolean unlockSucceeded = false;

    /**
     * Only a checkPattern result of 1 returns true; 0 switches the view to Wrong mode and shows a
     * toast, and any other code clears the drawing and shows the unset-pattern message.
     */
    private boolean verifyPattern(List<LockPatternView.Cell> pattern) {
        boolean res;
        switch (PatternUtils.checkPattern(pattern)) {
            case 1:
                res = true;
                break;
            case 0:
                res = false;
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                MainThread.showShortMessage(R.string.toast_lock_pattern_check_wrong);
                break;
            default:
                res = false;
                patternView.clearPattern();
                MainThread.showShortMessage(R.string.toast_lock_pattern_unset);
                break;
        }
        return res;
    }

    private void updateTitle() {
        // Unknown task values, including 0 when no extra was given, leave the title unchanged.
        switch (taskType) {
            case 2:
                titleBar.setTitleRes(R.string.title_lock_pattern_set);
                break;
            case 1:
                titleBar.setTitleRes(R.string.title_lock_pattern_unlock);
                break;
            case 3:
                titleBar.setTitleRes(R.string.title_lock_pattern_clear);
                break;
            default:
                break;
        }
    }

    private void updateTipText() {
        switch (taskType) {
            case 2://输入两次密码
                // Task 2 shows the first prompt until a first drawing is stored, then the repeat
                // prompt.
                if (!firstEntered) {
                    tipText.setText(R.string.input_lock_pattern);
                } else {
                    tipText.setText(R.string.input_lock_pattern_again);
                }
                break;
            case 1://输入一次，确认是否合法
            case 3:
                tipText.setText(R.string.input_lock_pattern);
                break;
            default:
                break;
        }
    }

    protected void initViews() {
        updateTitle();
        tipText = (TextView) findViewById(R.id.tv_des);
        patternView = (LockPatternView) findViewById(R.id.lpv_lock);
        forgetView = findViewById(R.id.forget);

        // The forget link needs both an application implementing LockPatternCallback and a task
        // that checks an existing pattern (1 or 3); otherwise INVISIBLE hides it but keeps its
        // layout space.
        if (MainThread.getApplication() instanceof LockPatternCallback
                && (3 == taskType || 1 == taskType)) {
            forgetView.setVisibility(View.VISIBLE);
            forgetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LockPatternCallback) MainThread.getApplication()).onForgetPattern(LockPatternActivity.this);
                }
            });
        } else {
            forgetView.setVisibility(View.INVISIBLE);
        }

        updateTipText();

        // 设置图案监听器 / set pattern input listener.
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                switch (taskType) {
                    case 2:
                        if (!firstEntered) {//第一次输入密码

                            firstEntered = true;

                            // 用于在第二次进行确认时候的比较
                            firstPattern = PatternUtils.patternToString(pattern);

                            // 重置密码状态
                            patternView.clearPattern();

                            updateTipText();
                        } else {
                            // 比较两次输入的密码，是否相同，若相同则记录当前密码
                            boolean isEqual = firstPattern.equals(PatternUtils.patternToString(pattern));
                            if (isEqual) {
                                // Only the matching second drawing is saved, and the activity
                                // closes right after.
                                PatternUtils.savePattern(pattern);
                                MainThread.showShortMessage(R.string.toast_lock_pattern_set_success);
                                finish();
                            } else {
                                // A mismatch discards the first drawing; for example, drawing A
                                // and then B returns to the first prompt, as if nothing had been
                                // drawn.
                                firstEntered = false;
                                firstPattern = "";
                                patternView.clearPattern();
                                MainThread.showShortMessage(R.string.toast_lock_pattern_different);
                                updateTipText();
                            }
                        }
                        break;
                    case 1:
                        // A failed check leaves the activity open for another try; on success the
                        // caller gets RESULT_OK with "extra.UNLOCK_RESULT" set to true.
                        if (verifyPattern(pattern)) {
                            unlockSucceeded = true;
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("extra.UNLOCK_RESULT", unlockSucceeded);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                        break;
                    case 3:
                        // The saved pattern is erased only after the current drawing passes the
                        // check.
                        if (verifyPattern(pattern)) {
                            patternView.clearPattern();
                            PatternUtils.clearSavedPattern();
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternCleared() {
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_lock_pattern;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // taskType must be set before initViews, since the title, tip, forget link and listener
        // all branch on it; without the extra it stays 0 and drawings do nothing.
        if (getIntent().hasExtra("extra.task_id")) {
            taskType = getIntent().getIntExtra("extra.task_id", 0);
        }
        initViews();
    }
}
