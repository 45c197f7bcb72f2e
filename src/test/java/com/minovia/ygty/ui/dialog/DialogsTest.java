/*
 * Robolectric tests that check which callback each dialog button fires and that the button closes
 * its dialog. They also check where the splash screen's agreement dialog links lead, using
 * SdkListActivity as the host screen. calls records callback names in the order they fire, and one
 * final string comparison checks both which callbacks ran and their order. A second test checks
 * two plain screens, ShowImageActivity and FaceHomeAgreementActivity.
 */
package com.minovia.ygty.ui.dialog;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.minovia.mylibrary.base.BaseDialog;
import com.minovia.ygty.R;
import com.minovia.ygty.TestViews;
import com.minovia.ygty.ui.activity.AgreementActivity;
import com.minovia.ygty.ui.activity.FaceHomeAgreementActivity;
import com.minovia.ygty.ui.activity.SdkListActivity;
import com.minovia.ygty.ui.activity.ShowImageActivity;
import com.minovia.ygty.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with this
     * builder empty.
     */
    final StringBuilder calls = new StringBuilder();

    /**
     * Shows the dialog and runs pending work so the dialog exists, then clicks the view with the
     * given id. After running pending work again, it requires the fragment to be removed, so every
     * button tested must dismiss its dialog.
     */
    void tap(SdkListActivity host, BaseDialog d, int id) {
        d.show(host);
        idle();
        d.getDialog().findViewById(id).performClick();
        idle();
        assertFalse(d.isAdded());
    }

    @Test
    public void quitAndPickerDialogs() {
        SdkListActivity host = start(SdkListActivity.class, new Intent());
        // The first TextView found in the host's decor must show the sdk_list string, which serves
        // as the screen title.
        assertEquals(host.getString(R.string.sdk_list), TestViews.first(host.getWindow().getDecorView(), TextView.class).getText().toString());
        // Confirm appends "quit ". In the next line cancel appends nothing, which is why "quit "
        // appears only once in the final string.
        tap(host, QuitDialog.newInstance().setIsQuit(() -> calls.append("quit ")), R.id.dialog_confirm);
        tap(host, QuitDialog.newInstance().setIsQuit(() -> calls.append("quit ")), R.id.dialog_cancel);
        PickerDialog.IsQuit picked = new PickerDialog.IsQuit() {
            public void camera() {
                calls.append("camera ");
            }

            public void image() {
                calls.append("image ");
            }

            public void cancel() {
                calls.append("cancel");
            }
        };
        // Each button gets its own fresh PickerDialog: photo calls camera(), image calls image(),
        // and lin_dismiss calls cancel(), in that order.
        for (int id : new int[]{R.id.photo, R.id.image, R.id.lin_dismiss}) {
            tap(host, PickerDialog.newInstance().setIsQuit(picked), id);
        }
        // One "quit " from confirm followed by the three picker callbacks in tap order.
        assertEquals("quit camera image cancel", calls.toString());
    }

    @Test
    public void agreementLinksOpenPlainScreens() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Advances the main looper 1200 ms. The splash screen shows the AgreementDialog only after
        // a delay, and the lookup below needs it to be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        DialogFragment d = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        String[] pages = {"privacy.html", "agreement.html"};
        int[] links = {R.id.tv_zheng_ce, R.id.tv_xie_yi};
        // links[i] and pages[i] are paired: tv_zheng_ce leads to privacy.html and tv_xie_yi to
        // agreement.html.
        for (int i = 0; i < 2; i++) {
            d.getDialog().findViewById(links[i]).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            String url = next.getStringExtra("url");
            // The target is passed as the "url" extra. It must sit under the portal base path and
            // end with the expected page name.
            assertTrue(url, url.startsWith("https://portal.example/sunshineSportsApp/") && url.endsWith("/" + pages[i]));
            // AgreementActivity loads exactly the url it was given, unchanged.
            assertEquals(url, web(start(AgreementActivity.class, next)).getLastLoadedUrl());
        }
        // The SDK list link starts SdkListActivity but keeps the dialog showing and the splash
        // screen alive, unlike a choice that leaves the splash screen.
        d.getDialog().findViewById(R.id.tv_sdk_list).performClick();
        assertEquals(SdkListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.getDialog().isShowing());
        assertFalse(splash.isFinishing());

        // Started with an empty intent, ShowImageActivity still builds a view tree that contains
        // an ImageView.
        assertNotNull(TestViews.first(start(ShowImageActivity.class, new Intent()).getWindow().getDecorView(), ImageView.class));
        FaceHomeAgreementActivity agreement = start(FaceHomeAgreementActivity.class, new Intent());
        agreement.findViewById(R.id.agreement_return).performClick();
        assertTrue(agreement.isFinishing());
    }
}
