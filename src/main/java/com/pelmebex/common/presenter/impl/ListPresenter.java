/*
 * Manages the channel list: it loads defaults for display, refreshes and stores the full channel
 * list, saves the user's chosen channels, and provides helpers that join names and compare channel
 * lists. attachView creates the ChannelRepositoryImpl model and must run before any load or save.
 */
package com.pelmebex.common.presenter.impl;

import app.data.contract.ChannelRepository;
import app.data.repository.ChannelRepositoryImpl;
import com.pelmebex.common.forecast.contract.bet.EntityPresenter;
import com.pelmebex.common.fragment.view.EntityCallback;
import com.pelmebex.common.model.expert.impl.ExpertSearchModel;
import com.pelmebex.kotlin.model.entity.ChannelEntity;

import java.util.ArrayList;

public class ListPresenter implements EntityPresenter {
	private EntityCallback view;
	private ChannelRepository model;

	@Override
	public String joinNames(ArrayList<String> single) {
		// Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c"; a null or empty
		// list gives an empty string.
		String groups = "";
		if (single != null) {
			for (int i = 0; i < single.size(); i++) {
				String string = single.get(i);
				if (single.size() - 1 == i) {
					groups += string;
				} else {
					groups += string + ",";
				}
			}
		}
		return groups;
	}

	@Override
	public void refresh() {
		model.fetchAllChannels(new ChannelRepository.ChannelCallback() {
			@Override
			public void onLoaded(ArrayList<ChannelEntity> list) {
				// Fetched channels are saved, not shown; failures are ignored.
				model.saveAllChannels(list);
			}

			@Override
			public void onError(int status, Object more, Object extra) {

			}
		});
	}

	@Override
	public void showEmpty() {
		model.loadDefaultChannels(new ChannelRepository.ChannelsCallback() {
			@Override
			public void onLoaded(ArrayList<ChannelEntity> list) {
				view.onEntitiesLoaded(list);
			}
		});
	}

	@Override
	public void detachView() {
		this.view = null;
	}

	@Override
	public void attachView(EntityCallback callback) {
		this.view = callback;
		new ExpertSearchModel();
		model = new ChannelRepositoryImpl();
	}

	@Override
	public boolean containsAll(ArrayList<ChannelEntity> a, ArrayList<ChannelEntity> b) {
		boolean result = false;
		// Returns true when the lists differ: either the sizes differ, or the names differ at some
		// index. Order matters, so [x,y] against [y,x] gives true.
		if (b.size() != a.size()) {
			return true;
		}
		for (int i = 0; i < b.size(); i++) {
			ChannelEntity bChannelInfo = b.get(i);
			ChannelEntity aChannelInfo = a.get(i);
			if (!bChannelInfo.getName().equals(aChannelInfo.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean containsIndex(ArrayList<ChannelEntity> a, int pos) {
		// A null list or an out-of-range pos gives true; otherwise true means the channel at pos
		// is not selected.
		if (a == null || a.size() <= pos) {
			return true;
		}

		ChannelEntity data = a.get(pos);
		return !data.isSelected();
	}

	@Override
	public void showEntities(ArrayList<ChannelEntity> data) {
		model.saveMyChannels(data);
	}
}
