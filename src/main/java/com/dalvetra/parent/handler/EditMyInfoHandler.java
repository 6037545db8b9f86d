/*
 * Keeps one lazily created shared instance that holds an Android Handler, so one part of the app
 * can set the Handler and another can fetch it.
 */
package com.dalvetra.parent.handler;

import android.os.Handler;

public class EditMyInfoHandler
{
    public static   EditMyInfoHandler editHandler  = null;

    public static EditMyInfoHandler getInstances() {
        if (editHandler ==null){
            editHandler  =new EditMyInfoHandler();
        }
      return editHandler ;
    }

    public Handler handler;


    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

}
