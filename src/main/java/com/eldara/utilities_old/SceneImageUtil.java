/*
 * Holds nine scene icon resource ids in a fixed order; getImages returns the array itself, so a
 * caller's writes change this instance's list.
 */
package com.eldara.utilities_old;

import com.eldara.app.R;

public class SceneImageUtil {
    private int[] images = new int[]{R.drawable.scene_allon,R.drawable.scene_alloff,
            R.drawable.scene_movie,R.drawable.scene_party,
            R.drawable.scene_reading,R.drawable.scene_morning,
            R.drawable.scene_afternoon,R.drawable.scene_evening,
            R.drawable.scene_night
    };

    public int[] getImages() {
        return images;
    }
}
