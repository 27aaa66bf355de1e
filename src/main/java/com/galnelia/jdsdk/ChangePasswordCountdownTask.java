package com.galnelia.jdsdk;

import android.os.Message;

import java.util.TimerTask;

final class ChangePasswordCountdownTask extends TimerTask
{
    private final ChangePasswordCountdownHandler handler;
    
    ChangePasswordCountdownTask(final ChangePasswordCountdownHandler handler) {
        this.handler = handler;
    }
    
    // Posts one tick to the countdown handler per timer period
    @Override
    public final void run() {
        this.handler.sendMessage(new Message());
    }
}
