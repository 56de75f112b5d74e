/*
 * Shared by the device view holders to style the connection spinner from a holder's fields. It
 * forwards the spin count and animation flag, then picks a color resource from spinColor.
 */
package com.eldara.adapters_old.Room.ViewHolders;

import android.support.v4.content.ContextCompat;

import com.eldara.UI_old.PicoSpinKit.PicoSpinKitView;
import com.eldara.adapters_old.Room.DataHolders.BaseDataHolder;
import com.eldara.app.R;

public class ViewHolderHelper {
    public static void updateConnectionStateView(BaseDataHolder holder, PicoSpinKitView spinkit) {
        // Does nothing when either the holder or the spinner is null.
        if (holder != null && spinkit != null) {
            spinkit.setSpin(holder.countPB, holder.animatePB);
            switch (holder.spinColor) {
                case GREEN:
                    spinkit.setColor(ContextCompat.getColor(spinkit.getContext(), R.color.color_state_local));
                    break;
                case BLUE:
                    spinkit.setColor(ContextCompat.getColor(spinkit.getContext(), R.color.color_state_cloud));
                    break;
                case RED:
                    spinkit.setColor(ContextCompat.getColor(spinkit.getContext(), R.color.color_state_not_connected));
                    break;
                // Any spinColor value other than GREEN, BLUE or RED falls back to the Black color
                // resource.
                default:
                    spinkit.setColor(ContextCompat.getColor(spinkit.getContext(), R.color.Black));
                    break;
            }
        } else {
            return;
        }
    }
}
