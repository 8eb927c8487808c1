package com.valrorio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.CrashHandler;
import com.valrorio.app.util.DataBaseHelper;
import com.valrorio.app.util.DataBaseUtils;

import com.zhy.changeskin.SkinManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The host's part of a run under Robolectric: what Android does for the app. It points the app at
 * the stand-in server (the one place that does), starts RootActivity from the manifest's launcher
 * entry, starts each activity the app asks for, hands results back, destroys finished activities
 * and runs the main looper until the app settles.
 */
public class AppHost {

    /**
     * These static fields are nulled on each new host so that singletons and caches from an
     * earlier run are built again. A renamed field makes getDeclaredField throw, which surfaces as
     * IllegalStateException.
     */
    private static final String[][] STATE = {
            {"com.valrorio.app.bbc.data.ApplicationData", "sApplicationData"},
            {"com.valrorio.app.bbc.data.ApplicationData", "mCategorys"},
            {"com.valrorio.app.util.DataBaseHelper", "mDataBaseHelper"},
            {"com.valrorio.app.bbc.model.impl.Model_ReadRecordDB_Impl", "mModel"},
            {"com.valrorio.app.bbc.model.impl.Model_DownloadInfoDB_Impl", "db"},
            {"com.valrorio.app.bbc.model.impl.Model_PauseInfoDB_Impl", "db"},
            {"com.valrorio.app.bbc.presenter.pause.Presenter_PauseInfo_Impl", "mPresenter"},
            {"com.valrorio.app.bbc.presenter.search.Presenter_Search_Impl", "mPresenter"},
            {"com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2_Impl", "mPresenter_ReadRecord2"},
    };

    /** The threads the JVM had before any app code ran (some show no frames at all). */
    private static final java.util.Set<Thread> BASELINE = Thread.getAllStackTraces().keySet();

    /**
     * Ordered bottom to top; the last entry is top(). Only activities started for a result become
     * keys of mForResult.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final Map<Activity, Intent> mForResult = new HashMap<>();
    /**
     * Activities already paused and stopped, so neither start nor close stops them twice.
     */
    private final List<Activity> mPaused = new ArrayList<>();
    /**
     * Consecutive repeats are not added.
     */
    private final List<String> mTops = new ArrayList<>();
    private final List<Intent> mOutside = new ArrayList<>();

