/*
 * Launches the app from a launcher intent under Robolectric with native graphics on a 360x640dp
 * xhdpi screen, and shows the screens a user would meet. It prints the visible text of the splash
 * screen, then waits 1200 ms for the consent dialog, prints it and taps its go_app button. It then
 * starts whatever activity the tap asked for and prints that screen along with the url its WebView
 * loaded last. show() writes each screen as a PNG under target/start, using print() for the text
 * and find() to locate the WebView.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.minovia.ygty.R;
import com.minovia.ygty.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The start: launches the app in its host (Robolectric) as a person would, prints each screen and saves its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Captured before the looper advances, so this shows the splash screen as it first
        // appears.
        show("1-splash", splash.getWindow().getDecorView(), splash.getLocalClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        Dialog consent = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AgreementDialog")).getDialog();
        View decor = consent.getWindow().getDecorView();
        // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the decor measures to its
        // content height, while the width stays the width it already has.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), 0);
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight()); // the dialog's whole height
        show("2-consent", decor, "consent dialog");
        // Prints the label of the button about to be tapped.
        System.out.println("> tapping " + ((TextView) consent.findViewById(R.id.go_app)).getText());
        consent.findViewById(R.id.go_app).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The activity class comes from the started intent's component name, so the run follows
        // wherever the consent tap leads. asSubclass throws ClassCastException if that class is
        // not an Activity.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs 500 ms of main-thread work so the WebView's load has been issued before the url is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView web = find(main.getWindow().getDecorView(), WebView.class);
        show("3-main", main.getWindow().getDecorView(), main.getLocalClassName() + ", web view loaded "
                + shadowOf(web).getLastLoadedUrl());
    }

    private static void show(String name, View root, String what) throws Exception {
        System.out.println("== " + name + ": " + what);
        print(root);
        // Relative path, resolved against the working directory. mkdirs creates target/start if it
        // is missing.
        File png = new File("target/start/" + name + ".png");
        png.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects zero width or height, so a view that has not been laid out
        // yields a 1x1 picture instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and drops the whole subtree of any view that is not VISIBLE. It
     * prints every non-empty TextView, including Buttons, since Button extends TextView.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("   | " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Pre-order depth-first search. It returns the root itself if the root matches, otherwise the
     * first match found among the children in order, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
