/*
 * Timer task that hides an animation drawable and drops its alpha to zero. It posts that work to
 * the UI thread, because a TimerTask runs on the timer's own thread.
 */
package app.message;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;

import java.util.TimerTask;

public final class FadeOutTask extends TimerTask {
    public final AnimationDrawable drawable;
    public final Activity activity;

    public FadeOutTask(Activity activity, AnimationDrawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }

    public void run() {

        // Skips the work once the activity is finishing or destroyed, so views of a gone screen
        // are not touched.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {

            this.activity.runOnUiThread(new Runnable() {

                public final void run() {
                    drawable.setVisible(false, true);
                    drawable.setAlpha(0);
                }

            });
        }
    }

}
