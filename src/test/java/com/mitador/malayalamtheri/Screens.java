package com.mitador.malayalamtheri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** Test and start helpers: the stand-in server, the main looper, started activities, visible texts. */
public class Screens {

    public static void server() {
        StandInServer.start();
    }

    /** Runs the main looper (50 ms of its clock a turn) until the condition holds; false after 15 s. */
    public static boolean until(BooleanSupplier condition) {
        return until(condition, 15000);
    }

    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Creates, starts, resumes and shows the activity as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity intent started by the app, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list's row at the adapter position, scrolled into view through the RecyclerView's own API; null if none. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Scrolls the list to its top and pulls it down through its SwipeRefreshLayout as a finger would, which starts the
     * refresh. Robolectric never ends the spinner's view animation whose end hands the refresh on
     * (robolectric/robolectric#5375), so the screen's listener is then called as that end would call it.
     * True once the refresh has ended.
     */
    public static boolean pull(RecyclerView list, SwipeRefreshLayout.OnRefreshListener listener) {
        row(list, 0);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] touch : touches) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
        }
        if (!layout.isRefreshing()) {
            return false;
        }
        listener.onRefresh();
        return until(() -> !layout.isRefreshing());
    }

    /** The number of rows in the list's adapter. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Texts of the shown text views under the root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
