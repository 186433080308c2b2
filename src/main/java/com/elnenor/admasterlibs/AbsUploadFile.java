/*
 * Uploads an image, or an image plus a video, named in an UploadData record to storage through
 * AliyunStorage. It then posts the resulting URLs with user and app fields to a server and reports
 * the returned share link to a Callback. Retry drives the flow: it picks a path by mType and
 * starts storage uploads whose callbacks fill mImgUrl/mVideoUrl and the completion flags. Once the
 * needed URLs exist it hands off to UploadMyWeb, which sends the request on a new thread and
 * delivers results through mHolder.post. These fields are shared between storage callbacks and
 * that thread, and Retry does nothing while mIsRunning is set.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.garmevio.holder.ObjHandlerHolder;
import cn.garmevio.protocol.PocoProtocol;
import cn.garmevio.storagesystemlibs.AliyunStorage;
import cn.garmevio.storagesystemlibs.IStorage;
import cn.garmevio.storagesystemlibs.StorageStruct;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.NetCore2;

import com.elnenor.admasterlibs.data.UploadData;

import java.io.File;

import org.json.JSONObject;

/**
 * Subclasses supply the storage configuration and the user fields. The constructor calls Retry at
 * once, so for a single image whose file exists, GetAdIStorage runs before the subclass
 * constructor body has assigned any of its own fields.
 */
public abstract class AbsUploadFile
{
    /**
     * mType stays 0 when there is no image path, including a video-only record or null data;
     * Retry's default branch reports that as failure.
     */
    public static final int TYPE_IMG = 1;
    public static final int TYPE_IMG_VIDEO = 2;

    /**
     * During uploads onProgress gets values 0 to 99. The value 100 is sent only just before
     * onSuccess from a server reply. onSuccess is also called straight from Retry when a share
     * link is already cached.
     */
    public static interface Callback
    {
        void onProgress(int progress);

        void onSuccess(String sharelink);

        void onFailure();
    }

    protected Context mContext;
    protected UploadData mData;
    protected IAd mIAd;
    /**
     * The callback is fetched with GetObj at every use and may be null, in which case events are
     * dropped. Results produced on the worker thread go through mHolder.post instead of being
     * invoked from that thread.
     */
    protected ObjHandlerHolder<Callback> mHolder;
    /**
     * The remote URLs are kept across Retry calls, so a retry skips any upload that already
     * produced a URL.
     */
    protected String mImgUrl;
    protected String mVideoUrl;
    protected int mType;
    /**
     * Once this is non-empty, Retry reports it instead of uploading or posting again.
     */
    protected String mShareUrl;
    /**
     * Percentages from 0 to 100 for each upload, which OnMyProgress combines.
     */
    protected float mImgProgress;
    protected float mVideoProgress;
    /**
     * Retry resets each flag from whether its URL is non-empty, so a part that failed earlier is
     * uploaded again on the next Retry.
     */
    protected boolean mImgUploadComplete = false;//onFailure的时候也属于完成
    protected boolean mVideoUploadComplete = false;//onFailure的时候也属于完成
    protected boolean mIsRunning;

    /**
     * The image path decides the type: it must be non-empty, and a non-empty video path as well
     * makes it TYPE_IMG_VIDEO. The upload starts immediately.
     */
    public AbsUploadFile(Context ctx, UploadData data, IAd iAd, ObjHandlerHolder<Callback> holder)
    {
        mContext = ctx;
        mData = data;
        mIAd = iAd;
        mHolder = holder;
        if(mData != null)
        {
            if(mData.mImgPath != null && mData.mImgPath.length() > 0)
            {
                if(mData.mVideoPath != null && mData.mVideoPath.length() > 0)
                {
                    mType = TYPE_IMG_VIDEO;
                }
                else
                {
                    mType = TYPE_IMG;
                }
            }
        }
        Retry();
    }

