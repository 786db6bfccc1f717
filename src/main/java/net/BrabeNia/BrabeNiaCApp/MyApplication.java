/*
 * Installs a process-wide handler for uncaught exceptions when the application starts, so a crash
 * on any thread goes to handleUncaughtException. That method passes the stack trace as an extra to
 * an activity started by the custom SEND_LOG action and then ends the process with exit code 1.
 * The previous default handler is not kept or called.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable th) {
                MyApplication.this.handleUncaughtException(th);
            }
        });
    }

    // Hands the stack trace to the log sending activity, then exits
    public void handleUncaughtException(Throwable th) {
        th.printStackTrace();
        try {
            String stackTraceString = Log.getStackTraceString(th);
            try {
                Intent intent = new Intent();
                intent.setAction("net.BrabeNia.SEND_LOG");
                // NEW_TASK is required when starting an activity from an Application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("stacktrace", stackTraceString);
                // startActivity only posts the launch request, and System.exit below runs right
                // after whether or not the launch succeeds.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
            System.exit(1);
        } catch (Exception e2) {
            e2.printStackTrace();
            System.exit(1);
        }
    }
}
