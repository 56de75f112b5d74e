/*
 * Tells DiffUtil how two lists of HomeData rooms relate for a RecyclerView update. DiffUtil reads
 * the list sizes, where a null list counts as empty. It then pairs rows whose _id values are
 * equal, and asks areContentsTheSame only for those pairs. A pair counts as unchanged only if a
 * long list of room fields agree and its shortcut lists match by id and content. getChangePayload
 * defers to the base class, which returns null, so a changed row is rebound whole.
 */
package com.eldara.utilities_old;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.util.Log;

import com.eldara.adapters_old.AdapterData.HomeData;
import com.eldara.model.ShortcutsModel;

import java.util.List;

public class HomeAdapterDiffUtils extends DiffUtil.Callback {

    List<HomeData>  oldHomeData, newHomeData;

    String TAG = HomeAdapterDiffUtils.class.getSimpleName();

    public HomeAdapterDiffUtils(List<HomeData> oldHomeData, List<HomeData> newHomeData) {
        this.oldHomeData = oldHomeData;
        this.newHomeData = newHomeData;
    }

    @Override
    public int getOldListSize() {
        return oldHomeData != null ? oldHomeData.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newHomeData != null ? newHomeData.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {


        // Positions past the end of either list count as different items instead of throwing. Any
        // exception in the comparison, such as a null _id, is logged and also counts as different.
        if (oldItemPosition < oldHomeData.size() && newItemPosition < newHomeData.size()) {
            try {
                boolean areItemsTheSame = oldHomeData.get(oldItemPosition).get_id().equals(newHomeData.get(newItemPosition).get_id());
                Log.i(HomeAdapterDiffUtils.class.getSimpleName(), oldHomeData.get(oldItemPosition).getName());
                return areItemsTheSame;
            }catch (Exception e){
                Log.i(HomeAdapterDiffUtils.class.getSimpleName(), "Error catch "+e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        HomeData oldRoomData = oldHomeData.get(oldItemPosition);
        HomeData newRoomData = newHomeData.get(newItemPosition);

        Log.i(TAG, "UI update comparison name of the room "+ oldRoomData.getName()+ " == "+ newRoomData.getName()+
                " room old list "+ oldHomeData.get(oldItemPosition).getRoomPropertyModels().size()+ " new size "+
                newHomeData.get(newItemPosition).getRoomPropertyModels().size()
                );

        // Both lists must be non-empty and both positions in range; otherwise the pair counts as
        // changed.
        if (oldHomeData.size() > 0 && newHomeData.size() > 0
                && oldHomeData.size() > oldItemPosition && newHomeData.size() > newItemPosition) {

            // Image id and image data must each be non-null on both sides as well as equal. So a
            // room with no image id or no image data never compares as unchanged and is rebound on
            // every diff, even when nothing else differs.
            return oldHomeData.get(oldItemPosition).getName().equals(newHomeData.get(newItemPosition).getName())
                    && oldHomeData.get(oldItemPosition).getColor().equals(newHomeData.get(newItemPosition).getColor())
                    && oldHomeData.get(oldItemPosition).getRoomType().equals(newHomeData.get(newItemPosition).getRoomType())
                    && oldHomeData.get(oldItemPosition).getOnSwitchCount() == newHomeData.get(newItemPosition).getOnSwitchCount()
                    && oldHomeData.get(oldItemPosition).getTotalSwitches() == newHomeData.get(newItemPosition).getTotalSwitches()
                    && oldHomeData.get(oldItemPosition).getRoomPropertyModels().size() == newHomeData.get(newItemPosition).getRoomPropertyModels().size()
                    && oldHomeData.get(oldItemPosition).getIconType() == newHomeData.get(newItemPosition).getIconType()
                    && (oldHomeData.get(oldItemPosition).getImageId() != null && newHomeData.get(newItemPosition).getImageId() != null
                            && (oldHomeData.get(oldItemPosition).getImageId().equals(newHomeData.get(newItemPosition).getImageId())))
                    && (oldHomeData.get(oldItemPosition).getImageData() != null && newHomeData.get(newItemPosition).getImageData() != null
                            && (oldHomeData.get(oldItemPosition).getImageData().equals(newHomeData.get(newItemPosition).getImageData())))
                    && oldHomeData.get(oldItemPosition).getSubType() == newHomeData.get(newItemPosition).getSubType()
                    && oldHomeData.get(oldItemPosition).isFav == newHomeData.get(newItemPosition).isFav
                    && oldHomeData.get(oldItemPosition).awayMode == newHomeData.get(newItemPosition).awayMode
                   && compareShortcutModelList(oldHomeData.get(oldItemPosition).getRoomPropertyModels(), newHomeData.get(newItemPosition).getRoomPropertyModels());


        } else {
            return false;
        }
    }

    /**
     * The sizes must match first. Then every old shortcut must find at least one new shortcut with
     * the same non-null id. Matching goes by id only and isn't one-to-one, so two old entries can
     * match the same new one. A shortcut with a null id never matches, so such a list always
     * counts as different.
     */
    boolean compareShortcutModelList(List<ShortcutsModel> shortcutModelList1, List<ShortcutsModel> shortcutModelList2){

        if (shortcutModelList1.size() != shortcutModelList2.size()){
            return  false;
        }

        boolean isSame = true;
        for (ShortcutsModel s1: shortcutModelList1) {
            // outer forloop s1 will have the data
            // first inner loop start to iterate over the inner list to check if s1 & s2 id's matches. if so start to compare
            // until value vary inner for loop condition will be true also when there is complete mismatch between the original list with filtered one
            boolean isMatchingObjectFound = false;
            for (ShortcutsModel s2: shortcutModelList2){
                // will be executed any number of times there is a object present
                if (s1.getId() != null && s2.getId() != null
                        && s1.getId().equals(s2.getId())){
                    Log.i(TAG, "comparison old obj "+s1.getName()+ " comparison new obj "+ s2.getName());
                    isMatchingObjectFound = true;
                    // A matched pair counts as different when equals fails, when the connection
                    // states differ, or when the old shortcut has any RGB colour state. So a room
                    // holding an RGB shortcut always counts as changed.
                    if (!s1.equals(s2)) {
                        isSame = false;
                        break;
                    }else if (!s1.getConnectionState().equals(s2.getConnectionState())){
                        isSame = false;
                        break;
                    }
                    else if (s1.getRgbColorState() != null) {
                        // stop comparing if the rgb color state of this obj is not null
                        isSame = false;
                        break;
                    }
                }
            }
            // This break ends the outer loop only when no id matched. After an inner break the
            // outer loop keeps going, but isSame stays false, so the result is already decided.
            if (!isMatchingObjectFound){
                isSame = false;
                break;
            }
        }

        return isSame;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        // The base callback returns null, so a changed row gets a full rebind with no partial
        // payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
