/*
 * Sends a stream of decaying velocity values to a Handler from the thread that runs it. Each loop
 * sends the current value, sleeps 10·√step ms and moves the value 100 toward zero, ending once it
 * crosses zero or stop is called.
 */
package tuba.tools.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class VelocityRunner implements Runnable {

    private Handler handler;
    private float velocity;
    private int rampBase = 2;
    private boolean stopped = false;
    private boolean running = true;

    public VelocityRunner(Handler handler, float velocity) {
        this.handler = handler;
        this.velocity = velocity;
    }

    @Override
    public void run() {
        int step = 1;
        while (running) {
            Message message = handler.obtainMessage();
            Bundle data = new Bundle();
            data.putFloat("velocity", velocity);
            message.setData(data);
            handler.sendMessage(message);

            // Example: 250 sends 250, 150 and 50 with pauses of about 10, 14 and 17 ms, then
            // reaches -50 and ends; a start of 0 sends one message.
            if (velocity > 0) {
                try {
                    Thread.sleep((long) (10 * Math.sqrt(step)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                velocity = velocity - 100;
                if (velocity < 0) running = false;
            } else {
                try {
                    Thread.sleep((long) (10 * Math.sqrt(step)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                velocity = velocity + 100;
                if (velocity > 0) running = false;
            }

            step++;
        }
    }

    public void stop() {
        running = false;
        stopped = true;
    }
}
