package com.telravel.wings.yfyhk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telravel.sdk.SdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the game as Android and Unity would, then plays a script of user and Unity actions.
 * Not part of the test run: {@code mvn -B -q test -Dtest=Launcher -Dscript=FILE} (see README).
 * <pre>
 * event Login {}            Unity's SdkApi.OnEvent(name, json)
 * call GetChannel           one of SdkApi's static calls, with plain string arguments
 * click view_id_name        type view_id_name some text      back
 * type reg_code_edit {code EMAIL}   {code EMAIL}: the last code the server stand-in mailed to that address
 * click view_id_name some text   the one of those views that holds this text; in a list, its row
 * screen                    the top activity or dialog: each visible view's id name, class and text
 * wait 500                  runs the main looper and lets background work go on this long
 * shot file.png             a picture of the top window
 * open twitter123://authorize?code=..&state={state}   a browser redirect ({state}: that of the last page opened)
 * loaded                    the top WebView's page has finished loading
 * goto yfyhksdk://pay?order_id=1001   the top WebView's page goes to that URL; the code's client may take it
 * paid GAME_ORDER_ID        the server stand-in marks that order paid
 * queue UID {"event":...}   the event server stand-in queues an event for that user
 * code EMAIL                prints the last code the server stand-in mailed to that address
 * tap view_id_name          a finger's tap on a view that acts on touches (the plug-in's float ball)
 * later 41000               moves the main looper's clock on this long (timers: the event polling)
 * js MCLIENT.doJsDoSend {"handlerName":...}   the page's script calls what the code gave the top WebView
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void run() throws Exception {
        // A missing property gives an empty list rather than an error, so the app is still started
        // and idled.
        String script = System.getProperty("script");
        List<String> lines = script == null ? new ArrayList<>()
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        AppDriver app = new AppDriver().start();
        System.out.println("server stand-in at " + AppDriver.server().url());
        app.idleFor(1000);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps everything after the second word as one piece, so free text and
            // JSON with spaces survive: "click list_row Some Name" gives ["click", "list_row",
            // "Some Name"].
            String[] words = line.split(" ", 3);
            // Everything after the first space; only "call" uses it, because it needs all of its
            // arguments split, not just two.
            String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
            switch (words[0]) {
                case "event":
                    // A bare "event Login" sends an empty JSON string; pump then runs the work the
                    // event posted before the next line is read.
                    SdkApi.OnEvent(words[1], words.length > 2 ? words[2] : "");
                    app.pump();
                    break;
                case "call":
                    call(app, rest.split(" "));
                    break;
                case "click":
                    // With text after the id, the view is picked by id and text, which matters in
                    // lists where many rows share one id.
                    if (words.length > 2) {
                        app.click(words[1], words[2]);
                    } else {
                        app.click(words[1]);
                    }
                    break;
                case "type":
                    // Only the typed text is searched for {code EMAIL} placeholders; "type id"
                    // alone types an empty string.
                    app.type(words[1], words.length > 2 ? withCodes(words[2]) : "");
                    break;
                case "back":
                    app.back();
                    break;
                case "screen":
                    System.out.print(app.screen());
                    break;
                case "wait":
                    app.idleFor(Long.parseLong(words[1]));
                    break;
                case "shot":
                    shot(app, words[1]);
                    break;
                case "open":
                    app.open(words[1]);
                    break;
                case "loaded":
                    app.pageLoaded();
                    break;
                case "goto":
                    app.pageGoesTo(words[1]);
                    break;
                case "paid":
                    AppDriver.server().markPaid(words[1]);
                    break;
                case "queue":
                    AppDriver.server().queueEvent(words[1], words[2]);
                    break;
                case "tap":
                    app.tap(words[1]);
                    break;
                case "later":
                    app.later(Long.parseLong(words[1]));
                    break;
                case "js":
                    // Everything after the function name goes to the page script as one argument;
                    // with no argument, an empty array is passed.
                    System.out.println(words[1] + " -> " + app.js(words[1], words.length > 2 ? new String[] {words[2]} : new String[0]));
                    break;
                case "code":
                    System.out.println(AppDriver.server().lastCode(words[1]));
                    break;
                // An unknown command is reported and skipped, and the script keeps going.
                default:
                    System.out.println("unknown command: " + words[0]);
            }
        }
        // Gives work started by the last command a short time to finish before the test ends.
        app.idleFor(200);
    }

    /** "{code EMAIL}" becomes the last code the server stand-in mailed to that address. */
    private static String withCodes(String text) {
        Matcher m = Pattern.compile("\\{code ([^}]*)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps any $ or backslash in the code literal instead of reading it
            // as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(AppDriver.server().lastCode(m.group(1)))));
        }
        return m.appendTail(out).toString();
    }

    /**
     * Runs the first public SdkApi method found whose name matches and whose parameter count, not
     * counting a leading Context, equals the number of script arguments; "call GetChannel" matches
     * both GetChannel() and GetChannel(Context).
     */
    private static void call(AppDriver app, String[] words) throws Exception {
        for (Method m : SdkApi.class.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            int offset = types.length > 0 && types[0] == android.content.Context.class ? 1 : 0;
            if (!m.getName().equals(words[0]) || types.length - offset != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            if (offset == 1) {
                // The Context is never taken from the script: it is always the current top
                // activity.
                args[0] = app.top();
            }
            for (int i = offset; i < types.length; i++) {
                String word = words[i - offset + 1];
                // Boolean parameters are parsed, so only "true" in any case gives true; every
                // other parameter gets the raw string.
                args[i] = types[i] == Boolean.class || types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            // Invoked with a null target, so only static methods can run; a void method prints
            // "null".
            System.out.println(words[0] + " -> " + m.invoke(null, args));
            app.pump();
            return;
        }
        System.out.println("no SdkApi call " + Arrays.toString(words));
    }

    private static void shot(AppDriver app, String file) throws Exception {
        View root = app.windows().get(0);
        // Math.max keeps createBitmap from getting a zero size when the window has not been laid
        // out yet.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; the file path is
            // relative to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + w + "x" + h);
    }
}
