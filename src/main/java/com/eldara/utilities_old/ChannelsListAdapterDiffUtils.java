/*
 * Tells DiffUtil how two lists of remote channels relate. Channels count as the same item when
 * their names are equal, and as unchanged when both name and number are equal. The size methods
 * treat a null list as empty.
 */
package com.eldara.utilities_old;

import android.support.v7.util.DiffUtil;

import com.eldara.protocol_old.polar.PolarRemoteChannel;

import java.util.List;

public class ChannelsListAdapterDiffUtils extends DiffUtil.Callback {

    private List<PolarRemoteChannel> oldChannels;
    private List<PolarRemoteChannel> newChannels;

    public ChannelsListAdapterDiffUtils(List<PolarRemoteChannel> oldChannels, List<PolarRemoteChannel> newChannels) {
        this.oldChannels = oldChannels;
        this.newChannels = newChannels;
    }

    @Override
    public int getOldListSize() {
        return oldChannels != null ? oldChannels.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newChannels != null ? newChannels.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        // Positions outside either list, or any exception such as a null name, count as different
        // items rather than crashing the diff.
        if (oldItemPosition < oldChannels.size() && newItemPosition < newChannels.size()) {
            try {
                return oldChannels.get(oldItemPosition).getName().equals(newChannels.get(newItemPosition).getName());
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {



        // DiffUtil only asks this for pairs that areItemsTheSame matched, so the old name is
        // non-null here; the numbers are compared with equals.
        return oldChannels.get(oldItemPosition).getName().equals(newChannels.get(newItemPosition).getName())
                && oldChannels.get(oldItemPosition).getNumber().equals(newChannels.get(newItemPosition).getNumber());

    }

}
