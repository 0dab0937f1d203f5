package com.alrivia.rd.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle callbacks do nothing here; frameDelay is a mutable static read as the milliseconds each frame takes.
 */
public class BaseMIDlet extends MIDlet {

    /**
     * 每帧毫秒数
     */
    public static int frameDelay = 60;

    protected void startApp() {

    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

}
