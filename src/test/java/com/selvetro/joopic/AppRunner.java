package com.selvetro.joopic;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.controller.impl.ClientController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric the way Android does, for StartApp and the tests: starts the cloud
 * stand-in on a free loopback port and points the app's hosts at it, grants the permissions the
 * manifest asks for, launches the manifest's launcher activity, and then plays the activity
 * stack: every activity the app starts is created and resumed on top, finished ones are
 * destroyed. settle() runs the main looper and the app's clock until the app is quiet; describe()
 * and screenshot() report the screen on top. Tests run it under AppTestRunner, so that each test
 * starts the app as a fresh process.
 */
public final class AppRunner {

    private static final long TICK_MS = 100;
    /**
     * App time and real time that must pass without a new screen or request before the app counts
     * as settled.
     */
    private static final long QUIET_APP_MS = 5000;
    private static final long QUIET_REAL_MS = 2000;
    private static final long SETTLE_REAL_MS = 90_000;

    public final CloudServer server;
    public final Application app;
    private final List<Entry> stack = new ArrayList<>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        /** The intent that started it and the activity that started it (gets its result). */
        final Intent intent;
        final Entry caller;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public AppRunner() throws IOException {
        server = CloudServer.start(0);
        System.setProperty(ClientController.SERVER_OVERRIDE_PROPERTY, server.getBaseUrl());
        ClientController.setServerOverride(server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        grantRequestedPermissions();
    }

    public void close() {
        ClientController.setServerOverride(null);
        System.clearProperty(ClientController.SERVER_OVERRIDE_PROPERTY);
        server.stop();
    }

    /**
     * As a user who allows every permission the app asks for.
     */
    private void grantRequestedPermissions() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ===================== activity stack =====================

    /**
     * Taps the app's icon: starts the manifest's launcher activity.
     */
    public void launchFromLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("the manifest declares no launcher activity");
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(launch);
    }

    /**
     * Leaves the app (every activity finishes) and taps its icon again.
     */
    public void restartFromLauncher() {
        finishAll();
        launchFromLauncher();
    }

