package com.dorreno.commonui;

/**
 * The library's resource ids, grouped by kind, for code that names them through this class.
 */
public class ResourceIds
{
    public static class StringIds
    {
        public static final int app_name = R.string.app_name;
        public static final int input_lock_pattern = R.string.input_lock_pattern;
        public static final int input_lock_pattern_again = R.string.input_lock_pattern_again;
        public static final int title_lock_pattern_set = R.string.title_lock_pattern_set;
        public static final int title_lock_pattern_unlock = R.string.title_lock_pattern_unlock;
        public static final int title_lock_pattern_clear = R.string.title_lock_pattern_clear;
        public static final int toast_lock_pattern_check_wrong = R.string.toast_lock_pattern_check_wrong;
        public static final int toast_lock_pattern_different = R.string.toast_lock_pattern_different;
        public static final int toast_lock_pattern_set_success = R.string.toast_lock_pattern_set_success;
        public static final int toast_lock_pattern_unset = R.string.toast_lock_pattern_unset;
        public static final int window_btn_bg_download = R.string.window_btn_bg_download;
        public static final int window_btn_cancel_download = R.string.window_btn_cancel_download;
        public static final int window_msg_app_downloading = R.string.window_msg_app_downloading;
        public static final int window_title_app_downloading = R.string.window_title_app_downloading;
    }

    public static class LayoutIds2
    {
        public static final int activity_lock_pattern = R.layout.activity_lock_pattern;
        public static final int common_date_picker = R.layout.common_date_picker;
        public static final int common_window = R.layout.common_window;
        public static final int common_window_foot_one_button = R.layout.common_window_foot_one_button;
        public static final int common_window_foot_two_button = R.layout.common_window_foot_two_button;
        public static final int common_window_head_left = R.layout.common_window_head_left;
        public static final int frag_webview = R.layout.frag_webview;
        public static final int window_update_progress = R.layout.window_update_progress;
    }

    public static class ViewIds2
    {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_ok = R.id.btn_ok;
        public static final int content = R.id.content;
        public static final int day = R.id.day;
        public static final int dlg_view = R.id.dlg_view;
        public static final int foot = R.id.foot;
        public static final int forget = R.id.forget;
        public static final int head = R.id.head;
        public static final int lpv_lock = R.id.lpv_lock;
        public static final int message = R.id.message;
        public static final int month = R.id.month;
        public static final int title = R.id.title;
        public static final int tv_des = R.id.tv_des;
        public static final int update_progress = R.id.update_progress;
        public static final int webview = R.id.webview;
        public static final int year = R.id.year;
    }

    public static class StyleableIds
    {
        public static final int[] CommonDatePicker = R.styleable.CommonDatePicker;
        public static final int CommonDatePicker_isLunar = R.styleable.CommonDatePicker_isLunar;
        public static final int CommonDatePicker_yearEnable = R.styleable.CommonDatePicker_yearEnable;
    }

    public static class StyleIds
    {
        public static final int DialogWindowAnim = R.style.DialogWindowAnim;
        public static final int MyTheme_CustomDialog = R.style.MyTheme_CustomDialog;
    }
}
