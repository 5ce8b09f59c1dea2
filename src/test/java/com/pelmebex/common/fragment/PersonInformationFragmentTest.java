package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelmebex.core.R;

import java.util.List;
import java.util.Map;

import mango.common.navigation.FragmentSpec;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import testsupport.ServerRule;

/** J27 real name: the name and the 18-character ID number (check digit) are checked before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PersonInformationFragmentTest {

    @BeforeClass
    public static void startServer() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() throws Exception {
        State.User user = FragmentTestSupport.signIn(server.state(), "13800000106");
        // WithDrawInformationFragment opens it in entry mode (state 0).
        Activity activity = FragmentTestSupport.open(new FragmentSpec(PersonInformationFragment.class).putIntArg("state", 0));
        EditText name = (EditText) activity.findViewById(R.id.view_real_name_edit).findViewById(R.id.tv_name_value);
        EditText id = (EditText) activity.findViewById(R.id.view_id_number_edit).findViewById(R.id.tv_name_value);

        name.setText("张三");
        id.setText("110105194912310021");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "身份证号输入有误"));

        id.setText("11010519491231002");
        activity.findViewById(R.id.submit).performClick();
        assertTrue(FragmentTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入18位身份证号"));

        List<Map<String, Object>> accounts = server.state().table("cashout_accounts").rows;
        assertEquals(0, accounts.stream().filter(a -> a.get("realname") != null).count());
    }
}
