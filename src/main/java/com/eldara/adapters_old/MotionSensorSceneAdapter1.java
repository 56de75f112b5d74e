/*
 * Lists a room's scenes in a RecyclerView so one can be picked for the activity that owns the
 * adapter. Each row shows the scene name found at that position in the room's name list, plus a
 * circular picture chosen from the scene's stored image index. Tapping a row puts the shown name
 * into a result Intent under "scenename", sets RESULT_OK and finishes the activity, so picking a
 * scene ends the screen. The row count comes from the room's scenes collection, while binding
 * indexes getSceneName, and any position past the name list is left unbound.
 */
package com.eldara.adapters_old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldara.activities_old.room.MotionSensorSceneActivity;
import com.eldara.app.R;
import com.eldara.infra.CircleTransform;
import com.eldara.protocol_old.room.Room;
import com.eldara.protocol_old.room.Scene;
import com.squareup.picasso.Picasso;

public class MotionSensorSceneAdapter1 extends RecyclerView.Adapter<MotionSensorSceneAdapter1.ViewHolder> {
    Room thisRoom;
    int[] colorArray = null;
    MotionSensorSceneActivity motionSensorSceneActivity;
    int min=0,max=2,widthOfCompleteLayout;
    ViewGroup viewGroup;

    public MotionSensorSceneAdapter1(Room room, MotionSensorSceneActivity motionSensorSceneActivity) {
        this.thisRoom = room;
        this.motionSensorSceneActivity = motionSensorSceneActivity;
        colorArray = this.motionSensorSceneActivity.getResources().getIntArray(R.array.array_color_scene);
        // The screen width in pixels is read once from the default display when the adapter is
        // built.
        Display display = ((WindowManager)motionSensorSceneActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        widthOfCompleteLayout = point.x;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is stored so the image load posted to the UI thread can get a Context for
        // Picasso.
        viewGroup = parent;
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.room_users, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (position < thisRoom.getSceneName().size()){
            String sceneName = thisRoom.getSceneName().get(position);
            holder.scenename.setText(sceneName);
            // The scene is looked up by name, so it must exist under that name in the room for
            // thisScene to be non-null when the image loads.
            final Scene thisScene = thisRoom.getScene(sceneName);


            // The work starts on a background thread, but the Picasso load is posted back through
            // runOnUiThread, because Picasso's into and view updates must run on the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    Drawable m1_newIcon = holder.imageView.getContext().getResources().getDrawable(R.drawable.scene_1);
                    RoundedBitmapDrawable tempIcon = RoundedBitmapDrawableFactory.create(
                            holder.imageView.getResources(),
                            ((BitmapDrawable) m1_newIcon).getBitmap());
                    tempIcon.setCircular(true);
                    final int[] image_array = {
                            R.drawable.scene0,R.drawable.scene1,R.drawable.scene2,R.drawable.scene3
                    };
                    motionSensorSceneActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // sceneImageData is parsed as an integer and used as an index into the
                            // four scene drawables, so it must be 0 to 3; for example "2" loads
                            // scene2. The image is fitted to the view, cut to a circle by
                            // CircleTransform and centred inside the view.
                            Picasso.with(viewGroup.getContext()).load(image_array[Integer.parseInt(thisScene.sceneImageData)]).fit().transform(new CircleTransform()).fit().centerInside().into(holder.imageView);
                        }
                    });


                }
            }).start();


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read back from the row's text view at click time, so it is the
                    // name set by the latest bind of this holder.
                    String name=holder.scenename.getText().toString();
                    Intent intent=new Intent();
                    intent.putExtra("scenename",name);
                    motionSensorSceneActivity.setResult(Activity.RESULT_OK,intent);
                    motionSensorSceneActivity.finish();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return(thisRoom != null && thisRoom.scenes != null && thisRoom.scenes.size() > 0)?
                thisRoom.scenes.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView scenename;
        ImageView imageView;
        ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.userimg);
            scenename = itemView.findViewById(R.id.username);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            // These rows are only for picking, so the delete button is taken out of the layout.
            deleteButton.setVisibility(View.GONE);
        }
    }
}
