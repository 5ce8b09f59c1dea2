/*
 * Receives the list of loaded ChannelEntity items in one call.
 */
package com.pelmebex.common.fragment.view;

import com.pelmebex.kotlin.model.entity.ChannelEntity;

import java.util.ArrayList;

public interface EntityCallback {
    void onEntitiesLoaded(ArrayList<ChannelEntity> entities);
}
