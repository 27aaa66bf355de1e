package com.galnelia.jdsdk;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTimerTask extends TimerTask
{
    private final CountdownHandler handler;
    
    CountdownTimerTask(final CountdownHandler handler) {
        this.handler = handler;
    }
    
    // Posts one tick to the countdown handler per timer period
    @Override
    public final void run() {
        this.handler.sendMessage(new Message());
    }
}
