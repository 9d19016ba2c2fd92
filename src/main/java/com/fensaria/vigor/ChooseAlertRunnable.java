package com.fensaria.vigor;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * <h1>顯示選擇對話盒</h1>
 * 顯示選擇視窗，讓玩家決定要選哪一個。
 */
class ChooseAlertRunnable implements Runnable
{
    //region 區域變數
    /**
     * 標題
     */
    private final String title;

    /**
     * 選項內容
     */
    private final String[] choices;

    /**
     * 目地 Activity，在哪一個 Activity 上顯示
     */
    private final Activity activity;

    /**
     * 監聽事件
     */
    private final General.OnChooseAlertCallback callback;
    //endregion

    /**
     * 初始化 ChooseAlertRunnable 類別的新執行個體
     *
     * @param activity       目標Activity
     * @param title          標題
     * @param choices        選項
     * @param selectCallback 回傳事件
     */
    ChooseAlertRunnable(Activity activity, String title, String[] choices, General.OnChooseAlertCallback selectCallback)
    {
        // The references are stored as given and the choices array is not copied, so changes to it
        // before run() appear in the dialog.
        this.activity = activity;
        this.title = title;
        this.choices = choices;
        this.callback = selectCallback;
    }

    /**
     * Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run()
    {
        // This builds and shows a dialog, so it must run on the activity's UI thread, for example
        // through runOnUiThread. Each run creates a new dialog, so running it twice shows two
        // dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder
                .setTitle(this.title)
                .setItems(this.choices,
                        new ChooseItemListener(this.callback))
                .show();
    }
}
