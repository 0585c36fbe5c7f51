/*
 * Backs a RecyclerView grid of picked feedback images that ends with an add slot while fewer than
 * maxCount images are held. Item counts and view types come from mediaList and maxCount. The add
 * slot fires OnAddClickListener, image cells load through Glide, and delete taps go to the owning
 * FeedBackActivity, which is expected to update the list itself. The context passed in must be
 * that activity, since the constructor casts it.
 */
package com.welraria.bjfy.customer.ui.mine.feedback;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.welraria.bjfy.customer.view.CornerImageView;
import com.welraria.bjfy.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public final LayoutInflater inflater;
    public List<LocalMedia> mediaList = new ArrayList<>();
    public final OnAddClickListener addListener;
    /**
     * Upper bound on images; once mediaList reaches it, the add slot is no longer counted.
     */
    public int maxCount = 3;
    public OnItemClickListener onItemClickListener;
    public final FeedBackActivity activity;

    public GridImageAdapter(Context context, OnAddClickListener addListener) {
        activity = (FeedBackActivity) context;
        this.inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    /**
     * 删除图片
     * @param position
     */
    public void deleteItem(int position) {
        // Does not change mediaList; it hands the item to the activity's removeImage. -1
        // (RecyclerView's no-position value) and out-of-range positions are ignored, and any
        // exception is only printed.
        try {
            if (position != -1 && this.mediaList.size() > position) {
                activity.removeImage(this.mediaList.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The add slot is the index just past the last image, for example position 2 with two images.
     */
    public final boolean isAddPosition(int position) {
        return position == this.mediaList.size();
    }



    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    public List<LocalMedia> getData() {
        return this.mediaList == null ? new ArrayList<>() : this.mediaList;
    }

    /**
     * With 2 images and maxCount 3 this gives 3, the last being the add slot; with 3 images it
     * gives 3 and no add slot shows.
     */
    @Override
    public int getItemCount() {
        return this.mediaList.size() < this.maxCount ? this.mediaList.size() + 1 : this.mediaList.size();
    }

    /**
     * 1 marks the add slot and 2 an image cell; onBindViewHolder branches on these, though both
     * use the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return this.isAddPosition(position) ? 1 : 2;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public GridImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    public void setData(List<LocalMedia> data) {
        this.mediaList = data;
    }

    /**
     * Both view types share one layout, so each branch sets both container and delete button
     * visibility; otherwise a recycled holder would keep the other type's state.
     */
    @Override
    public void onBindViewHolder(@NonNull GridImageAdapter.ViewHolder holder, int position) {
        if (this.getItemViewType(position) == 1) {
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setOnClickListener((v) -> {
                this.addListener.onAddClick();
            });
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener((view) -> {
                // Reads the position at click time, so deletions that shifted items since binding
                // still hit the right cell.
                this.deleteItem(holder.getAdapterPosition());
            });
            LocalMedia media = this.mediaList.get(position);
            String imagePath;
            // Cropped but uncompressed uses the crop path, neither cropped nor compressed uses the
            // original path, and any compressed image uses the compressed path.
            if (media.isCut() && !media.isCompressed()) {
                imagePath = media.getCutPath();
            } else if (!media.isCut() && !media.isCompressed()) {
                imagePath = media.getPath();
            } else {
                imagePath = media.getCompressPath();
            }

            String nickname = media.getPath() + "";
            if (media.isCut()) {
                nickname = media.getCutPath() + "";
            }

            if (media.isCompressed()) {
                nickname = media.getCompressPath() + "";
                String compressImagePath = "压缩后文件大小::" + (new File(media.getCompressPath())).length() / 1024L + "";
                nickname = compressImagePath;
            }

            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                nickname = media.getAndroidQToPath() + "";
            }

            if (media.isOriginal()) {
                nickname = "开启原图功能后地址::" + media.getOriginalPath();
            }

            holder.imageView.setRoundCorner(15);
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(isContentUri(imagePath) && !media.isCut() && !media.isCompressed() ? Uri.parse(imagePath) : imagePath).placeholder(R.color.app_color_f6).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(holder.imageView);
            // The click handler is set only if a listener exists when this cell binds.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener((v) -> {
                    int adapterPosition = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, adapterPosition);
                });
            }
        }
    }
    public static boolean isContentUri(String path) {
        return TextUtils.isEmpty(path) ? false : path.startsWith("content://");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView imageView;
        public RelativeLayout container;
        public ImageView deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = (CornerImageView) itemView.findViewById(R.id.fiv);
            this.container = (RelativeLayout) itemView.findViewById(R.id.iv_cc);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
