/*
 * Keeps its own activity stack of ActivityControllers, main at the bottom, and drives it like
 * Android's task. pump() is the hub: it idles the main looper, launches what the code started,
 * closes what is finishing (delivering results), and logs new Unity messages, toasts and dialogs.
 * Every user action (click, tap, type, js, back, open) ends in a pump. waitFor and idleFor repeat
 * it with real sleeps so background threads can finish. Views are searched in windows() order:
 * dialogs, added windows, then the top activity. The GameServer is static for the JVM, and each
 * server() call points Constants.URL_ROOT at it again.
 */
package com.telravel.wings.yfyhk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfyhk.common.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;
import com.welbevo.stsdk.user.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;

/**
 * Plays Android's and Unity's part around the game activity under Robolectric, for the tests and
 * the launcher: starts the server stand-in and points the code at it, starts the activities the code
 * asks for, finishes those that finish (handing results back), and finds, clicks and types into the
 * views on screen. Everything the user would see (Unity messages, toasts, dialogs, activity starts)
 * is printed and kept in {@link #events}.
 */
public class AppDriver {
    /**
     * Created lazily by server() under the class lock and kept for every test in the JVM.
     */
    private static GameServer server;

    /**
     * The ordered log of what a user would see. waitFor's timeout message prints it, and
     * lastOpenedParam searches it.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Index 0 is the main activity and the last entry is the top. Order decides which activity
     * gets a result and is resumed when the top closes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds only activities started by a caller with requestCode >= 0, keyed by identity. close
     * uses it to know whether a result must go back.
     */
    private final Map<Activity, ShadowActivity.IntentForResult> startedFor = new IdentityHashMap<>();
    /**
     * An identity set of toasts and dialogs already logged, so each appears once in events however
     * many pumps see it.
     */
    private final Set<Object> seen = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * The index of the first Unity message not yet copied into events.
     */
    private int unitySeen;

