/*
 * Runnable showing msg as a short Toast with the RssService as context, letting the caller choose
 * which thread runs it.
 */
package com.mivorio.dev19570.app221516;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    
    final RssService svc;
    String msg;
    
    public ToastRunnable(final RssService svc, final String msg) {
        this.svc = svc;
        this.msg = msg;
    }
    
    @Override
    public final void run() {
        Toast.makeText(svc, msg, Toast.LENGTH_SHORT).show();
    }

}
