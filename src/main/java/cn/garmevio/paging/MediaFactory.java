/*
 * Paging factory for one album's media under a given AlbumConfig. Each create call returns a fresh
 * MediaDataSource whose convertRows turns cursor rows into Media and drops unusable ones. The two
 * change methods copy a factory with a different album or a different config, returning null for a
 * null factory.
 */
package cn.garmevio.paging;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.DataSource;

import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：媒体资源数据工厂，通过接受来自专辑的参数，返回媒体数据
 */

class MediaFactory extends DataSource.Factory<Integer, Media> {

    @Nullable
    public static MediaFactory change(MediaFactory _factory, @NonNull Album _album) {
        if (_factory == null) return null;
        return new MediaFactory(_factory.context, _album, _factory.config);
    }

    private final Album album;
    private final Context context;
    private final AlbumLoader.AlbumConfig config;

    MediaFactory(@NonNull Context context, @NonNull Album album, @NonNull AlbumLoader.AlbumConfig config) {
        this.context = context;
        this.album = album;
        this.config = config;
    }

    @Nullable
    public static MediaFactory change(MediaFactory _factory, @NonNull AlbumLoader.AlbumConfig config) {
        if (_factory == null) return null;
        return new MediaFactory(_factory.context, _factory.album, config);
    }

    @Override
    public DataSource<Integer, Media> create() {
        return new MediaDataSource(context, album, config) {
            @Override
            boolean matchesCursor(@NonNull Cursor cursor, @NonNull Album album) {
                return Media.isMedia(cursor);
            }

            @NonNull
            @Override
            protected List<Media> convertRows(@NonNull Cursor cursor, @NonNull Album album,
                                              int position) {
                List<Media> medias = new ArrayList<>();
                // Starts one below position so the first pre-incremented key equals position. Keys
                // advance for skipped rows too; for example, with position 100 and row 101
                // skipped, the kept rows are 100 and 102.
                int key = position - 1;
                while (cursor.moveToNext()) {
                    Media media = Media.valueOf(album, ++key, cursor);
                    // Skips files that no longer exist and videos without a positive duration.
                    if (!media.isExist || (media.isVideo() && media.duration <= 0)) {
                        continue;
                    }
                    // When enabled, drops media whose width-to-height ratio in either orientation
                    // exceeds aspectRatio; zero sizes are never filtered. Example: aspectRatio 3
                    // with 1000x200 gives 5, so it is dropped.
                    if (MediaFactory.this.config.enabled && media.width != 0 && media.height != 0 && ((float) media.width / media.height > MediaFactory.this.config.aspectRatio || (float) media.height / media.width > MediaFactory.this.config.aspectRatio)) {
                        continue;
                    }
                    medias.add(media);
                }
                return medias;
            }
        };
    }


}