    /** The stand-in of the game's server, one for the whole JVM. */
    public static synchronized GameServer server() {
        if (server == null) {
            // Port 0 lets the system pick a free port, while HTTPS uses 443 and the certificate
            // files from the standin.tls.dir property. On any failure the field stays null, so the
            // next call tries again.
            try {
                // also the event and gm-im-service hosts over HTTPS, with the files the pom's argLine names
                server = GameServer.start(0).startHttps(443, java.nio.file.Paths.get(System.getProperty("standin.tls.dir")));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Assigned on every call, not only at creation, so each start() points the code at this
        // server even if URL_ROOT was changed since.
        Constants.URL_ROOT = server.url();
        return server;
    }

    /** Starts the game activity as the launcher would, with the server stand-in running. */
    public AppDriver start() {
        // The server must be up and URL_ROOT set before MainActivity is created, because creation
        // may already reach the server.
        server();
        // No platform Credential Manager, so androidx.credentials uses the manifest's provider (stubs/README.md).
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        // requestCode -1 marks a plain start, so launch records no result for it.
        launch(new ShadowActivity.IntentForResult(
                new Intent(app(), MainActivity.class), -1));
        // Runs what onCreate posted and launches whatever it started.
        pump();
        return this;
    }

    /** Unity's Init, which the game sends before anything else, and its answer: the SDK's init is done. */
    public AppDriver init() {
        try {
            // JSONException is checked, so it is wrapped to let init() be chained after start().
            SdkApi.OnEvent("Init", "{}");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // Blocks until Unity's OnInitCallback arrives, within waitFor's 30 s.
        unity("OnInitCallback");
        return this;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity main() {
        return stack.isEmpty() ? null : stack.get(0).get();
    }

    /** Runs the main looper and hands on what the code asked of Android, until nothing changes. */
    public void pump() {
        // At most 50 rounds, so code that keeps starting or finishing activities cannot loop
        // forever. The method returns as soon as a round changes nothing.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Launches every activity start the application recorded, in order, before any closing
            // is checked.
            while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
                launch(next);
                changed = true;
            }
            // Clears the shadow's list of started activities so a start already handled is not
            // seen again in the next round.
            shadowOf(app()).clearNextStartedActivities();
            // Walks from the top down, so removing an entry keeps lower indices valid. A finishing
            // top also hands its result to its caller before the caller itself is checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            // Logs every round, so events keep the order in which things happened.
            report();
            if (!changed) {
                return;
            }
        }
    }

    private void launch(ShadowActivity.IntentForResult started) {
        Intent intent = started.intent;
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager. Anything that does not
        // resolve to this app's package, such as a browser VIEW, is only logged as an [intent]
        // line, which lastOpenedParam reads.
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app().getPackageName().equals(info.activityInfo.packageName)) {
                note("[intent] " + intent.getAction() + " " + intent.getDataString());
                return;
            }
            // The resolved component is written back into the intent so the started activity sees
            // an explicit one.
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            note("[intent] unknown activity " + component.getClassName());
            return;
        }
        // An activity of the same class already on the stack, with a non-standard launch mode,
        // gets onNewIntent instead of a second instance, wherever it sits in the stack.
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && isSingle(c.get())) {
                note("[activity] new intent " + cls.getSimpleName());
                if (c == stack.get(stack.size() - 1)) {
                    // on top (e.g. back from an outside page): Android pauses it around onNewIntent
                    c.pause().newIntent(intent).resume();
                } else {
                    // Below the top, it gets the intent without being paused, resumed or moved.
                    c.newIntent(intent);
                }
                return;
            }
        }
        note("[activity] start " + cls.getSimpleName());
        Activity caller = top();
        if (caller != null) {
            // The caller is paused before the new activity is built, as Android does.
            stack.get(stack.size() - 1).pause();
        }
        // setup() takes the new activity through create, start, resume and visible in one call.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        // Without a caller, or with requestCode -1, nothing is recorded and close hands no result
        // back.
        if (caller != null && started.requestCode >= 0) {
            startedFor.put(controller.get(), started);
        }
    }

    /**
     * Reads the manifest's launch mode. Any failure of the lookup counts as standard, so a new
     * instance is started.
     */
    private static boolean isSingle(Activity activity) {
        try {
            ActivityInfo info = app().getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        } catch (Exception e) {
            return false;
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity activity = controller.get();
        note("[activity] finish " + activity.getClass().getSimpleName());
        // An activity that is already destroyed is not taken through pause, stop and destroy a
        // second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        ShadowActivity.IntentForResult started = startedFor.remove(activity);
        // Acts only when the removed entry was the top and had an activity below it. Closing an
        // activity in the middle resumes nothing and hands no result on.
        if (index > 0 && index == stack.size()) {
            Activity caller = stack.get(index - 1).get();
            if (started != null) {
                // Passes the result code and data intent the closed activity set, or the shadow's
                // defaults if it set none.
                shadowOf(caller).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            // A caller that is itself finishing is not resumed; a later round of pump closes it.
            if (!caller.isFinishing()) {
                stack.get(index - 1).resume();
            }
        }
    }

    /** Pumps until the condition holds, letting background work (HTTP, executors) finish. */
    public void waitFor(String what, BooleanSupplier condition) {
        // Allows 30 s of wall-clock time. Each try pumps, checks, then sleeps 20 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message carries every event so far, showing what did happen instead of the
                // awaited condition.
                throw new AssertionError("timed out waiting for " + what + "; seen: " + events);
            }
            sleep(20);
        }
    }

    /** Lets the main looper and background work run for this long. */
    public void idleFor(long ms) {
        // Pumps at least once even for 0 ms. The final pump handles whatever arrived during the
        // last sleep.
        long end = System.currentTimeMillis() + ms;
        do {
            pump();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        pump();
    }

    /** Moves the main looper's clock on by this much, so what the code posted with a delay runs, then pumps. */
    public void later(long ms) {
        // Only the looper's clock moves, not real time, so background threads are not waited for.
        // Tests follow a later() with waitFor or idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        pump();
    }

    /** A finger's tap on the shown view with this id name (down and up in its middle): for views that act on touches alone. */
    public void tap(String idName) {
        // Both events carry the same timestamp and sit at the view's center. Views that act only
        // in a touch listener do not react to performClick.
        View v = view(idName);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        pump();
    }

    /**
     * Plays the script of the page in the top activity's WebView: calls this method of the object the code
     * gave the page under that name (addJavascriptInterface), e.g. js("MCLIENT.doJsDoSend", json); returns its answer.
     */
    public Object js(String objectDotMethod, String... args) {
        // Expects an activity on top, and searches its window for the first WebView.
        android.webkit.WebView web = webView(top().getWindow().getDecorView());
        // "MCLIENT.doJsDoSend" splits into the interface name and the method name. A name without
        // a dot fails on names[1].
        String[] names = objectDotMethod.split("\\.");
        Object target = web == null ? null : shadowOf(web).getJavascriptInterface(names[0]);
        if (target == null) {
            throw new AssertionError("no page with " + names[0] + " on screen:\n" + screen());
        }
        // Only public methods annotated @JavascriptInterface with the same argument count match,
        // since those are the ones a page can reach. Every argument is passed as a String.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(names[1]) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                try {
                    Object answer = m.invoke(target, (Object[]) args);
                    // Pumps before returning, so whatever the method posted to the main thread has
                    // already run.
                    pump();
                    return answer;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new AssertionError("the page's " + names[0] + " has no " + names[1]);
    }

    /**
     * A depth-first search that returns the first WebView found, or null.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it; the caller's loop simply goes
            // on.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a Unity message whose method and text contain the given parts, and returns it. */
    public String unity(String method) {
        // A matching message from before the call also counts, so tests either clear the list in
        // setUp or compare counts first, as login does.
        String[] found = new String[1];
        waitFor("Unity " + method, () -> (found[0] = lastUnity(method)) != null);
        return found[0];
    }

    /** Waits until the account info that login asks for in the background is cached for the logged-in user. */
    public void accountInfoCached() {
        waitFor("account info of the logged-in user", () -> {
            User user = UserManager.getInstance().getUser();
            AccountInfo info = UserManager.getInstance().getAccountInfo();
            // Done only when the cached account info belongs to the current user, compared by
            // passport, not merely when any info exists.
            return user != null && info != null && user.getPassport().equals(info.passport);
        });
    }

    /** The newest Unity message to this method, or null: its message text only. */
    public static String lastUnity(String method) {
        // Reads under the list's own lock, the same lock report and countUnity take.
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String m = UnityPlayer.messages.get(i);
                String prefix = "SdkApi." + method + "(";
                if (m.startsWith(prefix)) {
                    // Strips the "SdkApi.<method>(" prefix and the final ")":
                    // "SdkApi.OnLoginCallback({...})" gives "{...}".
                    return m.substring(prefix.length(), m.length() - 1);
                }
            }
        }
        return null;
    }

    public static int countUnity(String method) {
        int n = 0;
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                // The "(" in the prefix keeps "OnLogin" from also counting "OnLoginCallback"
                // messages.
                if (m.startsWith("SdkApi." + method + "(")) {
                    n++;
                }
            }
        }
        return n;
    }

    private void report() {
        synchronized (UnityPlayer.messages) {
            while (unitySeen < UnityPlayer.messages.size()) {
                // unitySeen only moves forward, so each Unity message is logged exactly once.
                events.add("[unity] " + UnityPlayer.messages.get(unitySeen++));
            }
        }
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            if (seen.add(toast)) {
                note("[toast] " + toastText(toast));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs showing now are logged, each the first time it is seen.
            if (dialog.isShowing() && seen.add(dialog)) {
                note("[dialog] " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    private static String toastText(Toast toast) {
        View view = toast.getView();
        if (view != null) {
            return texts(view).toString();
        }
        // A toast made from text alone has no view here, so its text is read from the shadow's
        // field by reflection.
        return String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text"));
    }

    public static String toastTexts() {
        StringBuilder all = new StringBuilder();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            all.append(toastText(toast)).append('\n');
        }
        return all.toString();
    }

    private void note(String line) {
        events.add(line);
        System.out.println(line);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Skips invisible or gone views together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialogs showing now, newest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each showing dialog is put at index 0, which reverses the shadow's order.
                out.add(0, dialog);
            }
        }
        return out;
    }

    /** The windows a user sees, top first: dialogs, windows added by hand (popups, float balls), the top activity. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(Context.WINDOW_SERVICE));
        // Added windows are walked from last to first, so later ones come first. Views that are
        // dialog decors, lie under one, or are activity decors are skipped.
        List<View> added = new ArrayList<>(wm.getViews());
        for (int i = added.size() - 1; i >= 0; i--) {
            View v = added.get(i);
            if (!roots.contains(v) && !roots.contains(v.getRootView()) && !isActivityDecor(v)) {
                roots.add(v);
            }
        }
        // Only the top activity's window is included, so finds never reach activities below it.
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private boolean isActivityDecor(View v) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == v) {
                return true;
            }
        }
        return false;
    }

    public static int id(String name) {
        // Returns 0 when the app has no id with this name, which find turns into an exception.
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** The shown view with this id name, in the topmost window that has it, or null. */
    public View find(String idName) {
        int id = id(idName);
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        for (View root : windows()) {
            View v = root.findViewById(id);
            // isShown requires the view and all its ancestors to be visible, so a hidden badge
            // inside a shown ball counts as absent.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The shown view with this id name; waits for it while background work may still bring it up. */
    public View view(String idName) {
        // The one-cell array lets the waitFor lambda hand the found view out.
        View[] found = {find(idName)};
        if (found[0] == null) {
            try {
                waitFor("view " + idName, () -> (found[0] = find(idName)) != null);
            } catch (AssertionError e) {
                // The rethrown error adds a dump of the top window to show what was on screen
                // instead.
                throw new AssertionError("no view " + idName + " on screen:\n" + screen(), e);
            }
        }
        return found[0];
    }

    public void click(String idName) {
        view(idName).performClick();
        pump();
    }

    /**
     * Clicks the shown view with this id name that holds this text; where that view is a list
     * (an AdapterView), clicks its row that holds the text, as a finger would.
     */
    public void click(String idName, String text) {
        int id = id(idName);
        for (View root : windows()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                View row = v;
                // Walks from the text's view up through its parents, with row one step behind p.
                // When p is the list, row is therefore its direct child, the row view.
                for (View p = v; p != null; row = p, p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    if (p.getId() == id && p.isShown()) {
                        // A view that is not a list, or a list that itself holds the text, gets a
                        // plain click.
                        if (!(p instanceof android.widget.AdapterView) || row == p) {
                            p.performClick();
                        } else if (!row.performClick()) {
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p;
                            int position = list.getPositionForView(row);
                            list.performItemClick(row, position, list.getItemIdAtPosition(position));
                        }
                        pump();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no view " + idName + " with " + text + " on screen:\n" + screen());
    }

    /**
     * Sets the text directly, without key events, then pumps.
     */
    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        pump();
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Presses the back key on the top window. */
    public void back() {
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty()) {
            // The newest dialog takes the back press; with no dialog, the top activity gets a key
            // down and then a key up.
            shown.get(0).onBackPressed();
        } else if (top() != null) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        pump();
    }

    /** Delivers a VIEW intent for this URI, as a browser redirect would; "{state}" becomes the state of the last page opened. */
    public void open(String uri) {
        // With no earlier VIEW page logged, "{state}" becomes the text "null".
        uri = uri.replace("{state}", String.valueOf(lastOpenedParam("state")));
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Needs FLAG_ACTIVITY_NEW_TASK because it is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        pump();
    }

    /** A query parameter of the last page the code opened outside the app ([intent] line), or null. */
    public String lastOpenedParam(String name) {
        for (int i = events.size() - 1; i >= 0; i--) {
            // Matches only [intent] lines for VIEW with an http or https address, whose URL is the
            // last space-separated token.
            if (events.get(i).startsWith("[intent] android.intent.action.VIEW http")) {
                return android.net.Uri.parse(events.get(i).substring(events.get(i).lastIndexOf(' ') + 1)).getQueryParameter(name);
            }
        }
        return null;
    }

    /** What the top window shows: each visible view's id name, class and text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return "(nothing)";
        }
        // Only the first root, the topmost window, is dumped.
        View root = roots.get(0);
        List<Dialog> shown = dialogs();
        out.append(!shown.isEmpty() && shown.get(0).getWindow().getDecorView() == root
                ? "dialog " + shown.get(0).getClass().getName()
                : top() != null && top().getWindow().getDecorView() == root
                ? "activity " + top().getClass().getName() : "window " + root.getClass().getName()).append('\n');
        dump(root, out, new HashSet<>());
        return out.toString();
    }

    private static void dump(View view, StringBuilder out, Set<View> done) {
        // The done set keeps a view reached twice from being printed twice.
        if (view.getVisibility() != View.VISIBLE || !done.add(view)) {
            return;
        }
        // Only views whose id is above 0x7f000000 are printed with a resource entry name. Other
        // text views are listed by class and text.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            out.append("  ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(' ').append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  - ").append(view.getClass().getSimpleName()).append(" \"")
                    .append(((TextView) view).getText()).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out, done);
            }
        }
    }

    /** Plays the top activity's WebView: the page it was last asked to load has loaded. */
    public void pageLoaded() {
        android.webkit.WebView web = webView(top().getWindow().getDecorView());
        // Replays onPageStarted and then onPageFinished for the last URL loaded, the order a real
        // WebView reports them.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        pump();
    }

    /** Plays the top activity's WebView when its page goes to this URL: the code's client may take it, else it loads. */
    public void pageGoesTo(String url) {
        android.webkit.WebView web = webView(top().getWindow().getDecorView());
        // A client that takes the URL (returns true) means nothing loads. Otherwise the URL is
        // loaded and its loading played out through pageLoaded.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            pageLoaded();
        }
        pump();
    }

    /** Plays a certificate error on that WebView's page and taps the dialog's positive button: what the handler was told ("proceed" or "cancel"). */
    public String certificateErrorThenPositiveButton(android.webkit.WebView web) {
        StringBuilder answer = new StringBuilder();
        // The SslError is null here, and the handler records which of its methods the client
        // called.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new android.webkit.SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        }, null);
        // Expects the newest dialog to be the AlertDialog the error brought up. The answer stays
        // empty if the handler was never called.
        pump();
        ((android.app.AlertDialog) dialogs().get(0)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        return answer.toString();
    }

    /** Whether a window with this layout param type or any such is shown: for float balls. */
    public static boolean shownInWindowManager(Class<? extends View> cls) {
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(Context.WINDOW_SERVICE));
        // True as soon as any view added to the window manager is an instance of cls.
        for (View v : wm.getViews()) {
            if (cls.isInstance(v)) {
                return true;
            }
        }
        return false;
    }

    static WindowManager windowManager() {
        return (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
    }
}
