/*
 * Passed to showCustomIssueDialog as its callback; on click it opens showSaveOptions for the
 * fragment and row held by the wrapped ActionClickListener.
 */
package com.pelmebex.common.fragment;

import android.view.View;

class SaveAfterLoginListener implements View.OnClickListener {
   final ActionClickListener actionListener;

   SaveAfterLoginListener(ActionClickListener actionListener) {

       this.actionListener = actionListener;
   }

   @Override
   public void onClick(View v) {
       //选号保存
       actionListener.fragment.showSaveOptions(actionListener.numsView);
   }
}
