/*
 * Drives OptionsActivity in Robolectric. Checkbox and radio clicks must be written to the
 * "com.dorlaza.london" preferences and shown again by a fresh instance. The help row must open
 * HowToPlay, whose layout holds the rules. The "more" row must try the market URI first, then the
 * web page, and show a toast when neither resolves. The handle helper registers resolvers one at a
 * time so each branch runs in turn.
 */
package com.dorlaza.picturepuzzlelondon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    /**
     * Each URI is made resolvable separately by handle, which decides which branch the "more"
     * click takes.
     */
    private static final String MARKET = "market://developer?id=Example-Studio";
    private static final String WEB = "https://play.google.com/store/apps/developer?id=Example-Studio";

    @Test
    public void soundNumbersAndGridSizeAreSavedAndShownAgain() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        options.findViewById(R.id.chksound).performClick();
        options.findViewById(R.id.chknumbers).performClick();
        // The third radio button is expected to store grid size 5.
        options.findViewById(R.id.third).performClick();

        SharedPreferences prefs = options.getSharedPreferences("com.dorlaza.london", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("sound", false));
        assertTrue(prefs.getBoolean("number", false));
        // The defaults passed to the getters differ from the expected values, so these pass only
        // if the clicks wrote them.
        assertEquals(5, prefs.getInt("gridsize", 3));

        // A second instance has new views, so their checked state can only come from the saved
        // preferences.
        OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.chksound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chknumbers)).isChecked());
        assertEquals(R.id.third, ((RadioGroup) again.findViewById(R.id.radios)).getCheckedRadioButtonId());
    }

    @Test
    public void helpRowOpensTheRules() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        options.findViewById(R.id.help).performClick();
        Intent started = shadowOf(options).getNextStartedActivity();
        assertEquals(HowToPlay.class.getName(), started.getComponent().getClassName());

        HowToPlay page = Robolectric.buildActivity(HowToPlay.class, started).setup().get();
        // Relies on the layout's root being a ViewGroup at child 0 of android.R.id.content, with
        // the rules TextView as its first child. Reordering howtoplay breaks this path.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String rules = ((TextView) scroll.getChildAt(0)).getText().toString();
        // The rules text is the assertion message, so a failure prints what the page showed.
        assertTrue(rules, rules.contains("empty square") && rules.contains("Clear"));
    }

    @Test
    public void moreOpensTheStoreElseTheWebPageElseSaysSo() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves instead of just recording it. That is what makes the toast branch
        // reachable.
        shadowOf(options.getApplication()).checkActivities(true);

        options.findViewById(R.id.more).performClick();
        // Nothing resolves yet, so both tries fail and only the toast remains.
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        handle(options, WEB);
        // Only the web URI resolves, so the market try must have failed and the fallback started.
        options.findViewById(R.id.more).performClick();
        assertEquals(WEB, shadowOf(options).getNextStartedActivity().getDataString());

        handle(options, MARKET);
        // Both resolve now, and the market one is chosen, which shows it is tried first.
        options.findViewById(R.id.more).performClick();
        assertEquals(MARKET, shadowOf(options).getNextStartedActivity().getDataString());
    }

    private static void handle(Context context, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // The package name is taken from the scheme only to keep the two entries apart:
        // viewer.market and viewer.https.
        info.activityInfo.packageName = "viewer." + Uri.parse(uri).getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }
}
