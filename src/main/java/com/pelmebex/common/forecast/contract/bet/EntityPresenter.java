/*
 * Presenter contract that reports to an EntityCallback view over ChannelEntity lists. It shows the
 * entities or an empty state and refreshes. It checks membership against another list or by index,
 * and it joins a list of names into one string.
 */
package com.pelmebex.common.forecast.contract.bet;

import app.base.Presenter;

import com.pelmebex.common.fragment.view.EntityCallback;
import com.pelmebex.kotlin.model.entity.ChannelEntity;

import java.util.ArrayList;

public interface EntityPresenter extends Presenter<EntityCallback> {
    void showEntities(ArrayList<ChannelEntity> entities);

    boolean containsAll(ArrayList<ChannelEntity> entities, ArrayList<ChannelEntity> least);
    boolean containsIndex(ArrayList<ChannelEntity> entities, int index);

    void showEmpty();

    void refresh();

    String joinNames(ArrayList<String> names);
}
