package com.galtetro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app under Robolectric as a device would, beside the backend
 * stand-in, and follows a steps file. Not a test; surefire skips it unless asked by name:
 *
 * <pre>mvn -q test -Dtest=AppLauncher -Dsteps=src/test/resources/steps/example.txt</pre>
 *
 * Steps, one a line ('#' starts a comment): {@code tap NAME} (a view by its id name, else by its
 * text; a disabled view takes the tap and does nothing), {@code type NAME some words} (text into a
 * field found by id name or hint), {@code submit NAME} (the keyboard's action key on that field),
 * {@code open URL} (a link tapped in another app), {@code back}, {@code notification TEXT} (taps the
 * shown notification of that title or text), {@code push key=value ...} (a push message with that
 * data, as the device's push service delivers it), {@code wait TIME} (time passes on
 * the device: 20s, 16m), {@code slide NAME PERCENT} (drags a slider to that share of its range). Views on screen are found before
 * those of a page out of sight (a pager's other pages).
 * An activity started for a result hands its result, when it finishes, to the one that started it.
 * Starts follow the activity's launch mode and the intent's flags as the system's task does (an
 * existing singleTask/singleTop/CLEAR_TOP instance takes the intent in onNewIntent, the ones above
 * it finish; NEW_TASK with CLEAR_TASK clears the stack first).
 * After the launch and after each step it lets the main looper and background work settle, prints
 * the texts on screen, saves target/screenshots/NN-step.png and prints the notifications shown
 * (a media one with its session's metadata and state). Options: -Dqualifiers=... (device
 * configuration, default w411dp-h891dp-xxhdpi), -Dsettle=ms (wait for background work, default
 * 1500), -Dgaltetro.backend.log=true (print each request the stand-in answers). Audio plays as
 * the device's clock goes on ({@link RealTimeAudioTrack}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {RealTimeAudioTrack.class, AppLauncher.ResultAtFinish.class})
public class AppLauncher {

  private static Backend backend;

  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  private final File shots = new File("target/screenshots");
  private int shot;

  /** Before the application is made, so the app's API setting already names the stand-in. */
  @BeforeClass
  public static void startBackend() {
    backend = Backend.start().useAsApi();
    System.out.println("backend stand-in on " + backend.url());
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Test
  public void run() throws Exception {
    String qualifiers = System.getProperty("qualifiers");
    if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
    shots.mkdirs();
    File[] old = shots.listFiles((dir, name) -> name.endsWith(".png"));
    if (old != null) for (File f : old) f.delete();

    Application app = RuntimeEnvironment.getApplication();
    System.out.println("application: " + app.getClass().getName());
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
    open(launch);
    settle();
    report("launch");

    String steps = System.getProperty("steps");
    if (steps == null || steps.isEmpty()) return;
    for (String raw : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      try {
        step(line);
      } catch (IllegalArgumentException e) {
        System.out.println("! step failed: " + e.getMessage());
      } catch (RuntimeException e) {
        System.out.println("! the app crashed at: " + line);
        throw e;
      }
      settle();
      report(line);
      if (stack.isEmpty()) {
        System.out.println("the app has closed");
        return;
      }
    }
  }

  private void step(String line) {
    String[] words = line.split("\\s+", 3);
    switch (words[0].toLowerCase(Locale.ROOT)) {
      case "tap": {
        String name = line.substring(words[0].length()).trim();
        View view = find(name, false);
        if (view == null) throw new IllegalArgumentException("nothing to tap named " + name);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
          if (target.getParent() instanceof android.widget.AdapterView) {
            // a row of a list (a popup menu's item): the list tells its item listener
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
          }
          target = (View) target.getParent();
        }
        if (!target.isEnabled() || !view.isEnabled()) {
          // as on a device: the disabled view takes the touch, and nothing is clicked
          System.out.println("! " + name + " is disabled: the tap does nothing");
          return;
        }
        if (!target.isClickable()) {
          // nothing clickable holds it: the finger's touch goes to the view (a story's next half)
          long now = android.os.SystemClock.uptimeMillis();
          for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
          }
          break;
        }
        target.performClick();
        break;
      }
      case "type": {
        if (words.length < 2) throw new IllegalArgumentException("type NAME text");
        View view = find(words[1], true);
        if (!(view instanceof TextView)) throw new IllegalArgumentException("no field named " + words[1]);
        view.requestFocus();
        ((TextView) view).setText(words.length > 2 ? words[2] : "");
        break;
      }
      case "submit": {
        String name = line.substring(words[0].length()).trim();
        View view = find(name, true);
        if (!(view instanceof TextView)) throw new IllegalArgumentException("no field named " + name);
        TextView field = (TextView) view;
        field.requestFocus();
        // the action key the keyboard shows for the field: its imeOptions' action, else Next when
        // another field follows, else Done (as TextView tells the keyboard)
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED) {
          action = field.focusSearch(View.FOCUS_FORWARD) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        }
        field.onEditorAction(action);
        break;
      }
      case "open": {
        // a link tapped in another app (a mail, a browser): the activity whose filter takes it opens
        String url = line.substring(words[0].length()).trim();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        android.content.pm.ResolveInfo target =
            RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        if (target == null) throw new IllegalArgumentException("no activity takes " + url);
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        try {
          open(link);
        } catch (ClassNotFoundException e) {
          throw new IllegalArgumentException("no class " + target.activityInfo.name);
        }
        break;
      }
      case "back":
        top().onBackPressed();
        break;
      case "network":
        networkStep(words.length > 1 ? words[1] : "");
        break;
      case "car":
        carStep(line.substring(words[0].length()).trim());
        break;
      case "media":
        mediaStep(words.length > 1 ? words[1] : "");
        break;
      case "cast":
        castStep(words.length > 1 ? words[1] : "");
        break;
      case "notification":
      case "push":
        deviceStep(words[0].toLowerCase(Locale.ROOT), line.substring(words[0].length()).trim());
        break;
      case "wait":
        if (words.length < 2) throw new IllegalArgumentException("wait TIME (e.g. 20s, 16m)");
        pass(duration(words[1]));
        break;
      case "slide": {
        if (words.length < 3) throw new IllegalArgumentException("slide NAME PERCENT");
        View view = find(words[1], false);
        if (!(view instanceof android.widget.SeekBar)) throw new IllegalArgumentException("no slider named " + words[1]);
        slide((android.widget.SeekBar) view, Integer.parseInt(words[2].replace("%", "")));
        break;
      }
      default:
        throw new IllegalArgumentException("unknown step: " + words[0]);
    }
  }

  /** A step's time: a number with s (seconds) or m (minutes), e.g. 20s, 16m. */
  private static Duration duration(String text) {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)([sm])").matcher(text.toLowerCase(Locale.ROOT));
    if (!m.matches()) throw new IllegalArgumentException("not a time: " + text + " (e.g. 20s, 16m)");
    long n = Long.parseLong(m.group(1));
    return m.group(2).equals("m") ? Duration.ofMinutes(n) : Duration.ofSeconds(n);
  }

  /**
   * Time passes on the device (the wait step): the main looper's clock moves on in short ticks,
   * and after each the background threads (the player's among them) get a moment to do the work
   * that came due, so playback, its position and the timers go on as they would meanwhile; the
   * services the app starts meanwhile (the player's next episode) get their start as on a device.
   */
  private void pass(Duration time) {
    long tick = 100;
    for (long left = time.toMillis(); left > 0; left -= tick) {
      frames(Math.min(tick, left));
      try {
        startNextService();
        Thread.sleep(5);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /**
   * The user drags a slider (the slide step) to that percent of its range: it tells its listener
   * that the touch starts, the progress the user set, and that the touch ends.
   */
  private static void slide(android.widget.SeekBar bar, int percent) {
    android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
    if (listener != null) listener.onStartTrackingTouch(bar);
    int progress = bar.getMin() + (bar.getMax() - bar.getMin()) * percent / 100;
    try {
      java.lang.reflect.Method set = android.widget.ProgressBar.class.getDeclaredMethod(
          "setProgressInternal", int.class, boolean.class, boolean.class);
      set.setAccessible(true);
      set.invoke(bar, progress, true, false);
    } catch (ReflectiveOperationException e) {
      bar.setProgress(progress);
    }
    if (listener != null) listener.onStopTrackingTouch(bar);
  }

  /** Builds and shows the activity an intent names, on top of the others. */
  private void open(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    if (!stack.isEmpty() && launchAsTheSystemDoes(cls, intent)) return;
    System.out.println("activity: " + cls.getName());
    if (!stack.isEmpty() && top().isResumed()) stack.peek().pause();
    stack.push(Robolectric.buildActivity(cls, intent).setup());
  }

  // ---- Launch modes and intent flags: the task as the system keeps it ----

  /**
   * Applies the activity's launch mode and the intent's flags to the stack (one task), as the
   * system does: NEW_TASK with CLEAR_TASK finishes every activity before the new one opens;
   * singleTask, or CLEAR_TOP with an instance in the stack, finishes the activities above that
   * instance, which then takes the intent in onNewIntent (a standard activity with CLEAR_TOP alone
   * is finished too and opens anew); singleTop (mode or flag) hands the intent to an instance on
   * top. Returns whether an existing activity took the intent.
   */
  private boolean launchAsTheSystemDoes(Class<? extends Activity> cls, Intent intent) {
    int flags = intent.getFlags();
    if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      clearAbove(null);
      return false;
    }
    int mode = android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
    try {
      mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      // not declared: a standard activity
    }
    boolean singleTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP
        || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    boolean clearTop = mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
        || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_INSTANCE
        || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    ActivityController<? extends Activity> existing = null, front = null;
    for (ActivityController<? extends Activity> c : stack) {
      if (c.get().isFinishing()) continue;
      if (front == null) front = c;
      if (c.get().getClass() == cls) {
        existing = c;
        break;
      }
    }
    if (existing == null || !(clearTop || (singleTop && existing == front))) return false;
    clearAbove(existing);
    if (clearTop && !singleTop && mode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
      // a standard activity with CLEAR_TOP alone is finished as well and opens anew
      existing.get().finish();
      clearAbove(stack.size() > 1 ? new ArrayList<>(stack).get(1) : null);
      return false;
    }
    System.out.println("new intent: " + cls.getName());
    if (existing.get().isResumed()) existing.pause();
    existing.newIntent(intent);
    existing.resume();
    return true;
  }

  /** Finishes and destroys the activities above keep (all when keep is null), the top first. */
  private void clearAbove(ActivityController<? extends Activity> keep) {
    List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
    while (!stack.isEmpty() && stack.peek() != keep) cleared.add(stack.pop());
    for (ActivityController<? extends Activity> c : cleared) {
      if (!c.get().isFinishing()) c.get().finish();
      if (c.get().isResumed()) c.pause();
      deliverResult(c.stop().destroy());
    }
  }

  /** The services started so far, by class: created on their first start, as a device would. */
  private final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
      new java.util.HashMap<>();

  /** Starts the next service that the app started, if any; whether there was one. */
  private boolean startNextService() throws ClassNotFoundException {
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    if (service == null || service.getComponent() == null) return false;
    startService(service);
    return true;
  }

  /**
   * Delivers a started service's intent to it, creating the service on its first start (one that the
   * device made for its binding is that one, as a device has one instance of a service).
   */
  private void startService(Intent intent) throws ClassNotFoundException {
    String name = intent.getComponent().getClassName();
    org.robolectric.android.controller.ServiceController<?> service = services.get(name);
    if (service == null) service = ((TestGaltetroApplication) RuntimeEnvironment.getApplication()).getCreated().get(name);
    if (service == null) {
      System.out.println("service: " + name);
      service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
      services.put(name, service);
    }
    service.withIntent(intent).startCommand(0, services.size());
  }

  /** An activity started for a result: the one that started it, its intent and request code. */
  private static final class Request {
    final ActivityController<? extends Activity> requester;
    final Intent intent;

    Request(ActivityController<? extends Activity> requester, Intent intent) {
      this.requester = requester;
      this.intent = intent;
    }
  }

  /** The activities started for a result, each with its request. */
  private final java.util.Map<Activity, Request> requests = new java.util.IdentityHashMap<>();

  /** Notes that the activity just opened was started for a result (a request code of 0 or more) by the requester. */
  private void noteRequest(ActivityController<? extends Activity> requester, Intent started,
      ShadowActivity.IntentForResult forResult) {
    if (requester == null || forResult == null || forResult.intent != started || forResult.requestCode < 0) return;
    requests.put(stack.peek().get(), new Request(requester, started));
  }

  /**
   * As on a device, the result an activity hands back is the one it holds when it calls finish(): a
   * setResult after that (e.g. after super.onBackPressed()) is lost.
   */
  @Implements(Activity.class)
  public static class ResultAtFinish extends ShadowActivity {
    @Implementation @Override
    protected void setResult(int resultCode) {
      if (!isFinishing()) super.setResult(resultCode);
    }

    @Implementation @Override
    protected void setResult(int resultCode, Intent data) {
      if (!isFinishing()) super.setResult(resultCode, data);
    }
  }

  /**
   * As a device does: a finished activity that was started for a result hands its result code and
   * data to the activity that started it (its onActivityResult, a fragment's when a fragment asked),
   * before that one resumes.
   */
  private void deliverResult(ActivityController<? extends Activity> finished) {
    Request request = requests.remove(finished.get());
    if (request == null || !stack.contains(request.requester)) return;
    ShadowActivity result = shadowOf(finished.get());
    System.out.println("result of " + finished.get().getClass().getSimpleName() + " to "
        + request.requester.get().getClass().getSimpleName() + ": " + result.getResultCode());
    shadowOf(request.requester.get()).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
  }

  private Activity top() {
    return stack.peek().get();
  }

  /** The main looper's clock goes on by {@code ms}, a display frame at a time, so animations keep its pace. */
  private static void frames(long ms) {
    long frame = ShadowChoreographer.getFrameDelay().toMillis();
    for (long left = ms; left > 0; left -= frame) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frame, left)));
    }
  }

  /**
   * Lets the main looper and the background threads finish, following started and finished
   * activities. The main looper's clock moves on with the wait, so delayed posts run as on a device.
   */
  private void settle() throws Exception {
    long wait = Long.getLong("settle", 1500);
    for (long spent = 0; spent <= wait; spent += 100) {
      frames(100);
      // a frame: the front window's views move on with their scrolls and slides (a panel's slide ends)
      if (!stack.isEmpty()) for (View v : views(top().getWindow().getDecorView(), false)) v.computeScroll();
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      ShadowActivity.IntentForResult forResult = started == null || stack.isEmpty() ? null
          : shadowOf(top()).getNextStartedActivityForResult();
      if (started != null && started.getComponent() != null) {
        ActivityController<? extends Activity> requester = stack.peek();
        open(started);
        noteRequest(requester, started, forResult);
        continue;
      }
      if (startNextService()) continue;
      while (!stack.isEmpty() && top().isFinishing()) {
        deliverResult(stack.pop().pause().stop().destroy());
        if (!stack.isEmpty()) stack.peek().resume();
      }
      // a finished activity under the top one is destroyed too, as on a device
      for (ActivityController<? extends Activity> below : new ArrayList<>(stack)) {
        if (below.get().isFinishing() && stack.remove(below)) deliverResult(below.stop().destroy());
      }
      // the last activity gone: the app has closed, unless it started another as it finished
      if (stack.isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) return;
      Thread.sleep(100);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The view of a name in the front window: a shown view with that id name; else a shown view with
   * that text (for fields, that hint) or content description; else such a view that is laid out
   * but not drawn, e.g. a bottom navigation label shown only when selected (the tap goes to its
   * item). Of the shown views, one on screen comes before one out of sight (a pager's other page).
   */
  private View find(String name, boolean field) {
    View shown = null;
    for (View root : roots()) {
      int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
      if (id == 0) continue;
      for (View v : views(root, true)) {
        if (v.getId() != id || !v.isShown()) continue;
        if (onScreen(v)) return v;
        if (shown == null) shown = v;
      }
    }
    if (shown != null) return shown;
    for (boolean drawnOnly : new boolean[] {true, false}) {
      for (View root : roots()) {
        for (View v : views(root, drawnOnly)) {
          CharSequence label = v.getContentDescription();
          if (v instanceof TextView) label = field ? ((TextView) v).getHint() : ((TextView) v).getText();
          if (label == null || !label.toString().trim().equalsIgnoreCase(name)) continue;
          if (!drawnOnly || onScreen(v)) return v;
          if (shown == null) shown = v;
        }
      }
      if (shown != null) return shown;
    }
    return null;
  }

  /** Whether some of the view lies within its window's visible area (not scrolled or paged away). */
  private static boolean onScreen(View v) {
    return v.getGlobalVisibleRect(new android.graphics.Rect());
  }

  /** A showing popup (an overflow menu, a spinner's list) first, then the showing dialog, then the top activity's window. */
  private List<View> roots() {
    List<View> roots = new ArrayList<>();
    for (View popup : popups()) roots.add(popup);
    Dialog dialog = liveDialog();
    if (dialog != null) roots.add(dialog.getWindow().getDecorView());
    roots.add(top().getWindow().getDecorView());
    return roots;
  }

  /** The shown popup windows' views of the window manager, the latest first. */
  @SuppressWarnings("unchecked")
  private static List<View> popups() {
    List<View> popups = new ArrayList<>();
    try {
      Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
      java.lang.reflect.Field field = global.getClass().getDeclaredField("mViews");
      field.setAccessible(true);
      for (View v : new ArrayList<>((List<View>) field.get(global))) {
        if (v.getClass().getName().contains("PopupDecorView") && v.isShown()) popups.add(0, v);
      }
    } catch (ReflectiveOperationException e) {
      // no popups then
    }
    return popups;
  }

  /** The views of a tree that are drawn (drawnOnly), or at least laid out (not GONE). */
  private static List<View> views(View root, boolean drawnOnly) {
    List<View> views = new ArrayList<>();
    Deque<View> todo = new ArrayDeque<>();
    todo.add(root);
    while (!todo.isEmpty()) {
      View v = todo.poll();
      if (v.getVisibility() == View.GONE || (drawnOnly && v.getVisibility() != View.VISIBLE)) continue;
      views.add(v);
      if (v instanceof ViewGroup) {
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) todo.add(g.getChildAt(i));
      }
    }
    return views;
  }

  /** Prints the texts on screen and saves a screenshot of the front window. */
  private void report(String step) throws Exception {
    if (stack.isEmpty()) return;
    System.out.println("screen: " + top().getClass().getSimpleName());
    for (View root : roots()) {
      for (View v : views(root, true)) {
        if (v instanceof TextView) {
          CharSequence text = ((TextView) v).getText();
          if (text != null && text.toString().trim().length() > 0) {
            System.out.println("  " + text.toString().trim().replace('\n', ' '));
          }
        }
      }
    }
    View root = roots().get(0);
    int width = root.getWidth(), height = root.getHeight();
    if (width == 0 || height == 0) {
      width = root.getResources().getDisplayMetrics().widthPixels;
      height = root.getResources().getDisplayMetrics().heightPixels;
      root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, width, height);
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    String name = step.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    if (name.length() > 40) name = name.substring(0, 40);
    File file = new File(shots, String.format(Locale.ROOT, "%02d-%s.png", shot++, name));
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + file.getPath());
    reportDevice();
    reportCast();
    reportToast();
  }

  // ---- Toasts and dialogs: what a live screen shows ----

  /** The Toast printed last, so each one is printed once: after the step that showed it. */
  private android.widget.Toast lastToast;

  /** Prints the latest Toast shown since the previous step: its text, or its own view's texts. */
  private void reportToast() {
    android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
    if (toast == null || toast == lastToast) return;
    lastToast = toast;
    String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    if (text == null && toast.getView() != null) {
      StringBuilder texts = new StringBuilder();
      for (View v : views(toast.getView(), false)) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(' ').append(((TextView) v).getText());
      }
      text = texts.toString().trim();
    }
    System.out.println("toast: " + (text == null ? "" : text.replace('\n', ' ')));
  }

  /**
   * The latest dialog showing on a live screen: a dialog of a finished or destroyed activity went
   * with its window, as on a device (a dialog with no activity is kept).
   */
  private static Dialog liveDialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      Dialog dialog = shown.get(i);
      if (!dialog.isShowing() || dialog.getWindow() == null) continue;
      android.content.Context context = dialog.getContext();
      while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
        context = ((android.content.ContextWrapper) context).getBaseContext();
      }
      if (!(context instanceof Activity)) return dialog;
      Activity owner = (Activity) context;
      if (!owner.isFinishing() && !owner.isDestroyed()) return dialog;
    }
    return null;
  }

  // ---- The device's side: the notifications shown, their taps, and push messages ----

  /** The device's network as the app found it at the start, given back by {@code network on}. */
  private android.net.NetworkInfo network;
  private android.net.Network activeNetwork;

  /**
   * {@code network off}: the device loses its network (no active network); {@code network on}: it is
   * back. As on a device, the network callbacks that the app registered hear of it (lost, available),
   * and while it is off each request of the app fails (the stand-in refuses its connections).
   */
  private void networkStep(String state) {
    org.robolectric.shadows.ShadowConnectivityManager connectivity = shadowOf((android.net.ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
    android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    if (state.equals("off")) {
      if (network == null) network = manager.getActiveNetworkInfo();
      if (activeNetwork == null) activeNetwork = manager.getActiveNetwork();
      connectivity.setActiveNetworkInfo(null);
      backend.setReachable(false);
      if (activeNetwork != null) {
        for (android.net.ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onLost(activeNetwork);
      }
    } else if (state.equals("on")) {
      if (network != null) connectivity.setActiveNetworkInfo(network);
      backend.setReachable(true);
      if (activeNetwork != null) {
        for (android.net.ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) callback.onAvailable(activeNetwork);
      }
    } else {
      throw new IllegalArgumentException("network off|on");
    }
  }

  /**
   * The car (Android Auto's package) connects to the app's media browser service and loads the
   * children of PARENT ("/" the root), as its browse screen does; the items' titles are printed.
   */
  private void carStep(String parent) {
    com.galtetro.app.mediabrowser.GaltetroMediaBrowserService service =
        ((TestGaltetroApplication) RuntimeEnvironment.getApplication()).mediaBrowserService;
    String car = "com.google.android.projection.gearhead";
    androidx.media.MediaBrowserServiceCompat.BrowserRoot root = service.onGetRoot(car, 1000, null);
    androidx.media.CarResult result = new androidx.media.CarResult();
    service.onLoadChildren(parent.isEmpty() ? root.getRootId() : parent, result);
    pass(Duration.ofSeconds(3));
    if (result.items == null) {
      System.out.println("car: no answer yet");
      return;
    }
    for (android.support.v4.media.MediaBrowserCompat.MediaItem item : result.items) {
      System.out.println("car: " + item.getDescription().getTitle() + (item.isBrowsable() ? " >" : ""));
    }
  }

  /**
   * {@code media play|pause}: the system's media controls (the buttons of its media notification)
   * send play or pause to the app's media session, as the system's session service does.
   */
  private void mediaStep(String command) {
    if (!command.equals("play") && !command.equals("pause")) throw new IllegalArgumentException("media play|pause");
    try {
      android.media.session.ISessionCallback system = TestScreensKt.systemMediaControls();
      if (command.equals("play")) system.onPlay("com.android.systemui", 0, 1000);
      else system.onPause("com.android.systemui", 0, 1000);
    } catch (android.os.RemoteException e) {
      throw new IllegalStateException("the media session takes no command", e);
    }
  }

  /**
   * {@code cast connect|disconnect}: the user chooses the cast device in the cast button's device
   * list (the cast library's stand-in connects to it and tells the app's consumers), or leaves it.
   */
  private void castStep(String command) {
    com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager cast =
        com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.getInstance();
    if (command.equals("connect")) cast.connect();
    else if (command.equals("disconnect")) cast.disconnect();
    else throw new IllegalArgumentException("cast connect|disconnect");
  }

  /** Prints the connected cast device's player: its media, state and position. */
  private void reportCast() throws Exception {
    com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager cast =
        com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager.getInstance();
    if (!cast.isConnected()) return;
    com.google.android.gms.cast.MediaInfo media = cast.getRemoteMediaInformation();
    String[] states = {"unknown", "idle", "playing", "paused", "buffering", "loading"};
    System.out.println("cast device: " + cast.getDeviceName() + " | "
        + (media == null ? "no media" : media.getMetadata().getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE))
        + ", state " + states[Math.min(cast.getPlaybackStatus(), states.length - 1)]
        + (media == null ? "" : " at " + cast.getCurrentMediaPosition() / 1000 + " s of " + cast.getMediaDuration() / 1000 + " s"));
  }

  /**
   * {@code notification TEXT}: taps the shown notification whose title or text is TEXT (its content
   * intent is sent, as the system does; an auto-cancel one is then removed). {@code push key=value
   * ...}: a push message with that data, delivered as the device's push service does: a broadcast
   * to the receiver the manifest declares for it, which hands it on to the app's messaging service.
   */
  private void deviceStep(String step, String rest) {
    Application app = RuntimeEnvironment.getApplication();
    if (step.equals("notification")) {
      android.app.NotificationManager manager =
          (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
      for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
        android.app.Notification n = shown.getNotification();
        if (!rest.equalsIgnoreCase(text(n, android.app.Notification.EXTRA_TITLE))
            && !rest.equalsIgnoreCase(text(n, android.app.Notification.EXTRA_TEXT))) continue;
        if (n.contentIntent == null) throw new IllegalArgumentException("the notification " + rest + " opens nothing");
        try {
          n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
          throw new IllegalArgumentException("the notification's intent was cancelled: " + rest);
        }
        if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown.getTag(), shown.getId());
        return;
      }
      throw new IllegalArgumentException("no notification shows " + rest);
    }
    // a high-priority message, as the push service delivers it: its data, its sender and an id
    Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
    message.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
    for (String pair : rest.split("\\s+(?=[^\\s=]+=)")) {
      int eq = pair.indexOf('=');
      if (eq <= 0) throw new IllegalArgumentException("push key=value ...");
      message.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
    }
    message.putExtra("from", "launcher");
    message.putExtra("google.message_id", "0:" + System.nanoTime());
    if (app.getPackageManager().queryBroadcastReceivers(message, 0).isEmpty()) {
      throw new IllegalArgumentException("no receiver takes push messages");
    }
    app.sendBroadcast(message);
  }

  /** PlaybackState's states by number. */
  private static final String[] STATES = {"none", "stopped", "paused", "playing", "fast forwarding",
      "rewinding", "buffering", "error", "connecting", "skipping to previous", "skipping to next",
      "skipping to queue item", "other"};

  private static String text(android.app.Notification n, String key) {
    CharSequence text = n.extras.getCharSequence(key);
    return text == null ? "" : text.toString().trim();
  }

  /** Prints the notifications shown, and for a media one its session's metadata and state. */
  private void reportDevice() {
    Application app = RuntimeEnvironment.getApplication();
    android.app.NotificationManager manager =
        (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
      android.app.Notification n = shown.getNotification();
      System.out.println("notification: " + text(n, android.app.Notification.EXTRA_TITLE)
          + " | " + text(n, android.app.Notification.EXTRA_TEXT));
      Object token = n.extras.getParcelable(android.app.Notification.EXTRA_MEDIA_SESSION);
      if (token == null) continue;
      // Robolectric's framework controllers answer nothing: the app's session that the token names
      // tells its state (through its own binder, as a car reads it) and the metadata it was given
      android.support.v4.media.session.MediaSessionCompat session =
          com.galtetro.app.mediabrowser.GaltetroMediaBrowserService.Companion.getOrCreateMediaSession(app);
      if (!token.equals(session.getSessionToken().getToken())) continue;
      android.support.v4.media.session.PlaybackStateCompat state = session.getController().getPlaybackState();
      android.support.v4.media.MediaMetadataCompat metadata = null;
      try {
        Object impl = field(session, "mImpl");
        metadata = (android.support.v4.media.MediaMetadataCompat) field(impl, "mMetadata");
      } catch (ReflectiveOperationException e) {
        // no metadata to show then
      }
      System.out.println("  media session: "
          + (metadata == null ? "no metadata" : metadata.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE)
              + " | " + artist(metadata))
          + ", state " + (state == null ? "none" : STATES[Math.min(state.getState(), STATES.length - 1)])
          + (session.isActive() ? "" : " (inactive)"));
    }
  }

  /** The session's artist, else the subtitle shown under the title (a queue item's, as a car shows it). */
  private static String artist(android.support.v4.media.MediaMetadataCompat metadata) {
    String artist = metadata.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST);
    return artist != null ? artist : metadata.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
  }

  /** A field of an object or of its superclasses. */
  private static Object field(Object owner, String name) throws ReflectiveOperationException {
    for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
      try {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
      } catch (NoSuchFieldException e) {
        // look further up
      }
    }
    throw new NoSuchFieldException(name);
  }
}
