/*
 * Drives the app from standard input under Robolectric. run opens MainActivity. For each line, act
 * performs the step on the top screen or its open dialog, and show then follows the screens that
 * step opened or finished and prints and saves the result. screens holds the open activities with
 * the current one on top. find, collect and top locate a view by id or text in the topmost visible
 * window, and describe and screenshot render that window as text and as a numbered PNG.
 */
package com.valnoto.payrollondemand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valnoto.payrollondemand.fcm.MyFirebaseMessagingService;
import com.valnoto.payrollondemand.geofence.GeofenceTransitionsIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Not a test: the start command (./start) runs this to use the app here, under Robolectric, as
 * its host. It opens MainActivity as the launcher would, then reads one step a line from the
 * standard input, and after each step prints the screen's texts and saves it as a PNG:
 * type ID TEXT, click ID-or-TEXT[#N] (the Nth match), date DD/MM/YYYY (in the open date picker),
 * drawer ID, menu ID, back, push ACTION MESSAGE, geofence enter|exit, wait, quit.
 * The camera asked for by the attendance screen answers with a taken picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Open activities, newest first. peek gives the screen that steps act on; show pushes new ones
     * and drops the ones that are finishing.
     */
    final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Counts screenshots, so each PNG gets the next number, starting at 01.png.
     */
    int step;

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives MainActivity through create, start, resume and visible, as a launch would.
        screens.push(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops when the last screen has closed or the input ends; quit stops earlier.
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            // The two added spaces make split always give three parts. back becomes back, empty,
            // empty, and "type et_name two words" keeps "two words" whole in the third part.
            String[] words = (line.trim() + "  ").split(" ", 3);
            System.out.println("> " + line.trim());
            if (words[0].equals("quit")) {
                break;
            }
            // A failing step, such as a missing view or a wrong cast, is printed and the session
            // goes on. show still runs, so the screen after the failure is seen.
            try {
                act(words[0], words[1], words[2].trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            show();
        }
    }

    /**
     * rest is the trimmed text after the second word; type uses it as the new text and push as the
     * message.
     */
    void act(String verb, String what, String rest) throws Exception {
        Activity screen = screens.peek();
        switch (verb) {
            case "type":
                ((EditText) find(what)).setText(rest);
                break;
            case "click":
                // The second word and the rest are joined again, so a label with spaces, such as
                // Apply Leave, can be clicked.
                View view = find((what + " " + rest).trim());
                // Climbs from a matched label to the clickable view that holds it. It stops below
                // a list or grid, so that items are clicked as items.
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // An item of a list or grid, such as a day of the calendar.
                    AdapterView<?> items = (AdapterView<?>) view.getParent();
                    // The position and id come from the AdapterView, so its item listener gets the
                    // same values a touch would give.
                    int at = items.getPositionForView(view);
                    items.performItemClick(view, at, items.getItemIdAtPosition(at));
                } else {
                    view.performClick();
                }
                break;
            case "date":
                // DD/MM/YYYY splits into day, month and year. The month is lowered by one because
                // DatePicker months count from 0, so 03 is passed as 2.
                String[] day = what.split("/");
                // Acts on the dialog shown last; if that is not a date picker, the cast fails and
                // the step is reported.
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(Integer.parseInt(day[2]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[0]));
                // Pressing the positive button delivers the chosen date to the screen's listener.
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            // Runs the drawer item with that id name as if it were selected, without opening the
            // drawer.
            case "drawer":
                ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id(what), 0);
                break;
            case "menu":
                shadowOf(screen).clickMenuItem(id(what));
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "push":
                Bundle data = new Bundle();
                data.putString("action", what);
                data.putString("message", rest);
                // Each push goes to a new service instance, with action and message as its data.
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
                break;
            case "geofence":
                // enter sends transition 1, and any other word sends 2.
                Intent transition = new Intent(screen, GeofenceTransitionsIntentService.class)
                        .putExtra("com.google.android.location.intent.extra.transition", what.equals("enter") ? 1 : 2);
                // handleIntent runs the service's work on this thread, so its effects are in place
                // before show runs.
                Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, transition).create().handleIntent();
                break;
            // wait does nothing itself; show afterwards still lets pending replies arrive and
            // reprints the screen.
            case "wait":
                break;
            default:
                System.out.println("! unknown step");
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name. collect never matches 0, and the drawer and
     * menu steps pass it on unchanged.
     */
    int id(String name) {
        return screens.peek().getResources().getIdentifier(name, "id", screens.peek().getPackageName());
    }

    /** The Nth view (from 1) of the open dialog, else of the screen, with that id or text. */
    View find(String what) {
        // A #N suffix picks the Nth match, so click OK#2 takes the second view reading OK.
        // Underscores stand for spaces in a text match, so Apply_Leave also finds Apply Leave.
        String[] parts = what.split("#");
        List<View> found = new ArrayList<>();
        collect(top(), parts[0].replace('_', ' '), parts[0], found);
        int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        // Too few matches, including none, throws, and run reports it as a failed step.
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + what);
        }
        return found.get(n - 1);
    }

    void collect(View view, String text, String idName, List<View> found) {
        // Hidden views and everything under them are skipped.
        if (!view.isShown()) {
            return;
        }
        // A view matches by id name or by its trimmed text, ignoring case. The nonzero check keeps
        // an unknown id name from matching.
        if (view.getId() == id(idName) && view.getId() != 0
                || view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text)) {
            found.add(view);
        }
        // The search is depth-first in child order, so #N counts matches in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, idName, found);
            }
        }
    }

    View top() {
        View top = screens.peek().getWindow().getDecorView();
        // The last dialog that is still showing and visible wins; with none, the screen's own
        // window is searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                top = dialog.getWindow().getDecorView();
            }
        }
        return top;
    }

    /** Lets replies arrive, follows the screens opened and closed, prints and saves the screen. */
    void show() throws Exception {
        // Repeats until Screens.next brings no new activity, so a chain of launches within one
        // step, such as login opening the menu, is followed.
        for (Activity opened = screens.peek(); opened != null; ) {
            Screens.settle();
            opened = Screens.next();
            if (opened != null) {
                screens.push(opened);
            }
            Activity screen = screens.peek();
            // getNextStartedActivityForResult takes the started intent off the queue. An image
            // capture request is answered at once with RESULT_OK and no data, so the attendance
            // screen stores its picture path.
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            if (camera != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
                shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
            }
            // Drops finished screens wherever they sit in the deque. After a login, MainActivity
            // has called finish, so only the menu remains.
            screens.removeIf(Activity::isFinishing);
            // If the last screen has finished, the session ends; run's loop then stops because
            // screens is empty.
            if (screens.isEmpty()) {
                System.out.println("The app has closed.");
                return;
            }
        }
        Activity screen = screens.peek();
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(describe(screen.getWindow().getDecorView()));
        View top = top();
        // A dialog on top is listed after the screen it covers.
        if (top != screen.getWindow().getDecorView()) {
            System.out.println("-- dialog");
            System.out.print(describe(top));
        }
        System.out.println("-- screenshot: " + screenshot(screen.getWindow().getDecorView(), top));
    }

    String describe(View view) {
        if (!view.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // EditText is tested before TextView, which it extends, so fields show as [id: text] even
        // when empty.
        if (view instanceof EditText) {
            out.append("[").append(name).append(": ").append(((EditText) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append("\n");
        } else if (view.isClickable() && !name.isEmpty() && !(view instanceof ViewGroup)) {
            out.append("(").append(name).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    String screenshot(View screen, View top) {
        try {
            // A view with zero width or height makes createBitmap throw. The screenshot is then
            // reported as not drawn, and the session does not end.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (top != screen) {
                // The dialog is drawn centred over the screen; a 900 by 600 dialog on a 1080 by
                // 1920 screen is shifted by 90 and 660.
                canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            // Files go to the folder in the payroll.screens property, else target/screens, and are
            // named by step: 01.png, 02.png and so on.
            File file = new File(System.getProperty("payroll.screens", "target/screens"), String.format("%02d.png", ++step));
            // Creates the folder for the first screenshot; for later ones it already exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (RuntimeException | java.io.IOException e) {
            return "not drawn (" + e + ")";
        }
    }
}
