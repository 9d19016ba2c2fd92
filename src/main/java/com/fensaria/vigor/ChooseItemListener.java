package com.fensaria.vigor;

import android.content.DialogInterface;

/**
 * <h1>選擇對話盒事件</h1>
 * 接收使用者點選哪一個item
 */
class ChooseItemListener implements DialogInterface.OnClickListener
{
    //region 區域變數
    /**
     * 監聽事件處理
     */
    private final General.OnChooseAlertCallback callback;
    //endregion

    /**
     * 初始化 ChooseItemListener 類別的新執行個體
     *
     * @param selectCallback 事件處理
     */
    ChooseItemListener(General.OnChooseAlertCallback selectCallback)
    {
        this.callback = selectCallback;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link DialogInterface#BUTTON1}) or the position
     *               of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog is built with setItems, so which is the index of the tapped entry in the
        // choices array; a null callback throws here.
        callback.YourChoose(which);
    }
}