    /**
     * This is a no-op while a run is active. A cached share link is reported without any network
     * work.
     */
    public void Retry()
    {
        if(!mIsRunning)
        {
            if(mShareUrl != null && mShareUrl.length() > 0)
            {
                if(mHolder != null)
                {
                    Callback cb = mHolder.GetObj();
                    if(cb != null)
                    {
                        cb.onSuccess(mShareUrl);
                    }
                }
            }
            else
            {
                if(mImgUrl != null && mImgUrl.length() > 0)
                {
                    mImgUploadComplete = true;
                }
                else
                {
                    mImgUploadComplete = false;
                }
                if(mVideoUrl != null && mVideoUrl.length() > 0)
                {
                    mVideoUploadComplete = true;
                }
                else
                {
                    mVideoUploadComplete = false;
                }
                switch(mType)
                {
                    // With an image URL already present the flow goes straight to posting.
                    // Otherwise the file must exist; if it does not, failure is reported and
                    // mIsRunning is left unset.
                    case TYPE_IMG:
                    {
                        if(mImgUploadComplete)
                        {
                            mIsRunning = true;
                            UploadMyWeb();
                        }
                        else
                        {
                            if(mData.mImgPath != null && new File(mData.mImgPath).exists())
                            {
                                mIsRunning = true;
                                UploadAliyun(mContext, mData.mImgPath, GetAdIStorage(mContext, mData), new AliyunStorage.Callback()
                                {
                                    @Override
                                    public void onProgress(int current, int all, StorageStruct struct)
                                    {
                                        if(mHolder != null)
                                        {
                                            Callback cb = mHolder.GetObj();
                                            if(cb != null)
                                            {
                                                // Example: 512 of 1024 gives 50. 1024 of 1024 gives
                                                // 100, which is capped to 99 so that 100 stays
                                                // reserved for the final success.
                                                int progress = (int)(((float)current / all) * 100);
                                                if(progress >= 100)
                                                {
                                                    progress = 99;
                                                }
                                                cb.onProgress(progress);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(StorageStruct struct)
                                    {
                                        // Success chains straight into posting, and mIsRunning
                                        // stays true through it.
                                        mImgUrl = struct.mMyUrl;
                                        mImgUploadComplete = true;
                                        UploadMyWeb();
                                    }

                                    @Override
                                    public void onFailure(StorageStruct struct)
                                    {
                                        // Clearing the URL and mIsRunning lets the next Retry
                                        // upload the image again.
                                        mImgUrl = null;
                                        mImgUploadComplete = true;
                                        mIsRunning = false;
                                        OnMyFailure();
                                    }

                                    @Override
                                    public void onOtherFailure(StorageStruct struct)
                                    {
                                        mImgUrl = null;
                                        mImgUploadComplete = true;
                                        mIsRunning = false;
                                        OnMyFailure();
                                    }
                                });
                            }
                            else
                            {
                                OnMyFailure();
                            }
                        }
                        break;
                    }
                    case TYPE_IMG_VIDEO:
                    {
                        // Both files must exist even when one of them was already uploaded on an
                        // earlier run.
                        if(mData.mImgPath != null && new File(mData.mImgPath).exists() &&
                                mData.mVideoPath != null && new File(mData.mVideoPath).exists())
                        {
                            mIsRunning = true;
                            if(mImgUploadComplete && mVideoUploadComplete)
                            {
                                UploadMyWeb();
                            }
                            else
                            {
                                // The two uploads can run at the same time. Each completion calls
                                // OnImgVideoComplete, which acts only once both flags are true.
                                if(!mImgUploadComplete)
                                {
                                    UploadAliyun(mContext, mData.mImgPath, GetAdIStorage(mContext, mData), new AliyunStorage.Callback()
                                    {
                                        @Override
                                        public void onProgress(int current, int all, StorageStruct struct)
                                        {
                                            mImgProgress = ((float)current / all) * 100;
                                            OnMyProgress();
                                        }

                                        @Override
                                        public void onSuccess(StorageStruct struct)
                                        {
                                            mImgUrl = struct.mMyUrl;
                                            mImgUploadComplete = true;
                                            OnImgVideoComplete();
                                        }

                                        // A failed part still counts as complete, so the other
                                        // part's completion can end the run and report the
                                        // failure.
                                        @Override
                                        public void onFailure(StorageStruct struct)
                                        {
                                            mImgUrl = null;
                                            mImgUploadComplete = true;
                                            OnImgVideoComplete();
                                        }

                                        @Override
                                        public void onOtherFailure(StorageStruct struct)
                                        {
                                            mImgUrl = null;
                                            mImgUploadComplete = true;
                                            OnImgVideoComplete();
                                        }
                                    });
                                }
                                if(!mVideoUploadComplete)
                                {
                                    UploadAliyun(mContext, mData.mVideoPath, GetAdIStorage(mContext, mData), new AliyunStorage.Callback()
                                    {
                                        @Override
                                        public void onProgress(int current, int all, StorageStruct struct)
                                        {
                                            mVideoProgress = ((float)current / all) * 100;
                                            OnMyProgress();
                                        }

                                        @Override
                                        public void onSuccess(StorageStruct struct)
                                        {
                                            mVideoUrl = struct.mMyUrl;
                                            mVideoUploadComplete = true;
                                            OnImgVideoComplete();
                                        }

                                        @Override
                                        public void onFailure(StorageStruct struct)
                                        {
                                            mVideoUrl = null;
                                            mVideoUploadComplete = true;
                                            OnImgVideoComplete();
                                        }

                                        @Override
                                        public void onOtherFailure(StorageStruct struct)
                                        {
                                            mVideoUrl = null;
                                            mVideoUploadComplete = true;
                                            OnImgVideoComplete();
                                        }
                                    });
                                }
                            }
                        }
                        else
                        {
                            OnMyFailure();
                        }
                        break;
                    }
                    // Reached when mType is 0, meaning no image path was given.
                    default:
                    {
                        OnMyFailure();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no holder or no callback.
     */
    protected void OnMyFailure()
    {
        if(mHolder != null)
        {
            Callback cb = mHolder.GetObj();
            if(cb != null)
            {
                cb.onFailure();
            }
        }
    }

    protected void OnMyProgress()
    {
        if(mHolder != null)
        {
            Callback cb = mHolder.GetObj();
            if(cb != null)
            {
                // The image is weighted 20% and the video 80%. Example: image at 100 and video at
                // 50 gives 20 + 40 = 60. Both at 100 gives 100, which is capped to 99.
                int progress = (int)(mImgProgress * 0.2f + mVideoProgress * 0.8f);
                if(progress >= 100)
                {
                    progress = 99;
                }
                cb.onProgress(progress);
            }
        }
    }

    /**
     * This runs after each part finishes. The first call returns without effect, and the second
     * posts only if both URLs are non-empty; otherwise it clears mIsRunning and reports failure.
     */
    protected void OnImgVideoComplete()
    {
        if(mImgUploadComplete && mVideoUploadComplete)
        {
            if(mImgUrl != null && mImgUrl.length() > 0 && mVideoUrl != null && mVideoUrl.length() > 0)
            {
                UploadMyWeb();
            }
            else
            {
                mIsRunning = false;
                OnMyFailure();
            }
        }
    }

    /**
     * The JSON body is built on the calling thread, and only the network call and the reply
     * parsing run on the new thread. Each user field is added only when its getter returns
     * non-null. org.json's put with a null value removes the key, so video_url is absent for a
     * single-image upload. is_video is 1 only for TYPE_IMG_VIDEO.
     */
    protected void UploadMyWeb()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("channel", mData.mChannelValue);
            json.put("statistic_id", mData.mStatId);
            json.put("img", mImgUrl);
            String temp;
            if((temp = GetUserId(mContext)) != null)
            {
                json.put("user_id", temp);
            }
            if((temp = GetUserName(mContext)) != null)
            {
                json.put("name", temp);
            }
            if((temp = GetUserSex(mContext)) != null)
            {
                json.put("sex", temp);
            }
            if((temp = GetUserPhone(mContext)) != null)
            {
                json.put("phone", temp);
            }
            json.put("ip", CommonUtils.GetLocalIpAddress());
            json.put("app_name", mIAd.GetAppName());
            json.put("video_url", mVideoUrl);
            int is_video = 0;
            if(mType == TYPE_IMG_VIDEO)
            {
                is_video = 1;
            }
            json.put("is_video", is_video);

            if(mData.mPostParams != null)
            {
                json.put("extend", mData.mPostParams);
            }

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // An empty or missing post API in the record falls back to the default
                        // from IAd.
                        String postApi = mData.mPostApi;
                        if(postApi == null || postApi.length() <= 0)
                        {
                            postApi = mIAd.GetAdDefPostApi(mContext);
                        }

                        byte[] data = PocoProtocol.Post(postApi, mIAd.GetAppVer(), mIAd.GetAdAppName(mContext), false, mIAd.GetMKey(), json, null, null);
                        JSONObject root = new JSONObject(new String(data));
                        // getString throws if any level is missing; the catch below reports that
                        // as failure. An empty link is reported as failure below.
                        final String shareUrl = root.getJSONObject("data").getJSONObject("ret_data").getString("share_link");
                        // The link is stored before delivery, so a later Retry returns it without
                        // a network call. An empty link still counts as not cached there.
                        mShareUrl = shareUrl;
                        if(mHolder != null)
                        {
                            mHolder.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(mHolder != null)
                                    {
                                        Callback cb = mHolder.GetObj();
                                        if(cb != null)
                                        {
                                            // Only here does progress reach 100, immediately
                                            // before onSuccess.
                                            if(shareUrl != null && shareUrl.length() > 0)
                                            {
                                                cb.onProgress(100);
                                                cb.onSuccess(shareUrl);
                                            }
                                            else
                                            {
                                                cb.onFailure();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    catch(Throwable e)
                    {
                        // A network, parse or missing-key error clears mIsRunning and posts a
                        // failure through the holder.
                        e.printStackTrace();
                        mIsRunning = false;
                        if(mHolder != null)
                        {
                            mHolder.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    OnMyFailure();
                                }
                            });
                        }
                    }
                    // This is reached after both the success and the failure paths, so Retry can
                    // act again afterwards.
                    mIsRunning = false;
                }
            }).start();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A StorageStruct is built for the file and handed, with the callback and the storage
     * configuration, to a new AliyunStorage that is not kept here. The suffix is worked out only
     * when the path has none.
     */
    protected static void UploadAliyun(Context context, String img, IStorage ist, AliyunStorage.Callback cb)
    {
        StorageStruct struct = new StorageStruct();
        struct.mPath = img;
        struct.mIsAlbum = false;

        String suffix = NetCore2.GetFileSuffix(struct.mPath);
        if(suffix == null || suffix.length() <= 0)
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding bounds only reads the header to fill outMimeType, without allocating
            // pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(img, opts);
            if(opts.outMimeType != null && opts.outMimeType.length() > 0)
            {
                if(opts.outMimeType.contains("jpeg"))
                {
                    struct.mFileSuffix = ".jpg";
                }
                else if(opts.outMimeType.contains("png"))
                {
                    struct.mFileSuffix = ".png";
                }
                else if(opts.outMimeType.contains("gif"))
                {
                    struct.mFileSuffix = ".gif";
                }
            }
            // Any file whose MIME type was not read as jpeg, png or gif, such as a video with no
            // extension, gets .mp4.
            if(struct.mFileSuffix == null)
            {
                struct.mFileSuffix = ".mp4";
            }
        }

        new AliyunStorage(context, struct, cb, ist);
    }

    /**
     * Called once for each storage upload that Retry starts.
     */
    protected abstract AbsAdIStorage GetAdIStorage(Context context, UploadData data);

    /**
     * Returning null from this or the other user getters leaves that field out of the posted JSON.
     */
    protected abstract String GetUserId(Context context);

    protected abstract String GetUserName(Context context);

    protected abstract String GetUserSex(Context context);

    protected abstract String GetUserPhone(Context context);
}
