/*
 * Builds and immediately shows an AlertDialog whose message has one description line for each
 * permission group found among the requested permissions. It uses the same five groups and
 * first-seen ordering as PermissionDialog. The negative button calls the listener's cancel and the
 * positive button calls onConfirm. Because the dialog cannot be cancelled, one of those two
 * callbacks is the usual way it closes.
 */
package app.ui.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.garmevio.R;

public class PermissionRationaleDialog {

    private Context context;
    private AlertDialog.Builder builder;
    /**
     * The text built by buildMessage, kept after being set on the builder.
     */
    private String message;

    public PermissionRationaleDialog(Context context, String[] permissions, final PermissionRationaleListener listener) {
        this.context = context;
        // context is assigned first because buildMessage reads resources through it.
        message = buildMessage(permissions);
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.permission_rationale_title));
        builder.setMessage(message);
        // AlertDialog closes itself after a button click, so cancel only has to react to the
        // refusal.
        builder.setNegativeButton(context.getResources().getText(R.string.permission_rationale_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getText(R.string.permission_rationale_btn_open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        // The back key cannot close the dialog, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        // The created dialog is not stored, so this class has no handle to dismiss it later.
        builder.create().show();
    }

    /**
     * Joins one description per group with newlines, adding each group at most once in first-seen
     * order. Example: {CAMERA, RECORD_AUDIO, ACCESS_FINE_LOCATION, CAMERA} gives the camera text,
     * "\n", the audio text, "\n", then the location text; the second CAMERA adds nothing.
     * Permissions outside the listed cases are skipped, and an empty array returns "".
     */
    private String buildMessage(String[] permissions) {
        StringBuilder messageBuilder = new StringBuilder();
        boolean isAddCameraItem = true;
        boolean isAddStorageItem = true;
        boolean isAddPhoneItem = true;
        boolean isAddLocationItem = true;
        boolean isAddAudioItem = true;
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    if (isAddCameraItem) {
                        // Checking whether the builder is still empty decides the separator, so
                        // the first line gets no leading newline and every later line starts with
                        // one.
                        if (messageBuilder.toString().equals("")) {
                            messageBuilder.append(context.getResources().getString(R.string.rationale_camera_description));
                        } else {
                            messageBuilder.append("\n" + context.getResources().getString(R.string.rationale_camera_description));
                        }
                        isAddCameraItem = false;
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (isAddStorageItem) {
                        if (messageBuilder.toString().equals("")) {
                            messageBuilder.append(context.getResources().getString(R.string.rationale_storage_description));
                        } else {
                            messageBuilder.append("\n" + context.getResources().getString(R.string.rationale_storage_description));
                        }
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
                        if (messageBuilder.toString().equals("")) {
                            messageBuilder.append(context.getResources().getString(R.string.rationale_phone_status_description));
                        } else {
                            messageBuilder.append("\n" + context.getResources().getString(R.string.rationale_phone_status_description));
                        }
                        isAddPhoneItem = false;
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (isAddLocationItem) {
                        if (messageBuilder.toString().equals("")) {
                            messageBuilder.append(context.getResources().getString(R.string.rationale_location_description));
                        } else {
                            messageBuilder.append("\n" + context.getResources().getString(R.string.rationale_location_description));
                        }
                        isAddLocationItem = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (isAddAudioItem) {
                        if (messageBuilder.toString().equals("")) {
                            messageBuilder.append(context.getResources().getString(R.string.rationale_record_audio_description));
                        } else {
                            messageBuilder.append("\n" + context.getResources().getString(R.string.rationale_record_audio_description));
                        }
                        isAddAudioItem = false;
                    }
                    break;
            }
        }
        return messageBuilder.toString();
    }

    /**
     * Receives the user's choice: onConfirm for the positive button and cancel for the negative
     * one.
     */
    public interface PermissionRationaleListener {
        void onConfirm();
        void cancel();
    }
}
