/*
 * Shows a full-screen dialog that the user cannot cancel, listing one row for each permission
 * group found among the requested permissions. collectPermissionItems first fills three parallel
 * lists of icon ids, titles and descriptions. The RecyclerView adapter then reads those lists by
 * position. The agree button shrinks on press and grows back on release, and when the release
 * animation ends the listener's onAgree runs and the dialog is dismissed. Everything, including
 * dialog.show(), happens inside the constructor.
 */
package app.ui.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.R;

import java.util.ArrayList;

public class PermissionDialog {

    private Context context;
    private Dialog dialog;

    private TextView titleView;
    private Button agreeButton;
    private RecyclerView recyclerView;

    /**
     * These three lists are parallel: index i in each describes the same row.
     * collectPermissionItems appends to all three together, so their sizes always match.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<String> descriptions = new ArrayList<>();
    private ArrayList<Integer> iconIds = new ArrayList<>();

    /**
     * Builds, wires and shows the dialog in one step; there is no separate show method. The
     * listener is only called from the agree button's release animation.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PermissionDialog(final Context context, String[] permissions, final PermissionDialogListener listener) {
        // context has to be assigned before collectPermissionItems, because that method reads
        // string resources through it.
        this.context = context;
        collectPermissionItems(permissions);
        dialog = new Dialog(context, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_permission, null, false);
        titleView = contentView.findViewById(R.id.tv_title);
        // The title size is set in density-independent units, so it scales with screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setText(context.getResources().getString(R.string.permission_tip_title));
        agreeButton = contentView.findViewById(R.id.btn_agree);
        agreeButton.setText(context.getResources().getText(R.string.permission_agree_bt));
        // Returning true consumes every touch, so agreement is driven by ACTION_UP and not by a
        // click listener.
        agreeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Shrinks the button to 90% around its centre over 300 ms. fillAfter keeps
                        // it shrunk while the finger stays down.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(300);
                        scaleAnimation.setFillAfter(true);
                        agreeButton.startAnimation(scaleAnimation);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Grows the button from 90% back to full size over the same 300 ms.
                        scaleAnimation = new ScaleAnimation(0.9f, 1, 0.9f, 1,
                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(300);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // onAgree runs only after the release animation finishes, and
                                // before the dialog closes.
                                listener.onAgree();
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Clearing the press animation first means the release animation starts
                        // from 0.9 scale, however far the press animation had run.
                        agreeButton.clearAnimation();
                        agreeButton.startAnimation(scaleAnimation);
                        break;
                }
                return true;
            }
        });
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads the lists that collectPermissionItems filled above, so that call must
        // come before this one.
        recyclerView.setAdapter(new PermissionAdapter());

        dialog.setContentView(contentView);
        // Neither an outside touch nor the back key closes the dialog. The only dismiss call here
        // follows onAgree.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Stretches the dialog window to fill its parent in both directions.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Maps each permission to one of five groups. Each group's flag limits it to a single row even
     * when several of its permissions are requested, and rows follow the order in which groups
     * first appear. Example: {READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE} gives two
     * rows, storage and then camera. Permissions outside these cases add nothing, so an empty
     * array leaves the list empty.
     */
    private void collectPermissionItems(String[] permissions) {
        boolean isAddCameraItem = true;
        boolean isAddStorageItem = true;
        boolean isAddPhoneItem = true;
        boolean isAddLocationItem = true;
        boolean isAddAudioItem = true;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    if (isAddCameraItem) {
                        iconIds.add(R.drawable.permission_camera);
                        titles.add(context.getResources().getString(R.string.permission_camera));
                        descriptions.add(context.getResources().getString(R.string.permission_camera_description));
                        isAddCameraItem = false;
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (isAddStorageItem) {
                        iconIds.add(R.drawable.permission_storage);
                        titles.add(context.getResources().getString(R.string.permission_storage));
                        descriptions.add(context.getResources().getString(R.string.permission_storage_description));
                        isAddStorageItem = false;
                    }
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                    if (isAddPhoneItem) {
                        iconIds.add(R.drawable.permission_phone_status);
                        titles.add(context.getResources().getString(R.string.permission_phone_status));
                        descriptions.add(context.getResources().getString(R.string.permission_phone_status_description));
                        isAddPhoneItem = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (isAddLocationItem) {
                        iconIds.add(R.drawable.permission_location);
                        titles.add(context.getResources().getString(R.string.permission_location));
                        descriptions.add(context.getResources().getString(R.string.permission_location_description));
                        isAddLocationItem = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (isAddAudioItem) {
                        iconIds.add(R.drawable.permission_record_audio);
                        titles.add(context.getResources().getString(R.string.permission_record_audio));
                        descriptions.add(context.getResources().getString(R.string.permission_record_audio_description));
                        isAddAudioItem = false;
                    }
                    break;
            }
        }
    }


    /**
     * Binds row i of the recycler view to entry i of the three parallel lists.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PermissionViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_permission_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder permissionViewHolder, int i) {

            // The drawable is loaded by its stored resource id without a theme.
            permissionViewHolder.icon.setImageDrawable(ResourcesCompat
                    .getDrawable(context.getResources(), iconIds.get(i), null));
            permissionViewHolder.titleView.setText(titles.get(i));
            permissionViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            permissionViewHolder.descriptionView.setText(descriptions.get(i));
            permissionViewHolder.descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        @Override
        public int getItemCount() {
            // The titles size serves as the row count, which works because all three lists grow
            // together.
            return titles.size();
        }

        /**
         * Caches the icon and the two text views of one row so they are looked up only once per
         * inflated item.
         */
        class PermissionViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView titleView;
            TextView descriptionView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.item_iv_icon);
                // These ids are resolved from the cn.garmevio.cloudalbumlibs R class. The item layout
                // must contain views with them, or the fields stay null.
                titleView = itemView.findViewById(cn.garmevio.cloudalbumlibs.R.id.tv_text1);
                descriptionView = itemView.findViewById(cn.garmevio.cloudalbumlibs.R.id.tv_text2);
            }
        }
    }


    /**
     * Called once, when the agree button's release animation ends, just before the dialog is
     * dismissed.
     */
    public interface PermissionDialogListener {
        void onAgree();
    }
}
