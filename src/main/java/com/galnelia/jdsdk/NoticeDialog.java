/*
 * Announcement dialog that shows the server-supplied title and content and gives its one button to
 * NoticeDialogClickListener. That listener reads intoGame and config from this object to decide
 * between opening the register or user-centre dialog and reporting a login failure. The layout and
 * view ids are looked up by name at runtime through SdkSoapClient, so the layout must define the
 * three ids used here.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * 
 * 类的描述：公告信息提示框控件
 */
final class NoticeDialog extends Dialog {
    /** 公告标题 */
    private String title;

    /** 公告内容 */
    private String content;

    /** 进入游戏: true、false */
    String intoGame;

    /** 配置信息类 */
    SdkConfig config;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param theme
     *            主题
     * @param title
     *            公告标题
     * @param content
     *            公告内容
     * @param intoGame
     *            进入游戏：true、false
     */
    NoticeDialog(final Context context, final int theme, final String title, final String content, final String intoGame) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.intoGame = intoGame;
        config = SdkConfig.getInstance();
    }

    /**
     * 
     * 函数功能说明：初始化控件布局
     * 
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_notice"));

        // 设置标题
        TextView titleTextView = (TextView) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_notice_title"));
        titleTextView.setText(title);

        // 设置内容
        TextView contentTextView = (TextView) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_notice_content"));
        contentTextView.setText(content);

        // 设置为不可用后退键取消
        setCancelable(false);

        // 设置按钮点击事件
        Button submitButton = (Button) findViewById(SdkSoapClient.getIdResourceId(getContext(), "asyx_notice_submit"));
        // Because cancelling with the back key is turned off, this button is the only way out, so
        // the login flow always continues or fails through the listener.
        submitButton.setOnClickListener(new NoticeDialogClickListener(this));
    }
}