    /**
     * The activity on top (the resumed one), or null.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null) {
            throw new AssertionError("no activity for " + intent);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("activity class missing: " + component.getClassName(), e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            finishAll();
        }
        Entry existing = reusedEntry(type, component, intent);
        if (existing != null) {
            bringBack(existing, intent);
            return;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.activity().isFinishing()) {
            below.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), intent, below);
        stack.add(entry);
        entry.controller.setup();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /**
     * The activity already in the stack that the system would hand this intent to (onNewIntent)
     * instead of creating a new one: a singleTask activity, or one started with CLEAR_TOP, or a
     * singleTop one on top. Null when a new one is created.
     */
    private Entry reusedEntry(Class<? extends Activity> type, ComponentName component, Intent intent) {
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().getClass() != type || entry.activity().isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && singleTop
                    || top && singleTop) {
                return entry;
            }
            return null;
        }
        return null;
    }

    /** Finishes what is above entry, then hands it the intent and brings it back to the front. */
    private void bringBack(Entry entry, Intent intent) {
        for (int i = stack.size() - 1; stack.get(i) != entry; i--) {
            Entry above = stack.remove(i);
            above.activity().finish();
            above.controller.close();
        }
        if (entry.stopped) {
            entry.controller.restart();
            entry.stopped = false;
            entry.controller.newIntent(intent);
            entry.controller.resume();
        } else {
            entry.controller.newIntent(intent);
        }
    }

    private void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).activity().finish();
            stack.get(i).controller.close();
        }
        stack.clear();
    }

    /**
     * One round: runs what is due on the main looper, creates the activities the app started (in
     * the order it started them) and destroys the finished ones. True when the stack changed.
     */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        while (true) {
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
            }
            boolean finished = reapFinished();
            if (started.isEmpty() && !finished) {
                return changed;
            }
            changed = true;
            Collections.reverse(started);
            for (Intent intent : started) {
                launch(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean reapFinished() {
        boolean reaped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                entry.controller.close();
                reaped = true;
                if (wasTop && !stack.isEmpty()) {
                    Entry back = stack.get(stack.size() - 1);
                    if (back.stopped && !back.activity().isFinishing()) {
                        back.controller.restart();
                        back.stopped = false;
                    }
                    deliverResult(entry);
                    if (!back.activity().isFinishing()) {
                        back.controller.resume();
                    }
                }
            }
        }
        return reaped;
    }

    /**
     * As the system does when an activity started for a result finishes: the activity that started
     * it (or its fragment) gets the result code and data in onActivityResult.
     */
    private void deliverResult(Entry finished) {
        Entry caller = finished.caller;
        if (caller == null || !stack.contains(caller) || caller.activity().isFinishing()) {
            return;
        }
        if (requestCodeOf(finished.intent) < 0) {
            return;
        }
        org.robolectric.shadows.ShadowActivity result = shadowOf(finished.activity());
        shadowOf(caller.activity()).receiveResult(finished.intent, result.getResultCode(), result.getResultIntent());
    }

    private static int requestCodeOf(Intent intent) {
        try {
            Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method find = instrumentation.getClass()
                    .getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object target = find.invoke(instrumentation, intent);
            java.lang.reflect.Field code = target.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * As the system does for the app's own bound service: bindService(new Intent(context, type))
     * creates the service and hands its real binder to the caller's ServiceConnection.
     */
    public <T extends android.app.Service> T serveBindings(Class<T> type) {
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * Lets the app run: the main looper and the app's clock move on in small steps, with real time
     * between them for the requests to the stand-in, until nothing new happened (no new screen, no
     * request answered but the minutely sync checks) for QUIET_APP_MS of app time and QUIET_REAL_MS of real time.
     */
    public void settle() {
        run(() -> false, true);
    }

    /**
     * As settle(), but until done holds (true) or SETTLE_REAL_MS have passed (false), quiet or
     * not: the app's own delays and its links to devices (Bluetooth, sockets) are no news here.
     */
    public boolean runUntil(BooleanSupplier done) {
        return run(done, false);
    }

    private boolean run(BooleanSupplier done, boolean untilQuiet) {
        long realDeadline = System.currentTimeMillis() + SETTLE_REAL_MS;
        long quietApp = 0;
        long lastChange = System.currentTimeMillis();
        int requests = server.getRequestCountExceptPolls();
        while (System.currentTimeMillis() < realDeadline) {
            boolean changed = step();
            if (done.getAsBoolean()) {
                return true;
            }
            int now = server.getRequestCountExceptPolls();
            if (changed || now != requests) {
                requests = now;
                quietApp = 0;
                lastChange = System.currentTimeMillis();
            } else if (untilQuiet && quietApp >= QUIET_APP_MS && System.currentTimeMillis() - lastChange >= QUIET_REAL_MS) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
            quietApp += TICK_MS;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    // ===================== acting as the user =====================

    /**
     * Clicks view as a finger would: it must be on screen, have a size, show something (an image
     * view its image or a background) and be enabled.
     */
    public void click(View view) {
        if (view != null && view.isShown() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));   // its next frame lays it out
        }
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.isEnabled()
                || view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.getBackground() == null) {
            throw new AssertionError("cannot click " + view + " on\n" + describe());
        }
        view.performClick();
        step();
    }

    /**
     * Presses the back key on the top activity.
     */
    public void back() {
        if (top() == null) {
            throw new AssertionError("no activity to press back on");
        }
        top().onBackPressed();
        step();
    }

    /** The app's time passes until its periodic sync check (CycleSyncCheckService) has surely run once more. */
    public void waitForSyncCheck() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.selvetro.joopic.Util.CycleSyncCheckService.CYCEL_SYNC_CHECK_SPACE));
    }

    /** The phone's network: Wi-Fi, or none; returns the network now active. */
    public android.net.NetworkInfo network(boolean wifi) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = wifi
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(network);
        return network;
    }

    public void type(EditText field, String text) {
        if (field == null || !field.isShown()) {
            throw new AssertionError("no field to type into on\n" + describe());
        }
        field.requestFocus();
        field.setText(text);
        step();
    }

    /**
     * Signs in through the app's own screens, from the welcome screen: "login", then the login
     * form (switched to e-mail or phone to fit loginId), then "sign in". Returns when the app has
     * settled; the caller checks where it landed.
     */
    public void loginThroughApp(String loginId, String password) {
        Activity welcome = top();
        if (!(welcome instanceof com.selvetro.joopic.ui.activity.WelcomeActivityN)) {
            throw new AssertionError("login starts from the welcome screen, not from\n" + describe());
        }
        click(welcome.findViewById(R.id.login));
        runUntil(() -> top() != null && top().findViewById(R.id.tv_login) != null
                && top().findViewById(R.id.tv_login).isShown());
        boolean wantEmail = loginId.contains("@");
        EditText id = (EditText) top().findViewById(R.id.ed_phone_number);
        boolean isEmail = id != null && (id.getInputType() & InputType.TYPE_MASK_VARIATION)
                == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        if (wantEmail != isEmail) {
            // The form's mode switch ("log in with e-mail" / "with phone").
            click(top().findViewById(R.id.ll_login_type));
            settle();
        }
        type((EditText) top().findViewById(R.id.ed_phone_number), loginId);
        type((EditText) top().findViewById(R.id.ed_pwd), password);
        click(top().findViewById(R.id.tv_login));
        settle();
    }

    /** True when the top activity has a view of that id on screen. */
    public boolean shown(int id) {
        View v = top() == null ? null : top().findViewById(id);
        return v != null && v.isShown();
    }

    /** The dialog on screen (the latest one shown, while it shows), or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    // ===================== reporting =====================

    /**
     * The fragments shown on the top activity, nested ones included.
     */
    public List<Fragment> visibleFragments() {
        List<Fragment> shown = new ArrayList<>();
        if (top() instanceof FragmentActivity) {
            collectFragments(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), shown);
        }
        return shown;
    }

    private static void collectFragments(List<Fragment> fragments, List<Fragment> shown) {
        for (Fragment f : fragments) {
            if (f != null && f.isVisible()) {
                shown.add(f);
                collectFragments(f.getChildFragmentManager().getFragments(), shown);
            }
        }
    }

    /**
     * The texts on screen, top to bottom in view order; an empty field gives its hint in [].
     */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collectTexts(top().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            } else if (view instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The screen on top: activity, fragments shown, visible texts, and an open dialog or toast.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("activity: ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        sb.append("fragments:");
        for (Fragment f : visibleFragments()) {
            sb.append(' ').append(f.getClass().getSimpleName());
        }
        sb.append('\n').append("texts:\n");
        for (String text : visibleTexts()) {
            sb.append("  ").append(text.replace('\n', ' ')).append('\n');
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            sb.append("dialog: ").append(String.join(" | ", texts)).append('\n');
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("last toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    /**
     * Draws the top activity's window into png; returns "width x height".
     */
    public String screenshot(File png) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width == 0 || height == 0) {
            width = app.getResources().getDisplayMetrics().widthPixels;
            height = app.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return width + "x" + height;
    }
}
