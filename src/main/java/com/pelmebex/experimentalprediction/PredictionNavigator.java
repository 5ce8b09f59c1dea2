/*
 * Static entry points that open prediction and specialist screens. The master-detail methods start
 * MasterdetailActivity directly with string extras. openPredictionInfo builds a fragment spec and
 * either shows it in MultiTabActivity or passes it to the login dialog, depending on login state.
 * Each specialist method picks one of two SpecialistActivity classes from SysInfo.isexpredict(),
 * packs id, icon, name and tab into a single config extra, and hands the Intent to
 * UserManager.ensureSpeLogin rather than starting it itself.
 */
package com.pelmebex.experimentalprediction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmebex.common.model.data.Expert;
import com.pelmebex.common.model.UserDetail;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.experimentalprediction.screen.PredictionInfoFragment;
import com.pelmebex.login.LoginActivity;
import com.pelmebex.login.UserManager;
import com.pelmebex.login.community.MasterItem;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class PredictionNavigator {

    /**
     * The parameter list ends with pages then firstPage, the reverse of
     * openMasterDetailForPredict; both are Strings, so a swapped call still compiles.
     */
    public static void openMasterDetail(Context ctx, String lotteryKey, String masterId, String reasonId, String pages, String firstPage) {
        Intent intent = new Intent(ctx, MasterdetailActivity.class);
        intent.putExtra("master_id", masterId);
        intent.putExtra("lottery_key", lotteryKey);
        intent.putExtra("reason", reasonId);
        intent.putExtra("pages", pages);
        intent.putExtra("first_page", firstPage);
        ctx.startActivity(intent);

    }

    /**
     * The arguments go into the spec before the login check so that both branches receive the same
     * lottery, master and issue values.
     */
    public static void openPredictionInfo(Context ctx, String lotteryKey, String masterId, String issue) {
        Bundle bundle = new Bundle();
        bundle.putString("lottery_key", lotteryKey);
        bundle.putString("master_id", masterId);
        bundle.putString("issue", issue);
        final FragmentSpec spec = new FragmentSpec(PredictionInfoFragment.class);
        spec.putAllArgs(bundle);
        // Only this method checks login itself; the specialist methods leave that to UserManager.
        if (User.isCurrentUserLogin()) {
            MultiTabActivity.startFragmentSpec(ctx, spec);
        } else {
            LoginActivity.startWithDialog(ctx, spec);
        }
    }

    /**
     * Same extras as openMasterDetail plus predict_id.
     */
    public static void openMasterDetailForPredict(Context ctx, String lotteryKey, String masterId, String reasonId, String predictId, String firstPage, String pages) {
        Intent intent = new Intent(ctx, MasterdetailActivity.class);
        intent.putExtra("master_id", masterId);
        intent.putExtra("lottery_key", lotteryKey);
        intent.putExtra("reason", reasonId);
        intent.putExtra("predict_id", predictId);
        intent.putExtra("first_page", firstPage);
        intent.putExtra("pages", pages);
        ctx.startActivity(intent);
    }

    /**
     * Wraps the fields in a ShareContent with share pattern 0 and shows the share dialog over the
     * given Activity.
     */
    public static void shareContent(Activity context, String title, String content, String url, String threeImg) {
        ShareContent shareContent = new ShareContent(title, content, url, threeImg, 0);
        ShareDialogs.showShareDialog(context, shareContent, "");

    }

    /**
     * The numeric id is converted to a String for the config, and tab 0 is passed, unlike
     * openSpecialistWithType, which takes the tab from the caller.
     */
    public static void openSpecialistUser(Context context, User user) {
        // Both branches build the same arguments and differ only in the target activity class and
        // its createArguments helper, so a change to one branch must be mirrored in the other.
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments("" + user.id, user.icon, user.name, 0));
            // ensureSpeLogin receives the prepared Intent instead of this method starting it, so
            // launching the screen is left to UserManager.
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments("" + user.id, user.icon, user.name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);

        }


    }

    /**
     * Same routing as openSpecialistUser, reading the fields through UserInfo getters.
     */
    public static void openSpecialistUserInfo(Context context, UserInfo user) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments("" + user.getId(), user.getIcon(), user.getName(), 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments("" + user.getId(), user.getIcon(), user.getName(), 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);

        }

    }

    /**
     * Uses the brief's avatar as the icon; otherwise the same routing with tab 0.
     */
    public static void openSpecialistCard(Context context, UserDetail.UserBrief brief) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments("" + brief.id, brief.avatar, brief.name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments("" + brief.id, brief.avatar, brief.name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);

        }


    }

    /**
     * Keys the screen by the item's masterId, with tab 0.
     */
    public static void openSpecialistDetail(final Context context, MasterItem model) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments("" + model.masterId, model.icon, model.name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments("" + model.masterId, model.icon, model.name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);

        }
    }

    /**
     * Uses the expert's user id, icon and name, with tab 0.
     */
    public static void openSpecialistModel(Context context, Expert model) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments("" + model.getUserId(), model.getIcon(), model.getName(), 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config", com.pelmebex.activity.SpecialistActivity.ARGS.createArguments("" + model.getUserId(), model.getIcon(), model.getName(), 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        }
    }

    /**
     * For callers that already hold the id as a String, so no conversion is done; tab 0.
     */
    public static void openSpecialist(final Context context, final String masterId, final String icon, final String name) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments(masterId, icon, name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config",
                    com.pelmebex.activity.SpecialistActivity.ARGS.createArguments(masterId, icon,
                            name, 0));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        }
    }

    /**
     * The only specialist opener whose tab is chosen by the caller; the value goes unchanged into
     * either createArguments.
     */
    public static void openSpecialistWithType(Context context, String masterId, String icon, String name, int tab) {
        if (SysInfo.isexpredict()) {
            Intent intent = new Intent(context, SpecialistActivity.class);
            intent.putExtra("config", SpecialistActivity.createArguments(masterId, icon, name, tab));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        } else {
            Intent intent = new Intent(context, com.pelmebex.activity.SpecialistActivity.class);
            intent.putExtra("config",
                    com.pelmebex.activity.SpecialistActivity.ARGS.createArguments(masterId, icon,
                            name, tab));
            UserManager.getInstance().ensureSpeLogin(context, intent);
        }
    }

}
