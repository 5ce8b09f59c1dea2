/*
 * A list row for joining a chat group. A tap first tries the invite text, then falls back to
 * copying the group number and showing either a join dialog or a toast.
 */
package com.pelmebex.common.fragment.more;

import android.text.TextUtils;
import android.view.View;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.util.CommonUtils;

public class GroupItem extends MoreItem {
    private String groupNumber;
    private String inviteText;

    public GroupItem(String groupName, String summary, String groupNumber, String inviteText, int iconRes) {
        super(groupName, summary, iconRes, 7);
        // Blank or whitespace-only invite text is stored as null so onClick skips the invite step;
        // other text is stored trimmed, e.g. " abc " becomes "abc".
        String inviteText1 = inviteText;
        if (inviteText1 != null && inviteText.trim().length() != 0) {
            inviteText1 = inviteText.trim();
        } else {
            inviteText1 = null;
        }
        this.groupNumber = groupNumber;
        this.inviteText = inviteText1;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(inviteText)) {
            if (CommonUtils.tryJoinGroup(inviteText, view.getContext())) {
                return;
            }
        }
        // If copying to the clipboard fails, nothing else is shown.
        if (!CommonUtils.copyToClipboard(groupNumber, view.getContext())) {
            return;
        }
        if (CommonUtils.isPackageInstalled("com.tencent.mobileqq", view.getContext())) {
            CommonDialogs.showJoinQqGroupDialog(view.getContext(), groupNumber);
        } else {
            CommonUtils.showToast("已复制群号 " + groupNumber + " 到剪贴板。", view.getContext());
        }
    }

}
