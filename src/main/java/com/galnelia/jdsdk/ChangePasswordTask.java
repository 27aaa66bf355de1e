/*
 * Runs the password-change call off the UI thread and passes the returned map to the owning
 * dialog's handler as a message with what 1. The dialog's fields supply the config keys and the
 * handler.
 */
package com.galnelia.jdsdk;

import android.os.Message;

import java.util.HashMap;

final class ChangePasswordTask implements Runnable
{
    private final String username;
    private final String oldPassword;
    private final String newPassword;
    private final String smsCode;
    private ChangePasswordDialog owner;
    
    ChangePasswordTask(final ChangePasswordDialog owner, final String username, final String oldPassword, final String newPassword, final String smsCode) {
        this.owner = owner;
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.smsCode = smsCode;
    }
    
    @Override
    public final void run() {
        // The cp key and visit key are read from the owner's SdkConfig when the task runs, not
        // when it is constructed.
        final HashMap changePassword = SdkSoapClient.changePassword(this.owner.config.getCpKey(), this.owner.config.getVisitKey(), this.username, this.oldPassword, this.newPassword, this.smsCode);
        final Message message = new Message();
        // what 1 is the tag the dialog's handler receives for this result.
        message.what = 1;
        message.obj = changePassword;
        this.owner.handler.sendMessage(message);
    }
}
