/*
 * Runs the app as an interactive phone: it starts the backend, launches BootActivity, then reads
 * commands from standard input and after each one prints the screen and saves a PNG. Activities
 * live in a stack of controllers whose last entry is the top; settle() advances the main looper
 * and answers what the app asks for, pushing the app's own activities, leaving for outside intents
 * or result requests, and popping finished ones. The away flag, shared by settle, leave, comeBack,
 * back, pick and drawFrame, records that the top activity is stopped behind another app. Views are
 * found by resource id name first, then by visible text, inside the top dialog when one shows.
 */
package com.valmeren.box.dnsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.base.AppState;
import backend.Backend;

/**
 * The start command's driver: the backend stand-in on 127.0.0.1, then BootActivity under
 * Robolectric, played as a phone from commands on standard input. After each command it prints the
 * screen and saves a PNG under target/screens. Commands:
 * tap ID|TEXT, type ID TEXT, back, wait MS, grant PERMISSION, clip TEXT, pick FILE, swipe ID,
 * start CLASS, game ADVERT_ID LEVEL RECHARGE COINS, quit. New toasts are printed as "toast: TEXT".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class Driver {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in launch order; the last one is the activity in front.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The request an activity sent for a result, held until a pick command answers it.
     */
    private Intent pendingResult;
    /** Another app (settings, browser, picker) is in front of ours. */
    private boolean away;
    /**
     * Counter for screenshot file names: 001.png, 002.png and so on.
     */
    private int shot;
    /**
     * How many shown toasts have already been printed, so each toast is printed once.
     */
    private int toasts;
    private Backend backend;
    /**
     * Bitmap reused by drawFrame while the window size stays the same.
     */
    private Bitmap frame;

    @Test
    public void run() throws Exception {
        // Decoding once on the main thread sets up the native graphics before the image loader's
        // threads decode (the avatar that the backend serves back).
        android.graphics.BitmapFactory.decodeResource(app.getResources(), R.drawable.icon_coin);
        backend = TestBackend.get();
        System.out.println("backend stand-in on " + backend.baseUrl());
        launch(new Intent(app, Class.forName("com.valmeren.box.dnsw.frame.BootActivity")));
        // Gives the boot 300 ms of looper time before the first screen is printed.
        settle(300);
        print("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Input lines are trimmed; blank lines and lines starting with '#' are skipped, and "quit"
        // or the end of input stops the loop.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception | AssertionError e) {
                System.out.println("! " + e);
            }
            settle(800); // a pager's page change takes up to 600 ms
            print(line);
        }
        // Only reached when the loop ends normally; an Error other than AssertionError leaves it
        // unstopped.
        backend.stop();
    }

    private void command(String line) throws Exception {
        // At most three parts, so "type search_et hello world" gives the id "search_et" and the
        // text "hello world".
        String[] parts = line.split("\\s+", 3);
        // Everything after the command word, spaces kept: "tap Sign in" looks up the text "Sign
        // in" as a whole.
        String arg = parts.length > 1 ? line.substring(parts[0].length()).trim() : "";
        switch (parts[0]) {
            case "tap":
                tap(find(arg), arg);
                break;
            case "type":
                // With no EditText in the view, field returns null and setText throws; a missing
                // id throws on parts[1]; both are caught in run.
                field(find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "grant":
                // A bare name gets the platform prefix: "grant READ_PHONE_STATE" grants
                // "android.permission.READ_PHONE_STATE", while a name with a dot is used as
                // written.
                shadowOf(app).grantPermissions(arg.contains(".") ? arg : "android.permission." + arg);
                break;
            case "clip":
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, arg));
                break;
            case "pick":
                pick(arg);
                break;
            case "swipe":
                ViewPager pager = (ViewPager) find(arg);
                // Moves forward one page only.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case "start":
                launch(new Intent(app, Class.forName(arg)));
                break;
            case "game":
                // the game's own server reports the player's account: level, recharge, coins
                String[] game = arg.split("\\s+");
                // Needs four fields after the command; fewer throw on the array index and are
                // caught in run.
                backend.reportGameAccount(AppState.user.getUserId(), game[0], Integer.parseInt(game[1]),
                        Integer.parseInt(game[2]), Integer.parseInt(game[3]));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + parts[0]);
        }
    }

    // ---- the phone's part ----

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The current top is paused and stopped first, as when a new activity covers it; away is left
     * as it is.
     */
    private void launch(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Class<?> classOf(Intent intent) {
        try {
            // An intent without a component throws here.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper for the given time, starting the app's own activities as they are asked for. */
    private void settle(long millis) throws InterruptedException {
        // The loop runs at least once, even for 0 ms, and ends on wall-clock time.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            // Each tick sleeps 20 ms of real time and advances the looper 20 ms, so "wait 1000"
            // gives at most about 1000 ms of looper time, less when ticks run slow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame();
            // One started activity is handled per tick; more queued intents wait for the next
            // ticks.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Intents for this package are launched on the stack; anything else, such as a
                // browser or settings page, puts the app away until back.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch(next);
                } else {
                    System.out.println("> intent out: " + next + " (another app is in front: back returns)");
                    leave();
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // Started services that name a component are handed to TestBackend.
                TestBackend.startService(service);
            }
            if (top() != null && shadowOf(top()).peekNextStartedActivityForResult() != null
                    && shadowOf(top()).peekNextStartedActivityForResult().requestCode >= 0) {
                Intent forResult = shadowOf(top()).getNextStartedActivityForResult().intent;
                {
                    pendingResult = forResult;
                    System.out.println("> intent for a result: " + forResult + " (answer it with: pick FILE)");
                    leave();
                }
            }
            // Finished activities are destroyed from the top down, and each one left uncovered is
            // restarted and resumed.
            while (top() != null && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the top activity as the screen does each frame, which moves its scrolls on. */
    private void drawFrame() {
        // Nothing is drawn while the app is away, since its top activity is stopped.
        if (top() == null || away) {
            return;
        }
        View decor = top().getWindow().getDecorView();
        // A window not yet laid out has no size and is not drawn.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
                frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            }
            decor.draw(new Canvas(frame));
        }
    }

    /**
     * Does nothing when already away or when no activity is left, so repeated outside intents stop
     * the top only once.
     */
    private void leave() {
        if (!away && !stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
            away = true;
        }
    }

    /**
     * Like returning from another app: the stopped top activity restarts and resumes.
     */
    private void comeBack() {
        if (away) {
            stack.get(stack.size() - 1).restart().resume();
            away = false;
        }
    }

    /** The dialog showing over the top activity, if any. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialog first, so the dialog shown last over the top activity wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            // Dialog contexts may be wrapped, for example in a theme wrapper; unwrapping finds the
            // activity that owns the dialog.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // Dialogs that belong to activities lower in the stack are ignored.
            if (dialog.isShowing() && owner == top()) {
                return dialog;
            }
        }
        return null;
    }

    private void back() {
        // While another app is in front, back only returns to ours and reaches no dialog or
        // activity.
        if (away) {
            comeBack();
            return;
        }
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        // Throws when no activity is left; run catches it.
        top().onBackPressed();
    }

    /** Answers the last picker or crop request with the given file. */
    private void pick(String path) {
        if (pendingResult == null) {
            throw new IllegalStateException("nothing asked for a result");
        }
        Intent data = new Intent().setData(Uri.fromFile(new File(path)));
        // A crop request names an output file; the picked file is copied there before the result
        // is sent.
        Uri output = pendingResult.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (java.io.InputStream src = new java.io.FileInputStream(path);
                 java.io.OutputStream dst = new FileOutputStream(output.getPath())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = src.read(buffer)) != -1) {
                    dst.write(buffer, 0, read);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Intent request = pendingResult;
        pendingResult = null;
        // The result goes in between restart and resume, the same order in which Android calls
        // onActivityResult before onResume.
        stack.get(stack.size() - 1).restart();
        away = false;
        // The data carries a file URI for the given path, and the result code is always RESULT_OK.
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
        stack.get(stack.size() - 1).resume();
    }

    // ---- finding and tapping views ----

    private View window() {
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            // With a dialog showing, lookups and the printed texts come from the dialog's window
            // only.
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String key) {
        View root = window();
        // getIdentifier returns 0 when no id has that name; an id that exists but is not shown
        // falls through to the text search.
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        if (id != 0) {
            View byId = findShown(root, id);
            if (byId != null) {
                return byId;
            }
        }
        View byText = findText(root, key);
        if (byText == null) {
            throw new IllegalArgumentException("no view " + key + " on screen");
        }
        return byText;
    }

    /** The field itself, or the first field inside the view (a title bar's search field). */
    private EditText field(View view) {
        // Searches depth first in child order and returns the first shown EditText.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.isShown() && (child instanceof EditText || child instanceof ViewGroup)) {
                    EditText found = field(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private View findShown(View view, int id) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so a view drawn on top of its siblings is
            // found before them.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // Matches the trimmed text exactly, or a spanned text with a clickable span over the
            // key: with a span over "Privacy Policy" in "Read the Privacy Policy", the key
            // "Privacy" finds that TextView.
            if (text.equals(shown.toString().trim()) || (shown instanceof Spanned && shown.toString().contains(text) && spanAt((TextView) view, text) != null)) {
                return view;
            }
        }
        if (text.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ClickableSpan spanAt(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Returns the first span, in getSpans order, whose covered text contains the key.
            String spanText = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
            if (spanText.contains(text)) {
                return span;
            }
        }
        return null;
    }

    /** A finger on the middle of the view: a touch down and up there, or a click where the view has no size yet. */
    private void tap(View view, String key) {
        // A spanned text with no click listener is tapped on a link: the span named by the key, or
        // else the last span, as when a view is found by id.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned && !view.hasOnClickListeners()) {
            ClickableSpan[] spans = ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).getText().length(), ClickableSpan.class);
            if (spans.length > 0) {
                ClickableSpan named = spanAt((TextView) view, key);
                (named != null ? named : spans[spans.length - 1]).onClick(view);
                return;
            }
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The center in window coordinates: a view at (20, 100) sized 200×40 is touched at
            // (120, 120).
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            View root = view.getRootView();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            // Up comes 50 ms after down, which reads as a tap.
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            // The non-short-circuit '&' sends the up event even when the down is not handled.
            boolean handled = root.dispatchTouchEvent(down) & root.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            if (handled) {
                return;
            }
        }
        View target = view;
        // The nearest clickable ancestor takes the click; when none is clickable, the root gets
        // it.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    // ---- the screen ----

    private void print(String after) {
        Activity activity = top();
        StringBuilder out = new StringBuilder("=== after: ").append(after).append('\n');
        List<Toast> shown = shadowOf(app).getShownToasts();
        // Only toasts shown since the last print are listed.
        for (; toasts < shown.size(); toasts++) {
            out.append("toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).append('\n');
        }
        // An empty stack means every activity has finished: no screen and no screenshot.
        if (activity == null) {
            out.append("(no activity: the app has closed)\n");
            System.out.print(out);
            return;
        }
        out.append("activity: ").append(activity.getClass().getSimpleName()).append('\n');
        if (activity instanceof FragmentActivity) {
            Fragment page = TestBackend.topPage((FragmentActivity) activity);
            if (page != null) {
                out.append("top fragment: ").append(page.getClass().getSimpleName());
                ViewPager pager = page.getView() == null ? null : page.getView().findViewById(
                        app.getResources().getIdentifier("view_pager", "id", app.getPackageName()));
                // For a fragment holding a pager, the class of the current page is added after
                // '>'.
                if (pager != null && pager.getAdapter() instanceof androidx.fragment.app.FragmentPagerAdapter) {
                    out.append(" > ").append(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter())
                            .getItem(pager.getCurrentItem()).getClass().getSimpleName());
                }
                out.append('\n');
            }
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.append("dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
        }
        texts(window(), out);
        System.out.print(out);
        screenshot(activity, dialog);
    }

    /** The texts a user sees: shown views inside the screen, and of stacked pages only the top one. */
    private void texts(View view, StringBuilder out) {
        // Views that are laid out but lie wholly off-screen are skipped; views with no width yet
        // are still listed.
        if (!view.isShown() || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        // In the page container only the last shown child, the top page, is listed, so the pages
        // beneath add nothing.
        if (view.getId() == app.getResources().getIdentifier("content_frg", "id", app.getPackageName())) {
            ViewGroup pages = (ViewGroup) view;
            for (int i = pages.getChildCount() - 1; i >= 0; i--) {
                if (pages.getChildAt(i).isShown()) {
                    texts(pages.getChildAt(i), out);
                    return;
                }
            }
            return;
        }
        // Only ids in the app's package (0x7f in the top byte) get a name; platform and generated
        // ids print empty brackets.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(id).append("] ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (view instanceof EditText) {
            out.append("  [").append(id).append("] (").append(((EditText) view).getHint()).append(")\n");
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("  [").append(id).append("] <").append(view.getContentDescription()).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void screenshot(Activity activity, Dialog dialog) {
        try {
            View decor = activity.getWindow().getDecorView();
            // At least 1×1, so a window not yet laid out still gives a bitmap.
            int width = Math.max(1, decor.getWidth());
            int height = Math.max(1, decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                View dialogView = dialog.getWindow().getDecorView();
                // Dims the activity behind, then draws the dialog window centered over it.
                canvas.drawColor(Color.argb(110, 0, 0, 0));
                canvas.save();
                canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, String.format("%03d.png", ++shot));
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + file.getPath());
        } catch (Exception e) {
            System.out.println("(no screenshot: " + e + ")");
        }
    }
}
