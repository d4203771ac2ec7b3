package com.selvetro.joopic.Util;

/**
 * Count-up timer on its own thread: from startTimer() it sends message `what` with arg1 = the
 * elapsed seconds (starting at startTime) to the main handler, once a second, until stopTimer().
 */
public class TimerThread2 extends TimerThread {

    private final int mStartTime;
    private final int mWhat;
    private Thread mThread;

    /**
     * @param startTime seconds already elapsed, the first value sent
     * @param what      message id sent to the main handler
     */
    public TimerThread2(int startTime, int what) {
        mStartTime = startTime;
        mWhat = what;
    }

    public synchronized void startTimer() {
        stopTimer();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int time = mStartTime;
                while (!Thread.currentThread().isInterrupted()) {
                    sendToMain(mWhat, time);
                    time++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "TimerThread2");
        mThread.start();
    }

    public synchronized void stopTimer() {
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
