package com.alrivia.rd.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * Lifecycle callbacks do nothing here; frameRate is a mutable static read as frames per second.
 */
public class BaseMIDlet extends MIDlet {

    /**
     * 游戏帧数
     */
    public static int frameRate = 60;

    protected void startApp() {

    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean b) {
    }

}
