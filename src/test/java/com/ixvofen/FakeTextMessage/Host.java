package com.ixvofen.FakeTextMessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvofen.FakeTextMessage.ui.main.MainActivity;
import com.ixvofen.FakeTextMessage.ui.main.MessengerFragment;
import com.zipoapps.premiumhelper.PremiumHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Does the part of Android that Robolectric leaves out: it launches the app from its manifest,
 * starts the activities the app starts, pauses and resumes them as they cover each other, and
 * hands results back when one finishes. Intents for other apps (pickers, share sheet) are kept in
 * {@link #external}.
 */
public class Host {
    private final Deque<Entry> stack = new ArrayDeque<>();
    public final List<Intent> external = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public Host() {
        // A new host is a new process of the same install: no database is open yet, no purchase.
        if (MyRoomDatabase.INSTANCE != null) MyRoomDatabase.INSTANCE.close();
        MyRoomDatabase.INSTANCE = null;
        s6.d_2.setActivePurchaseForTest(false);
        // Robolectric keeps static state from test to test: the view model factory of lifecycle
        // and the paths of the FileProvider would still be those of an earlier test's app.
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // AsyncTasks run one after another on a real thread, as on a device; counting them tells
        // when the app has settled.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the app as the launcher does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        push(intent, -1);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Taps the view with this id in the top activity and lets the app react. */
    public Activity tap(int id) {
        View view = top().findViewById(id);
        if (view == null) throw new AssertionError("no view " + top().getResources().getResourceName(id));
        return tap(view);
    }

    public Activity tap(View view) {
        view.performClick();
        return settle();
    }

    /** Taps the item at this position of a list. */
    public Activity tapItem(RecyclerView list, int position) {
        idle();
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        return tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Opens the app past the onboarding to the chat screen, and closes the first-use dialog. */
    public MainActivity chat() {
        launch();
        MainActivity main = (MainActivity) tap(R.id.relevant_ads_no_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        return main;
    }

    /** The page of the chat screen's pager that shows. */
    public static MessengerFragment page(MainActivity main) {
        int theme = ((ViewPager) main.findViewById(R.id.vpPager)).getCurrentItem();
        return (MessengerFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + theme);
    }

    /** The messages the chat screen lists. */
    public static RecyclerView messages(MainActivity main) {
        return page(main).getView().findViewById(R.id.recycler_view);
    }

    /** What the premium helper stand-in was asked to do, as it logged it. */
    public static List<String> premiumCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PremiumHelper.TAG)) calls.add(item.msg);
        return calls;
    }

    /** Back, as the system's back button. */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /** The answer of another app to the last request made to it. */
    public Activity reply(int resultCode, Intent data) {
        Intent request = external.remove(external.size() - 1);
        shadowOf(top()).receiveResult(request, resultCode, data);
        return comeBack();
    }

    /** The user leaves the other app and is back in this one. */
    public Activity comeBack() {
        stack.peek().controller.restart().resume();
        return settle();
    }

    /** The user waits this long; what the app delayed that far runs. */
    public Activity later(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /** Runs what the app has queued, here and on its background threads, until it is quiet. */
    public void idle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            // Time passes for the app too, so frames are drawn and delayed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Waits until the app, running on, makes the condition true. */
    public void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            idle();
        }
    }

    /** Calls an asynchronous method of the app and waits for what it reports. */
    public <T> T get(Consumer<OnEventListener<T>> call) {
        Object[] result = {null};
        call.accept(new OnEventListener<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        idle();
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** Follows the activities started and finished since the last call; returns the top one. */
    public Activity settle() {
        while (true) {
            idle();
            Activity top = top();
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent != null) {
                ComponentName component = next.intent.resolveActivity(app().getPackageManager());
                if (component == null || !component.getPackageName().equals(app().getPackageName())) {
                    // Another app covers this one until it replies or the user comes back.
                    external.add(next.intent);
                    if (!top.isFinishing()) stack.peek().controller.pause().stop();
                    continue;
                }
                if (!top.isFinishing()) stack.peek().controller.pause().stop();
                push(next.intent, next.requestCode);
                // Activities that finished while starting this one go away without results.
                stack.removeIf(e -> {
                    boolean gone = e != stack.peek() && e.controller.get().isFinishing();
                    if (gone && !e.controller.get().isDestroyed()) e.controller.destroy();
                    return gone;
                });
                continue;
            }
            if (top != null && top.isFinishing()) {
                Entry done = stack.pop();
                if (!done.controller.get().isDestroyed()) done.controller.pause().stop().destroy();
                Activity below = top();
                if (below != null) {
                    if (done.requestCode >= 0) {
                        shadowOf(below).callOnActivityResult(done.requestCode, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    }
                    stack.peek().controller.restart().resume();
                }
                continue;
            }
            return top;
        }
    }

    private void push(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Entry(controller, requestCode));
        controller.create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
    }
}
