/*
 * Waiting dialog that starts the login flow when it is created: it checks the network, then either
 * starts LoginRequestTask on a new thread or posts code 1, and WaitDialogHandler turns the result
 * into the next dialog or an error. showError replaces this dialog with a prompt whose dismissal
 * reports login failure.
 */
package com.galnelia.jdsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

/**
 * 
 * 类的描述：等待请求界面框
 */
final class WaitDialog extends Dialog {
    /** 配置信息单例类 */
    SdkConfig config = SdkConfig.getInstance();

    /** 消息处理器 */
    WaitDialogHandler handler;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param theme
     *            样式主题
     */
    WaitDialog(final Context context, final int theme) {
        super(context, theme);
    }

    /**
     * 
     * 函数功能说明：错误信息显示提示框
     * 
     * @param message
     *            提示信息
     */
    final void showError(final String message) {
        PromptDialog promptDialog = new PromptDialog(getContext(), SdkSoapClient.getStyleResourceId(getContext(), "AsyxDialogStyle"), message);
        // 设置取消监听
        promptDialog.setOnDismissListener(new WaitDialogDismissListener(this));
        // The dismiss listener is attached before the prompt is shown, so closing the prompt
        // always reports loginFail.
        promptDialog.show();

        // 取消自己
        dismiss();
    }

    /**
     * 
     * 函数功能说明：初始化请求方法
     * 
     * @param savedInstanceState
     *            保存的实例
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(SdkSoapClient.getLayoutResourceId(getContext(), "asyx_wait_progressdialog"));

        // 设置提示消息为空
        TextView message = (TextView) findViewById(SdkSoapClient.getIdResourceId(getContext(), "id_wait_progressbar_message"));
        message.setText("");

        // 设置为不可用后退键取消
        setCancelable(false);

        // The handler must exist before the worker starts, because the task posts to it; creating
        // it here in onCreate ties it to the UI thread's looper, so results are handled there.
        handler = new WaitDialogHandler(this);

        // 判断是否有网络连接
        if (SdkUtils.isNetworkAvailable(getContext())) {
            // 开启登录请求线程
            new Thread(new LoginRequestTask(this)).start();
            // 否则，没有网络
        } else {
            // 创建无网络消息，加入到消息队列中
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}
