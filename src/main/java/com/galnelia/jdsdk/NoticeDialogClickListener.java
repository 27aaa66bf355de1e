/*
 * Handles the notice dialog's button: when the dialog's intoGame string is exactly "true", it
 * opens the register dialog if no username is stored locally, or the user-centre dialog otherwise.
 * Any other value reports loginFail through the listener in the shared config. In every case the
 * notice dialog is dismissed afterwards.
 */
package com.galnelia.jdsdk;

import android.view.View;

import java.util.Map;

/**
 * 
 * 类的描述：公告信息按钮点击事件处理类
 */
final class NoticeDialogClickListener implements View.OnClickListener {
    /** 公告信息提示框 */
    private NoticeDialog dialog;

    /**
     * 构造函数
     * 
     * @param dialog
     *            提示框控件
     */
    NoticeDialogClickListener(final NoticeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 
     * 函数功能说明：公告信息提示框，按钮点击事件
     * 
     * @param view
     *            点击项
     */
    @Override
    public final void onClick(final View view) {
        // 如果进入游戏参数为true
        if (dialog.intoGame.equals("true")) {
            // 读取本地保存的用户信息
            Map userInfo = SdkUtils.loadUserInfo(dialog.getContext());

            // 如果本地缓存中无用户名
            if (((String) userInfo.get("username")).equals("")) {
                // 显示注册界面
                RegisterDialog registerDialog = new RegisterDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxDialogStyle"));
                // An empty stored username means no saved account, so registration is offered
                // first.
                registerDialog.show();
                // 否则，有用户名
            } else {
                // 显示用户中心界面
                UserCenterDialog userCenterDialog = new UserCenterDialog(dialog.getContext(), SdkSoapClient.getStyleResourceId(dialog.getContext(), "AsyxDialogStyle"));
                userCenterDialog.show();
            }
            // 否则，返回登录失败
        } else {
            // 登录结果监听器，返回登录失败信息
            dialog.config.getLoginListener().loginFail();
        }
        // 提示框取消
        dialog.dismiss();
    }

}