    /** Clears what an earlier run in this JVM left in the app's static state, then points the app at the server. */
    public AppHost() {
        try {
            Field helper = DataBaseHelper.class.getDeclaredField("mDataBaseHelper");
            helper.setAccessible(true);
            // The old helper is closed before its field is nulled, so its connection does not stay
            // open.
            if (helper.get(null) != null) {
                ((DataBaseHelper) helper.get(null)).close();
            }
            for (String[] field : STATE) {
                setStatic(Class.forName(field[0]), field[1], null);
            }
            // A private field, reached by name.
            Field cache = Class.forName("com.valrorio.app.util.StorageUtil").getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field skin = SkinManager.class.getDeclaredField("mSuffix");
            skin.setAccessible(true);
            skin.set(SkinManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs after the statics are cleared, so getSqLiteDatabase builds a new helper.
        ApplicationData.isLunched = false;
        DataBaseUtils.mSqLiteDatabase = DataBaseHelper.getSqLiteDatabase();
        // Granted up front so the app's check for this permission passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE);
        pointAtServer();
    }

    static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the stand-in server in this JVM and points the app and its crash upload at it. */
    public static String pointAtServer() {
        String base = StubServer.start();
        ApplicationData.getInstance().setServerUrl(base);
        // The path is appended directly to base, so base must end with a slash.
        CrashHandler.getInstance().setUrl(base + "bbc/uploadException.php");
        return base;
    }

    /** Starts the app from its launcher entry and lets it settle. */
    public Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // -1 means no result is wanted.
        start(launcher, -1);
        settle();
        // the start screens always hand on; once a full run ended its launch with one still on top
        for (int i = 0; i < 3 && !mStack.isEmpty() && topFragmentName().matches("RootFragment|WelcomeFragment"); i++) {
            settle();
        }
        return mStack.isEmpty() ? null : top();
    }

    /** Starts an activity as the app would have asked, then lets it settle. */
    public Activity open(Intent intent) {
        start(intent, -1);
        return settle();
    }

    private void start(Intent intent, int requestCode) {
        if (!mStack.isEmpty()) {
            Activity below = top();
            ActivityController<? extends Activity> controller = mStack.get(mStack.size() - 1);
            // A finishing activity is left to closeFinished, and one already paused is not paused
            // again.
            if (!below.isFinishing() && !mPaused.contains(below)) {
                controller.pause().stop();
                mPaused.add(below);
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume, and makes the window visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Only settle passes a real requestCode, taken from startActivityForResult.
            if (requestCode >= 0) {
                mForResult.put(controller.get(), intent);
            }
            mStack.add(controller);
            noteTop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, starts what the app asks for and closes what it finishes, until nothing
     * has happened for a while (answers from the server arrive on other threads; a thread that was
     * just started or handed a request shows none of the app's code until it runs, which on a
     * loaded machine can take a while).
     */
    public Activity settle() {
        // Ends after 15 quiet rounds in a row (at least 450 ms with the 30 ms sleeps) or after 30
        // s in all. A timeout returns without any error.
        int quiet = 0;
        long end = System.currentTimeMillis() + 30000;
        while (quiet < 15 && System.currentTimeMillis() < end) {
            // the main looper alone does not count: a playing track posts its progress there all the time
            boolean busy = appThreadsBusy();
            shadowOf(Looper.getMainLooper()).idle();
            if (!mStack.isEmpty()) {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    busy = true;
                    // Intents with no component, or with a class outside com.valrorio, are only
                    // recorded and never started.
                    if (next.intent.getComponent() == null || !next.intent.getComponent().getClassName().startsWith("com.valrorio")) {
                        mOutside.add(next.intent);
                        next = null;
                    } else {
                        start(next.intent, next.requestCode);
                    }
                }
                // Closing an activity in this round also resets the quiet count.
                busy |= closeFinished();
            }
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                sleep(30);
            }
        }
        noteTop();
        return mStack.isEmpty() ? null : top();
    }

    private void noteTop() {
        if (!mStack.isEmpty()) {
            String name = topFragmentName();
            if (mTops.isEmpty() || !mTops.get(mTops.size() - 1).equals(name)) {
                mTops.add(name);
            }
        }
    }

    /** True while another thread runs the app's or the server's code (the player's progress loop aside). */
    private static boolean appThreadsBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() != Thread.currentThread()) {
                // A thread with no frames counts only if it appeared after BASELINE was taken.
                if (entry.getValue().length == 0 && !BASELINE.contains(entry.getKey())) {
                    return true; // started, not yet running its first frame
                }
                String trace = java.util.Arrays.toString(entry.getValue());
                // Any trace that mentions bbc.music is ignored, even if it also has other app
                // frames.
                if (!trace.contains("bbc.music") && (trace.contains("com.valrorio") || trace.contains("stubserver"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean closeFinished() {
        boolean closed = false;
        // Walks from the top down, so removing index i leaves the lower indexes still to visit in
        // place.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                if (!mPaused.contains(activity)) {
                    controller.pause().stop();
                }
                controller.destroy();
                mPaused.remove(activity);
                mStack.remove(i);
                Intent request = mForResult.remove(activity);
                // The result goes to the activity directly below. A finishing bottom activity has
                // nobody to answer.
                if (request != null && i > 0) {
                    shadowOf(mStack.get(i - 1).get()).receiveResult(request,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                closed = true;
            }
        }
        // Only the new top is resumed, once, after all removals; restart matches its stopped
        // state.
        if (closed && !mStack.isEmpty() && mPaused.contains(top())) {
            mPaused.remove(top());
            mStack.get(mStack.size() - 1).restart().resume();
        }
        return closed;
    }

    public Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    public boolean isEmpty() {
        return mStack.isEmpty();
    }

    /** The fragment the top activity shows. */
    public Fragment topFragment() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.activity_null_layout);
    }

    public String topFragmentName() {
        Fragment fragment = topFragment();
        // With no fragment in activity_null_layout, the activity's simple name is returned
        // instead.
        return fragment == null ? top().getClass().getSimpleName() : fragment.getClass().getSimpleName();
    }

    /** The fragments that were on top when the app settled, in order. */
    public List<String> tops() {
        return mTops;
    }

    /** Taps a view of the top screen and lets the app settle. */
    public Activity click(int id) {
        View view = top().findViewById(id);
        if (view == null) {
            // The message names the resource entry of the missing id.
            throw new IllegalArgumentException(top().getResources().getResourceEntryName(id));
        }
        return click(view);
    }

    private static long sLastClick;

    /** Taps a view as a person would: xUtils drops a second tap within 300 ms of the last one. */
    public Activity click(View view) {
        // Waits until 350 ms after the last tap, 50 ms over the limit: a tap 100 ms after the last
        // one sleeps 250 ms. sLastClick is static, so the spacing also holds across hosts.
        sleep(Math.max(0, sLastClick + 350 - System.currentTimeMillis()));
        view.performClick();
        sLastClick = System.currentTimeMillis();
        return settle();
    }

    /** A fragment of the top activity, dialogs and children included, by its tag. */
    public Fragment fragment(String tag) {
        return find(((FragmentActivity) top()).getSupportFragmentManager(), tag);
    }

    private static Fragment find(android.support.v4.app.FragmentManager manager, String tag) {
        // Depth first; the first match wins, and a parent is checked before its children.
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), tag);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Registers an account on the server through the app's own requests, as the register screen does. */
    public void register(String phone, String password) {
        Request.getUsersendsms("1", phone, null);
        // Settles between the two calls so the code exists before the register request asks for
        // it.
        settle();
        Request.getUserregister(phone, password, StubServer.smsCode(phone), "", "", null);
        settle();
    }

    /** Logs in as the login screen does. */
    public void login(String phone, String password) {
        AppLoginUtil.UserLogin(phone, password, null);
        settle();
    }

    /** Turns the top screen, as a rotation does: Android saves it, builds it again and restores it. */
    public Activity recreate() {
        // Only the top activity is recreated.
        mStack.get(mStack.size() - 1).recreate();
        return settle();
    }

    public Activity pressBack() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** Saves a picture of the top screen. */
    public File screenshot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Closes every activity still open, so nothing of this run answers events later. */
    public void close() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            // Paused activities were stopped already and are only destroyed.
            if (!mPaused.contains(controller.get())) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        mStack.clear();
        // Idles first so that starts posted during teardown reach the queues drained below.
        shadowOf(Looper.getMainLooper()).idle();
        // what was asked for and not yet started must not reach the next run's host
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** The intents the app handed to other apps (an install, a browser), in order. */
    public List<Intent> outside() {
        return mOutside;
    }

    /** Creates and starts the services the app asked to start, as Android does. */
    public void startServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            // flags 0, startId 1. Each service is created fresh and never destroyed here.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Gives the app an empty database: xUtils keeps one database file open for all the tests of a JVM. */
    public void freshDatabase() throws java.io.IOException, org.xutils.ex.DbException {
        org.xutils.DbManager old = ApplicationData.getInstance().getDbManager();
        // The new DbManager reuses the old config, so it opens the same path, which by then has
        // been deleted and starts empty.
        File file = new File(old.getDatabase().getPath());
        old.close();
        android.database.sqlite.SQLiteDatabase.deleteDatabase(file);
        ApplicationData.getInstance().setDbManager(org.xutils.x.getDb(old.getDaoConfig()));
    }
}
