/*
 * Builds a screen that lists the user's albums as targets, either to move photos out of one album
 * (MOVE) or to pick an album for an upload (UPLOAD); the constructor used fixes the mode.
 * initViews filters the folders from getFolderInfos, adds a blank trailing entry that renders as a
 * "create album" footer, and wires list clicks by mode. In MOVE mode a click opens a confirm
 * dialog whose OK button calls the inherited movePhoto, and success comes back through
 * movePhotoSuccess, which refreshes the originating list frame. The empty protected init* hooks
 * and addSkin/changeColor let subclasses style the views.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.utils.CloudAlbumDialog;
import cn.garmevio.cloudalbumlibs.utils.DrawableUtils;
import cn.garmevio.cloudalbumlibs.utils.ImageLoader;
import cn.garmevio.cloudalbumlibs.utils.SToast;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAlbumMoveFrame extends AbsAlbumMoveTask {

    /**
     * The two values of mType; MOVE drives the confirm-and-move path and UPLOAD hands the chosen
     * folder to uploadImage.
     */
    public static final int MOVE = 1;
    public static final int UPLOAD = 2;

    /**
     * Holds the folders the adapter shows, with one blank FolderInfo appended last as the footer
     * entry; the adapter keeps this same list reference, so both read the same contents.
     */
    private List<FolderInfo> folderInfos = new ArrayList<>();

    protected int mType;
    protected String mFolderId;
    protected String mPhotoIds;

    private AbsAlbumListFrame albumListFrame;

    private RelativeLayout container;
    private RelativeLayout appBar;
    private ImageView backIv;
    private TextView titleTv;
    private ListView listView;
    private int selectedCoverItem;

    private AlbumAdapter adapter;

    /**
     * MOVE mode: folderId is the source album the photos leave, and photoIds is the
     * comma-separated id string later passed to movePhoto.
     */
    public AbsAlbumMoveFrame(Context context, AbsAlbumListFrame albumListFrame, String folderId, String photoIds) {
        super(context);
        this.albumListFrame = albumListFrame;
        mFolderId = folderId;
        mPhotoIds = photoIds;
        mType = MOVE;
    }

    /**
     * UPLOAD mode: albumListFrame, mFolderId and mPhotoIds stay null, so only paths that skip the
     * move are reached in this class.
     */
    public AbsAlbumMoveFrame(Context context) {
        super(context);
        mType = UPLOAD;
    }

    protected abstract List<FolderInfo> getFolderInfos();

    protected abstract void uploadImage(Context context, FolderInfo folderInfo);

    protected abstract void createAlbum(Context context, int type);

    /**
     * Must run after getFolderInfos can return data, since it copies that list once; later changes
     * to the source are not picked up.
     */
    protected void initViews() {
        for(FolderInfo folderInfo: getFolderInfos()) {
            // In MOVE mode the source album is left out, e.g. folders A, B, C with mFolderId B
            // give A, C, then the footer, so positions 0 and 1 are albums and 2 is the footer.
            if(mType != UPLOAD && folderInfo.getFolderId().equals(mFolderId)) {
                continue;
            }
            folderInfos.add(folderInfo);
        }
        LayoutInflater.from(mContext).inflate(R.layout.cloudalbum_album_move_frame, this, true);

        container = (RelativeLayout) findViewById(R.id.rl_container);
        initContainer(container);
        appBar = (RelativeLayout) findViewById(R.id.app_bar);
        backIv = (ImageView) findViewById(R.id.iv_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        if(mType == MOVE) {
            titleTv.setText(R.string.cloud_album_move_to_album);
        } else if(mType == UPLOAD) {
            titleTv.setText(R.string.cloud_album_select_album);
        }
        initAppBar(appBar, backIv, titleTv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // Checked before the footer is appended, because afterwards the list always holds at least
        // one entry.
        if(folderInfos.isEmpty()) {
            listView.setPadding(0, 0, 0, 0);
        }
        // The blank entry only marks the footer slot; the adapter treats the last position as
        // footer by position, not by this object's contents.
        folderInfos.add(new FolderInfo());
        adapter = new AlbumAdapter(mContext, folderInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectedCoverItem stores the clicked position so the dialog's OK handler can
                // read the target folder after the dialog closes.
                if(mType == MOVE) {
                    selectedCoverItem = position;
                    showMoveConfirmDialog();
                } else if(mType == UPLOAD) {
                    uploadImage(mContext, folderInfos.get(position));
                }
            }
        });
        initListView(listView);
    }

    /**
     * Reached after the move task reports success; albumListFrame is set only by the MOVE
     * constructor, and this class starts movePhoto only from the MOVE confirm dialog.
     */
    @Override
    protected void movePhotoSuccess(String sourceFolderId, String targetFolderId, int count) {
        albumListFrame.refresh(count);
        SToast.makeText(mContext, getResources().getString(R.string.cloud_album_move_success), 2000).show();
    }

    // 确认移动照片对话框
    private void showMoveConfirmDialog() {

        // The album name fills the confirmation text, and the same selectedCoverItem later picks
        // the target folder id.
        String selectedAlbumName = folderInfos.get(selectedCoverItem).getName();
        final CloudAlbumDialog dialog = new CloudAlbumDialog(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String message = getResources().getString(R.string.cloud_album_ensure_to_move, selectedAlbumName);

        // Gives subclasses a chance to style the OK button before the dialog is shown.
        addSkin(dialog.getOkButtonBg());
        dialog.setCancelButtonText(R.string.cloud_album_cancel)
                .setOkButtonText(R.string.cloud_album_move_photo)
                .setMessage(message)
                .setListener(new CloudAlbumDialog.OnButtonClickListener() {
                    @Override
                    public void onCancelButtonClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkButtonClick() {
                        dialog.dismiss();
                        // Dismisses first, then moves from the frame's source album to the
                        // selected folder using the photo ids given at construction.
                        movePhoto(mFolderId, folderInfos.get(selectedCoverItem).getFolderId(), mPhotoIds);
                    }
                })
                .show();
    }

    @Override
    protected void onBack() {
    }

    /**
     * The empty hooks below are called during view setup or binding so subclasses can restyle; the
     * default does nothing.
     */
    protected void initContainer(RelativeLayout container) {
    }

    protected void initAppBar(RelativeLayout appBar, ImageView backIv, TextView titleTv) {
    }

    protected void initListView(ListView listView) {
    }

    protected void initItem(View itemView, ImageView coverIv, TextView titleTv, View divider) {
    }

    protected void changeColor(TextView target) {
    }

    protected void addSkin(ImageView iv) {
    }

    private class AlbumAdapter extends BaseAdapter {

        private Context context;

        private List<FolderInfo> folders;

        public AlbumAdapter(Context context, List<FolderInfo> folderInfos) {
            this.context = context;
            folders = folderInfos;
        }

        /**
         * Two view types keep the footer and album rows in separate recycling pools.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer entry, type 1; all others are album rows,
            // type 0.
            if(position == folders.size() - 1) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public FolderInfo getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The footer is inflated fresh on each call and convertView is ignored, so footer
            // views are never reused for album rows.
            if(getItemViewType(position) == 1) {
                View footer = LayoutInflater.from(context).inflate(R.layout.cloudalbum_create_album_footer, parent, false);

                ImageView iv = (ImageView) footer.findViewById(R.id.iv_create_album);
                addSkin(iv);

                TextView tv = (TextView) footer.findViewById(R.id.tv_create_album);

                changeColor(tv);

                View backgroundView = footer.findViewById(R.id.fl_create_album);

                DrawableUtils.setBackground(backgroundView, DrawableUtils.pressColorDrawable(0xffffffff, 0xffe3e3e3));
                backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creating an album is delegated with the current mode so a subclass can
                        // react per mode.
                        createAlbum(context, mType);
                    }
                });

                return footer;
            }
            ViewHolder holder;
            // First use inflates the row, applies the pressed-state background and calls initItem
            // once; recycled rows reuse the holder stored in the tag and skip these steps.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cloudalbum_item_album, parent, false);
                DrawableUtils.setBackground(convertView, DrawableUtils.pressColorDrawable(0xffffffff, 0xffe3e3e3));
                holder = new ViewHolder(convertView);
                initItem(convertView, holder.coverView, holder.titleView, holder.dividerView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set both ways on every bind, because a recycled row may carry the
            // state from its previous position.
            if(position == folders.size() - 1) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            FolderInfo folderInfo = getItem(position);
            holder.titleView.setText(folderInfo.getName());
            ImageLoader.displayImage(context, folderInfo.getCoverImgUrl(), holder.coverView);
            return convertView;
        }
    }

    /**
     * Caches the row's child views so binding avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        View dividerView;
        TextView titleView;
        ImageView coverView;
        public ViewHolder(View view) {
            dividerView = view.findViewById(R.id.divider);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
        }
    }
}
