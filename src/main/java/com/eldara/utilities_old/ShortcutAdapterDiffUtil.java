/*
 * Tells DiffUtil how two snapshots of shortcut models differ. Items match by objectId, and a
 * matched pair counts as unchanged only when switch state, connection state and name all agree. A
 * null list counts as empty.
 */
package com.eldara.utilities_old;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.util.Log;

import com.eldara.model.ShortcutsModel;

import java.util.List;

public class ShortcutAdapterDiffUtil extends DiffUtil.Callback{
    List<ShortcutsModel> oldShortcutsModels;
    List<ShortcutsModel> newShortcutsModels;
    public ShortcutAdapterDiffUtil(List<ShortcutsModel> shortcutsModels_old,List<ShortcutsModel> shortcutsModels_new){
        oldShortcutsModels=shortcutsModels_old;
        newShortcutsModels=shortcutsModels_new;
    }
    @Override
    public int getOldListSize() {
        return oldShortcutsModels != null ? oldShortcutsModels.size() : 0 ;
    }

    @Override
    public int getNewListSize() {
        return newShortcutsModels != null? newShortcutsModels.size() : 0;
    }

    /**
     * An index past either list, or any exception such as a null objectId, gives false, so
     * DiffUtil treats the pair as different items rather than one updated item.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean f=true;
        if (oldItemPosition < oldShortcutsModels.size() && newItemPosition < newShortcutsModels.size()){
            try {
                f = oldShortcutsModels.get(oldItemPosition).getObjectId().equals(newShortcutsModels.get(newItemPosition).getObjectId());
                Log.i(ShortcutAdapterDiffUtil.class.getSimpleName(),oldShortcutsModels.get(oldItemPosition).getName());
            } catch (Exception e){
                Log.i(ShortcutAdapterDiffUtil.class.getSimpleName(),"Error catch "+e.getMessage());
                f=false;
            }
        }else{
            f=false;
        }
        return f;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        boolean sameState=oldShortcutsModels.get(oldItemPosition).getSwitchState()==newShortcutsModels.get(newItemPosition).getSwitchState();
        // A null connection state on either side makes the contents differ, so that row is rebound
        // even if nothing else changed.
        sameState = sameState && (oldShortcutsModels.get(oldItemPosition).getConnectionState()!=null && newShortcutsModels.get(newItemPosition).getConnectionState()!=null)
                && oldShortcutsModels.get(oldItemPosition).getConnectionState().ordinal() == newShortcutsModels.get(newItemPosition).getConnectionState().ordinal();
        sameState=sameState && oldShortcutsModels.get(oldItemPosition).getName().equals(newShortcutsModels.get(newItemPosition).getName());
        return sameState;
    }

    /**
     * The inherited default returns null, so changed rows get a full rebind rather than a partial
     * payload update.
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
