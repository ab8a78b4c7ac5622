package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the phone's activity manager and its touch screen: starts the screens that the app
 * asks for, hands their results back, answers permission requests and taps views.
 */
public final class Screens {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers =
            new WeakHashMap<Activity, ActivityController<? extends Activity>>();

    private Screens() {
    }

    /** Starts the activity that the intent names: created, started, resumed and shown. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen that the activity asked for last, or gives null when it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Returns to a screen that another one covered: it stops, then starts and resumes again. */
    public static void returnTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Goes back from a screen that ended to the one below it, which gets the result set for it, if any. */
    public static void back(Activity from, Activity to) {
        controllers.get(from).pause();
        if (shadowOf(from).getResultIntent() != null) {
            shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        returnTo(to);
        controllers.get(from).stop().destroy();
    }

    /** Ends every screen started here, as the system does when the app's task is removed. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : controllers.values()) {
            Activity activity = controller.get();
            if (activity.getApplication() == RuntimeEnvironment.getApplication() && !activity.isDestroyed()) {
                controller.destroy();
            }
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view: a finger down and up at its centre. A view that is not shown or has no area on the screen can't be touched. */
    public static void tap(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("not on the screen, can't be touched: " + view);
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permission request that the screen showed last: the user allows every permission in it. */
    public static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The system's permission screen, which the request started, closes.
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        // PackageManager.PERMISSION_GRANTED (0) for each permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
