package com.dorreno.commonui.modules.lockPattern;

import android.text.TextUtils;

import com.dorreno.commontools.utils.UserPrefs;

import java.util.List;

/**
 * 手势密码的转换与保存 / converts patterns to strings and keeps the saved one in UserPrefs.
 */
public class PatternUtils {
    private static final String KEY_LOCK_PATTERN = "KEY_LOCK_PATTERN";

    /**
     * Each cell becomes one digit, row * 3 + column, in drawing order, e.g. the top row is "012".
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }

    public static void savePattern(List<LockPatternView.Cell> pattern) {
        UserPrefs.getInstance().getPrefs().putString(KEY_LOCK_PATTERN, patternToString(pattern));
    }

    public static void clearSavedPattern() {
        // A null value removes the key.
        UserPrefs.getInstance().getPrefs().putString(KEY_LOCK_PATTERN, null);
    }

    /**
     * @return 1 匹配 / matches, 0 不匹配 / does not match, -1 尚未设置 / none saved
     */
    public static int checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = UserPrefs.getInstance().getPrefs().getString(KEY_LOCK_PATTERN, null);
        if (TextUtils.isEmpty(saved)) {
            return -1;
        }
        return saved.equals(patternToString(pattern)) ? 1 : 0;
    }
}
