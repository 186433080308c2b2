/*
 * Shows a cancelable dialog at the bottom of the screen that lists photo directories from
 * MediaAlbumLoader. onCreateDialog builds the dialog around the view made by initView and then
 * calls initData, which fills the list's adapter and registers this fragment as its click
 * listener. A directory click passes its position to the OnDirectorySelect listener set by the
 * host and then dismisses the dialog.
 */
package com.elnenor.album.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.PhotoPicker.ImageStore;
import com.elnenor.album.adapter.PhotoDirectoryAdapter;
import com.elnenor.mancamera2017.R;

public class PhotoDirFragment extends DialogFragment implements PhotoDirectoryAdapter.OnDirectoryClickListener {

    private RecyclerView mRecycleView;
    private PhotoDirectoryAdapter mAdapter;
    /**
     * Set by the host through setListener; it may stay null, in which case a click only closes the
     * dialog.
     */
    private OnDirectorySelect mListener;
    private ImageView mIvFolder;
    private TextView mTvFolderName, mTvImgCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Width spans the screen, while the height comes from ShareData's conversion of 540
            // rather than from the content.
            wlp.height = ShareData.PxToDpi_xhdpi(540);
            window.setAttributes(wlp);
        }
        // Must come after setContentView(initView()), because initData sets the adapter on
        // mRecycleView, which initView assigns.
        initData();
        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_photo_dir_fragment, null, false);

        mRecycleView = view.findViewById(R.id.recycle_view_dir);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size tells RecyclerView that adapter content changes do not change its own size,
        // so it can skip a relayout.
        mRecycleView.setHasFixedSize(true);

        return view;
    }

    private void initData() {
        // The adapter is built once per dialog creation from whatever list getAlbums(0) returns at
        // that moment.
        mAdapter = new PhotoDirectoryAdapter(MediaAlbumLoader.getInstance(getActivity()).getAlbums(0));
        mAdapter.setListener(this);
        mRecycleView.setAdapter(mAdapter);
    }

    public void setListener(OnDirectorySelect listener) {
        mListener = listener;
    }

    /**
     * The folder name is ignored; only the position reaches the listener, so the host must index
     * the same album list.
     */
    @Override
    public void onDirectoryClick(String folderName, int position) {
        if (mListener != null) {
            mListener.onSelect(position);
        }
        dismiss();
    }

    public interface OnDirectorySelect {
        void onSelect(int position);
    }

}
