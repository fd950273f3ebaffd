/*
 * Shows a short toast on the thread that owns this Handler, taking its text from the owner's
 * message field. ApkDownloader posts what 1 from its download thread, so the toast appears on its
 * Looper thread. Other message codes are ignored.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler
{
    private final Context context;
    final ApkDownloader   owner;
    
    ToastHandler(ApkDownloader owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1: 
            Toast.makeText(context.getApplicationContext(), this.owner.message, Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
