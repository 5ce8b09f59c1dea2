package com.pelmebex.experimentalprediction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import testsupport.ServerRule;

/** What the expert screens' tests share: opening a push route, and finding shown texts, pages and grid cells. */
public class ExpertTestSupport {

    /** The intent PushManager starts for the route (with the prediction routes switched on, as the start reply does). */
    static Intent route(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper.getInstance().putBoolean(SysInfo.IS_PREVIOUS_SHOW_PREDICTION, true);
        PushManager.handleUri(from, new Intent().setData(Uri.parse("wangcai://" + SysInfo.packageName + "/" + path)), false);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts shown under the given id once they are the expected ones (or what is shown after the wait). */
    static List<String> shown(View root, int id, List<String> expected) throws Exception {
        final List<String> found = new ArrayList<>();
        ServerRule.await(() -> {
            found.clear();
            texts(root, id, found);
            return found.equals(expected);
        });
        return found;
    }

    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The view of the page of the given class whose "type" argument is the given one. */
    static View page(List<Fragment> fragments, Class<?> cls, int type) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getArguments().getInt("type") == type) return f.getView();
            View found = page(f.getChildFragmentManager().getFragments(), cls, type);
            if (found != null) return found;
        }
        return null;
    }

    /** The grid cell of the play with the given name, or null while there is none. */
    static View cell(View view, String name) {
        View title = view.findViewById(R.id.category_name);
        if (view.getId() == R.id.pre_rankgrid_group && title instanceof TextView && name.equals(((TextView) title).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text: the nearest view from it up that has a click listener. */
    static void tap(View view, String text) {
        View target = find(view, text);
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
